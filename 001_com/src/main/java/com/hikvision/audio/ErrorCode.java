package com.hikvision.audio;

/**
 * Failure codes have the top bit set, so they are negative as a Java int. Callers can then tell
 * them apart from the success value of 0 by sign.
 */
public class ErrorCode {
    /* operation is successful */
     final public static int AUDIOENGINE_OK = 0;
    
    /* create failure */
     final public static int AUDIOENGINE_E_CREATE = 0x80000000;
        
    /* operation unsupported */
     final public static int AUDIOENGINE_E_SUPPORT       = 0x80000001;
    
    /* resource allocate failure */
     final public static int AUDIOENGINE_E_RESOURCE     = 0x80000002;
    
    /* invalid parameters */
     final public static int AUDIOENGINE_E_PARA           = 0x80000003;
   
    /* precondition is unsatisfied */
     final public static int AUDIOENGINE_E_PRECONDITION   = 0x80000004;
   
    /* context is NULL or exception */
     final public static int AUDIOENGINE_E_NOCONTEXT   = 0x80000005;
   
    /* unknown data type */
     final public static int AUDIOENGINE_E_INVALIDTYPE  = 0x80000006;
   
    /* encode failure */
     final public static int AUDIOENGINE_E_ENCODEFAIL  = 0x80000007;
    
    /* decode failure */
     final public static int AUDIOENGINE_E_DECODEFAIL   = 0x80000008;
    
    /* wave player failure */
     final public static int AUDIOENGINE_E_WAVEPLAY   = 0x80000009;
   
    /* denoise failure */
     final public static int AUDIOENGINE_E_DENOISEFAIL  = 0x8000000A;
    
    /* capture failure */
     final public static int AUDIOENGINE_E_CAPTURE   = 0x80000010;
 
    /* cache overflow */
     final public static int AUDIOENGINE_E_OVERFLOW   = 0x80000011;
    
    /* data is error */
	 public static final int AUDIOENGINE_E_ERRORDATA = 0x80000012;
     
}

/*
 * Plain holder of six public int audio track settings, taken by StreamConvert.SetAudioDecParam.
 */
package com.dalsabex.streamconvert;

public class HK_TRACK_AUDIO
{ 
	public int dwCodeType;
	
	//保留
    public int dwBitsPerSample; 
    public int dwSamplesrate;
   
	//保留
    public int dwChannels;
    public int dwBitrate;
    public int dwDelayTime;
}

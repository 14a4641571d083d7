/*
 * Captures 16-bit mono microphone audio with AudioRecord and delivers it period by period through
 * callbacks, encoding it with the AudioCodec given to the constructor. From the released state,
 * startRecord picks the rate and buffer sizes, creates the recorder, registers this object for
 * periodic position notifications and opens the encoder; from the stopped state it only restarts
 * capture. Each notification reads one buffer and passes the raw PCM to the capture callback. When
 * a record callback is set, it also passes the encoded bytes to that callback. stopRecord halts
 * capture, while closeRecord releases the recorder and returns to the released state.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

class AudioRecoder implements AudioRecord.OnRecordPositionUpdateListener {
    private final boolean  DEBUG = false;
    private final String TAG = "AudioRecoder";
    
    private int mSampleRateInHz =        AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
    private final int CHANNEL_CONFIG =   AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT =     AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Field initializers run in order, so this uses the 8K default above, and two bytes per 16-bit
     * mono frame size the read buffer.
     */
    private int mPeriodInFrames = mSampleRateInHz / 25;
    private int mBuffLen = mPeriodInFrames * 2;   // pcm 16bit mono, 40 ms


    private AudioRecord   mAudioRecorder = null;
    private byte[]        mAudioBuffer = null;
    private AudioEngineCallBack.RecordDataCallBack     mDataCallBack = null;
    private AudioEngineCallBack.CaptureDataCallBack     mCapDataCallBack = null;
    private byte[]        mEncOutBuffer = null;
    /**
     * These are defaults; initAudioFormat replaces the period and both buffer sizes before
     * anything is allocated.
     */
    private int           mEncOutBufferSize = mPeriodInFrames * 2;
    private AudioCodec    mAudioCodec = null;
    
    /**
     * RELEASE is the initial state; startRecord leads to START, stopRecord to STOP, and
     * closeRecord back to RELEASE.
     */
    private final int RECORD_STATUS_START = 0;
    private final int RECORD_STATUS_STOP =1;
    private final int RECORD_STATUS_RELEASE = 2;

    private int  mRecordState = RECORD_STATUS_RELEASE;
    
    
    public AudioRecoder(AudioCodec audioCodec) {        
        mAudioCodec = audioCodec;
    }
    
    public int startRecord(int audioType) {
        int recordInBufferSize = 0;
        int nRet = 0;

        if (RECORD_STATUS_START == mRecordState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        else if (RECORD_STATUS_RELEASE == mRecordState) {   
            
            // Create mAudioRecorder
            initAudioFormat(audioType);

            // The result of initAudioFormat is ignored, so an unlisted type keeps the earlier rate
            // and sizes; the recorder gets the platform's minimum buffer for that rate.
            recordInBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT);

            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                            mSampleRateInHz, 
                                            CHANNEL_CONFIG,
                                            AUDIO_FORMAT,
                                            recordInBufferSize);
            
            if (null == mAudioRecorder) {
                Log.e(TAG, "mAudioRecorder is null!");
                return ErrorCode.AUDIOENGINE_E_CREATE;
            }
               
            // One read buffer of mBuffLen bytes, which is 320 for every listed type.
            mAudioBuffer = new byte[mBuffLen];
            if (null == mAudioBuffer) {
                Log.e(TAG, "To new AudioBuffer failed!");
                mAudioRecorder = null;
                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }
            
            // setRecordPositionUpdateListener
            mAudioRecorder.setRecordPositionUpdateListener(this);
            // Each period of mPeriodInFrames recorded frames triggers onPeriodicNotification,
            // which does the actual reading.
            mAudioRecorder.setPositionNotificationPeriod(mPeriodInFrames); //set the interval of record period             

            nRet = mAudioCodec.openAudioEncoder(audioType);
            if (0 != nRet) {
                // If the encoder fails to open, the recorder created above is released, and the
                // state stays RELEASE.
                mAudioRecorder.release();
                mAudioRecorder = null;
                return nRet;
            }

            mEncOutBuffer = new byte[mEncOutBufferSize];
        }

        // The first read fills mAudioBuffer once after capture starts, and its data reaches no
        // callback; a negative result returns an error with the state unchanged.
        mAudioRecorder.startRecording();          
        nRet = mAudioRecorder.read(mAudioBuffer, 0, mAudioBuffer.length);        
        if(nRet<0)
        {
            return ErrorCode.AUDIOENGINE_E_CAPTURE;
        }
        Log.i(TAG, "start record");
        // Notifications deliver data only in START, so they return early until this line runs.
        mRecordState = RECORD_STATUS_START;
        
        return 0;
        
    }
    
    public synchronized int stopRecord() {
        
        if (RECORD_STATUS_START != mRecordState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }        
        if (null != mAudioRecorder) {
            // Both methods are synchronized, so a notification sees either START with a running
            // recorder or the new state and returns.
            mAudioRecorder.stop();
            Log.i(TAG, "stop record");
        }      
        
        mRecordState = RECORD_STATUS_STOP;
        return 0;
    }

    public synchronized int closeRecord() {
        if (RECORD_STATUS_RELEASE == mRecordState) {
            // An already released recorder is reported as a resource error, unlike the player's
            // precondition error.
            return ErrorCode.AUDIOENGINE_E_RESOURCE;
        }
        
        if (null != mAudioRecorder) {
            mAudioRecorder.stop();
            // The listener is detached before the native recorder is released.
            mAudioRecorder.setRecordPositionUpdateListener(null);
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
        
        // The capture callback and the read buffer are kept, so a capture callback set earlier
        // stays in place for the next startRecord.
        mDataCallBack = null;
        mEncOutBuffer = null;
        mRecordState = RECORD_STATUS_RELEASE;
        return 0;
    }

    /**
     * No marker position is set in this class, so this listener method does nothing.
     */
    public void onMarkerReached(AudioRecord recorder) {
        
    }

    /**
     * This runs on the recorder's callback thread and is synchronized against stop and close.
     */
    public synchronized void onPeriodicNotification(AudioRecord recorder) {
        int readBytes = 0;
        int encOutSize = 0;
        
        if (RECORD_STATUS_START != mRecordState) {
            return;
        }
        
        if (null != recorder) {
            long startTime = System.currentTimeMillis();
            // Each read fills at most one buffer, 320 bytes for the listed types, and the time it
            // takes is logged.
            readBytes = recorder.read(mAudioBuffer, 0, mAudioBuffer.length);
            long time = System.currentTimeMillis() - startTime;
            Log.d("AudioRecoder","readBytes = " +readBytes+" cost time "+time);
            // Raw PCM goes to the capture callback first; both callbacks receive this object's
            // reused arrays, which are refilled on the next period.
            if ((readBytes >0) && (null != mCapDataCallBack)) {
                mCapDataCallBack.onCaptureDataCallBack(mAudioBuffer, readBytes);
            }
            if ((readBytes >0) && (null != mDataCallBack)) {
                // Encoding runs only when a record callback is set, and a zero or negative encoder
                // result delivers nothing.
                encOutSize = mAudioCodec.encodeAudioData(mAudioBuffer, readBytes, mEncOutBuffer);
                
                if (encOutSize > 0) {
                    mDataCallBack.onRecordDataCallBack(mEncOutBuffer, encOutSize);
                }
            }
        }
    }

    public synchronized void setAudioDataCallBack(AudioEngineCallBack.RecordDataCallBack dataCbf) {          
        mDataCallBack = dataCbf;
    }
    
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.CaptureDataCallBack dataCbf) {          
        mCapDataCallBack = dataCbf;
    }

    protected boolean initAudioFormat(int audioType) {
        int recordOutSize = 0;
        
        if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G722 == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;
            recordOutSize = 320;
        } else if ((AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A == audioType)
                || (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U == audioType)) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
            recordOutSize = 320;
        } else if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G726 == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;            
            recordOutSize = 320;
        } else if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;            
            recordOutSize = 320;
        } else {
            // An unlisted type changes nothing and returns false.
            return false;
        }
        // 320 bytes of 16-bit mono hold 160 frames, so the period is 160 frames and the read and
        // encoder buffers are 320 bytes each.
        mPeriodInFrames = recordOutSize / 2;
        mBuffLen = recordOutSize;
        mEncOutBufferSize = recordOutSize;
        if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC == audioType)
        {
            // AAC gets a 2048-byte encoder output buffer in place of 320.
            mEncOutBufferSize = 2048;
            // The AAC period becomes 159 frames, one short of the 160 frames the buffer holds.
            // Each notification therefore reads no more than one period's worth of data.
            mPeriodInFrames = mPeriodInFrames - 1;
        }
        return true;
    }
}

/*
 * Plays a stream of encoded or raw audio chunks through an AudioTrack, decoding them with the
 * AudioCodec given to the constructor. From the released state, startPlay chooses the rate and
 * frame sizes, opens the decoder, allocates the three byte buffers and creates the track; after
 * stopPlay it only resumes the track. While the player is started, inputData stages incoming bytes
 * in mDataBuffer and cuts them into ADTS frames for AAC or fixed-size frames for other codecs. It
 * decodes each frame, hands the PCM to the optional data callback and writes it to the track.
 * closePlay releases the track and buffers and returns to the released state.
 */
package com.hikvision.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

class AudioPlayer
{
    private final boolean DEBUG = false;
    private final String TAG ="AudioPlayer";
    
    private int mAudioType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
    private int mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private final int ADTS_LENGTH = 7; // ADTS Header length (bytes);

    /**
     * RELEASE is the initial state; startPlay leads to START, stopPlay to STOP and startPlay back
     * to START, while closePlay leads from START or STOP back to RELEASE.
     */
    private final int PLAY_STATUS_START = 0;
    private final int PLAY_STATUS_STOP = 1;
    private final int PLAY_STATUS_RELEASE = 2;
    
    private AudioTrack mAudioPlayer = null;
    private AudioCodec mAudioCodec = null;
    private AudioEngineCallBack.PlayDataCallBack mDataCallBack = null;
        
    /**
     * Decoder output, decoder input and staging buffers, allocated by startPlay from the sizes
     * below and dropped by closePlay.
     */
    private byte[] mDecOutBuffer = null;
    private byte[] mDataBuffer = null;
    private byte[] mDecInBuffer = null;
    /**
     * Default sizes; initAudioFormat replaces the frame sizes for each listed type and raises the
     * staging size to 102400 bytes for AAC.
     */
    private int mDataBufferSize = 8000;
    private int mDecInBufferSize = 320;
    /**
     * Count of staged bytes not yet decoded; between calls to inputData they begin at index 0 of
     * mDataBuffer.
     */
    private int mDataBufferOffset = 0;
    private int mDecOutSize = 640;
    private int mPlayBufferSize = 0;
    
    private int mPlayState = PLAY_STATUS_RELEASE;
   

    public AudioPlayer(AudioCodec audioCodec) {
        mAudioCodec = audioCodec;
    }

    public int startPlay(int audioType) {
        int nRet = 0;
        if (PLAY_STATUS_START == mPlayState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        else if (PLAY_STATUS_RELEASE == mPlayState) {
            // The boolean result is not checked, so for a type initAudioFormat does not list,
            // mAudioType still changes while the rate and sizes keep their earlier values.
            initAudioFormat(audioType);
            
            // A nonzero decoder result is returned as is and the state stays RELEASE, so startPlay
            // can be called again.
            nRet = mAudioCodec.openAudioDecoder(audioType);
            
            if (0 != nRet) {
                return nRet;
            }
            
            mDecInBuffer = new byte[mDecInBufferSize];
            mDecOutBuffer = new byte[mDecOutSize];
            mDataBuffer = new byte[mDataBufferSize];
            if (null == mDecInBuffer  ||  null == mDecOutBuffer  ||  null == mDataBuffer) {
                return ErrorCode.AUDIOENGINE_E_RESOURCE;
            }

            // The track buffer is the minimum the platform reports for this rate with 16-bit mono
            // PCM.
            mPlayBufferSize =  AudioTrack.getMinBufferSize(mSampleRateInHz,CHANNEL_CONFIG, AUDIO_FORMAT);
            try { 
                mAudioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRateInHz, CHANNEL_CONFIG, AUDIO_FORMAT, mPlayBufferSize, AudioTrack.MODE_STREAM);
            } catch(IllegalArgumentException e) {
                Log.i(TAG, "new AudioTrack exception: " + e.toString());
                
                return ErrorCode.AUDIOENGINE_E_CREATE;
            }
            // Every newly created track starts with both channels at 0.4 gain.
            mAudioPlayer.setStereoVolume(0.4f, 0.4f);
        }
        
        try {
            mAudioPlayer.play();
        } catch (IllegalStateException e) {
            Log.i(TAG, "AudioTrack play exception: " + e.toString());
            // The track is released and dropped. A later stopPlay or closePlay then skips the track
            // calls because of their null checks.
            mAudioPlayer.release();
            mAudioPlayer = null;    
            return ErrorCode.AUDIOENGINE_E_WAVEPLAY;
        }
        // The state becomes START only after play succeeds; every earlier return leaves the state
        // unchanged.
        mPlayState = PLAY_STATUS_START;
        
        Log.i(TAG, "start play");
        
        return 0;
    }
    
    
    public synchronized int stopPlay() {
        if (PLAY_STATUS_START != mPlayState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        if (null != mAudioPlayer) {
            // Pausing, then flushing, drops audio the track has queued but not yet played, so a
            // later resume starts with fresh data.
            mAudioPlayer.pause();
            mAudioPlayer.flush();
            Log.i(TAG, "stop play");            
        }      
        // A partly staged frame is dropped as well, while the decoder and buffers are kept, so the
        // next startPlay only calls play.
        mDataBufferOffset = 0;
        
        mPlayState = PLAY_STATUS_STOP;
        
        return 0;
    }
    
    public synchronized int closePlay() {
        if (PLAY_STATUS_RELEASE == mPlayState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        }
        if (null != mAudioPlayer) {
            mAudioPlayer.flush();
            mAudioPlayer.stop();
            mAudioPlayer.release();
            mAudioPlayer = null;    
            Log.i(TAG, "stop play");            
        }
        
        // The data callback is cleared too, so decoded output is not reported again until
        // setAudioDataCallBack is called anew.
        mDataCallBack = null;
        mDecOutBuffer = null;
        mDecInBuffer = null;
        mDataBuffer = null;
        mDataBufferOffset = 0;
        
        mPlayState = PLAY_STATUS_RELEASE;
        
        return 0;
    }
    
    public synchronized int inputData(byte[] audioData, int len) {
        int nRet = 0;
        int iFrames = 0;
        
        // Data is only accepted while started; a len of zero passes the checks and stages nothing.
        if (PLAY_STATUS_START != mPlayState) {
            return ErrorCode.AUDIOENGINE_E_PRECONDITION;
        } else if ((len < 0)||(null == audioData)) {
            return ErrorCode.AUDIOENGINE_E_PARA;            
        } else {
            // raw PCM is written straight to the track, and nothing is staged or decoded
            if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_PCM == mAudioType)
            {
                // A negative write result is reported as overflow, while a short positive count
                // counts as success.
                nRet = mAudioPlayer.write(audioData, 0, len);
                if (nRet<0)
                {
                    return ErrorCode.AUDIOENGINE_E_OVERFLOW;
                }
                return 0;
            }
            
            // A chunk that does not fit is refused whole and the staged bytes are kept; for
            // example, with 7900 bytes staged in the 8000-byte default buffer, a 200-byte chunk is
            // rejected.
            if ((mDataBufferOffset+len) > mDataBuffer.length) {
                return ErrorCode.AUDIOENGINE_E_OVERFLOW;
            }
            
            System.arraycopy(audioData,0,mDataBuffer,mDataBufferOffset,len);            
            mDataBufferOffset += len;
            
            // AAC with ADTS headers
            if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC == mAudioType) {
                int decSize = 0;
                int procSize = 0;
                // decSize marks where unprocessed bytes begin and mDataBufferOffset counts how
                // many remain from there; each pass needs at least a full 7-byte header.
                while (mDataBufferOffset >= ADTS_LENGTH) {
                    int i = decSize;
                    // The scan looks for the sync pair 0xFF followed by 0xF9 or 0xF1, starting at
                    // decSize.
                    for (; i < decSize + mDataBufferOffset-2; i++) {
                        if (((byte)0xFF == mDataBuffer[i]) && (((byte)0xF9 == mDataBuffer[i + 1]) || ((byte)0xF1 == mDataBuffer[i + 1]))) {
                            break;
                        }
                    }

                    // Reaching the end of the scan means no sync pair was found, so every
                    // remaining staged byte is discarded and the final copy moves zero bytes.
                    if (i == decSize + mDataBufferOffset-2) {
                        // no adts header
                        mDataBufferOffset = 0;
                        break;
                    } else {
                        // found adts header
                        mDataBufferOffset += decSize - i;
                        decSize = i;    

                        // The bytes skipped before the header were dropped above. The 13-bit frame
                        // length, header included, is made of the low 2 bits of byte 3, all of
                        // byte 4 and the top 3 bits of byte 5; for example, 0x00, 0x2E, 0x60 give
                        // (0<<11)|(46<<3)|(0x60>>5) = 368+3 = 371.
                        procSize = ((mDataBuffer[decSize + 3] & 0x03) << 11)
                                | ((mDataBuffer[decSize + 4] & 0xFF) << 3)
                                | ((mDataBuffer[decSize + 5] & 0xE0) >> 5);
                        
                        // A frame shorter than the header, or larger than the decoder input
                        // buffer, is rejected. Its sync byte is dropped and the rest is moved to
                        // the front, so the next call looks for the next header.
                        if (procSize < ADTS_LENGTH || procSize > mDecInBufferSize) {
                            mDataBufferOffset -= 1;
                            System.arraycopy(mDataBuffer, decSize + 1, mDataBuffer, 0, mDataBufferOffset);
                            return ErrorCode.AUDIOENGINE_E_ERRORDATA;
                        }
                        else if (procSize > mDataBufferOffset) {
                            // frame not complete yet, wait for more data
                            break;
                        }

                        // decode one frame
                        System.arraycopy(mDataBuffer, decSize, mDecInBuffer, 0, procSize);

                        // A negative decoder result drops all staged bytes; a zero result writes
                        // nothing and only steps past the frame.
                        int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, procSize, mDecOutBuffer);
                        if (decOutSize < 0) {
                            mDataBufferOffset = 0;
                            return ErrorCode.AUDIOENGINE_E_DECODEFAIL;
                        }

                        // The callback receives the reused decoder output array, which the next
                        // frame overwrites.
                        if (null != mDataCallBack && decOutSize > 0) {
                            mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                        }
                        
                        mAudioPlayer.write(mDecOutBuffer , 0 , decOutSize);
                        // The loop steps past the decoded frame and scans again from its end.
                        decSize += procSize;
                        mDataBufferOffset -= procSize;
                        continue;
                    }
                }
                // move the remaining data to the front of the buffer
                System.arraycopy(mDataBuffer, decSize, mDataBuffer, 0, mDataBufferOffset);
            } else {
                // decode whole frames of fixed size
                iFrames = mDataBufferOffset / mDecInBufferSize;
                // For example, with 320-byte frames and 700 bytes staged, two frames are decoded
                // and 60 bytes remain, which the final copy moves from index 640 to 0.
                for (int i = 0; i < iFrames; i++) {
                    System.arraycopy(mDataBuffer, i * mDecInBufferSize, mDecInBuffer, 0, mDecInBufferSize);
                    
                    int decOutSize = mAudioCodec.decodeAudioData(mDecInBuffer, mDecInBufferSize, mDecOutBuffer);
                    if (decOutSize < 0) {
                        mDataBufferOffset = 0;
                        return ErrorCode.AUDIOENGINE_E_DECODEFAIL;
                    }
                    
                    // Unlike the AAC path, this callback is called even when the decoder returns
                    // zero bytes.
                    if (null != mDataCallBack) {
                        mDataCallBack.onPlayDataCallBack(mDecOutBuffer, decOutSize);
                    }
                    
                    mAudioPlayer.write(mDecOutBuffer, 0, decOutSize);
                    mDataBufferOffset -= mDecInBufferSize;
                }
                System.arraycopy(mDataBuffer, iFrames * mDecInBufferSize, mDataBuffer, 0, mDataBufferOffset); // keep the incomplete frame at the front
            }
        }

        return 0;
    }
    
    /**
     * The sample rate and codec frame sizes are set per audio type. The staging buffer grows only
     * for AAC and is never shrunk for later types in this object.
     */
    protected boolean initAudioFormat(int audioType) {
        mAudioType = audioType;
        
        // buffer sizes per audio type
        if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G722 == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;
            // The frame sizes come from codec constants, so the fixed-frame path in inputData
            // decodes exactly one codec frame per step.
            mDecInBufferSize = AudioCodec.G722_ENC_SIZE;
            mDecOutSize = AudioCodec.G722_DEC_SIZE;
        } else if ((AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A == audioType)
                || (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U == audioType)) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
            mDecInBufferSize = AudioCodec.G711_ENC_SIZE;
            mDecOutSize = AudioCodec.G711_DEC_SIZE;
        } else if(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G726 == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
            mDecInBufferSize = AudioCodec.G726_ENC_SIZE;
            mDecOutSize = AudioCodec.G726_DEC_SIZE;
        } else if(AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC == audioType) {
            mSampleRateInHz = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K;
            // AAC frames vary in length; 2048 caps the frame inputData accepts and sizes the
            // decoder output array, and the staging buffer becomes 51200*2 = 102400 bytes.
            mDecInBufferSize = 2048;
            mDecOutSize = 2048;
            mDataBufferSize = 51200*2;
        } else {
            // An unlisted type leaves every field except mAudioType unchanged.
            return false;
        }        
        return true;
    }

    
    /**
     * The callback may be set at any time; closePlay clears it.
     */
    public synchronized void setAudioDataCallBack(AudioEngineCallBack.PlayDataCallBack dataCbf) {
        mDataCallBack = dataCbf;
    }
    
    public synchronized void setErrorInfoCallBack(AudioEngineCallBack.ErrorInfoCallBack dataCbf) {        
    }
}

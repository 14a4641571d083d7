/*
 * Wraps a native audio encoder and decoder addressed by an int port. The constructor loads the
 * AudioEngine native library once per process and asks the native side for a port; every public
 * method passes that port, and release frees it. AudioEngine creates one instance per open and
 * shares it between its player and recorder.
 */
package com.hikvision.audio;

import android.text.TextUtils;

public class AudioCodec {

	public static final int G722_ENC_SIZE = 80;
	public static final int G722_DEC_SIZE = 1280;
	public static final int G726_ENC_SIZE = 80;
	public static final int G726_DEC_SIZE = 640;
	public static final int G711_ENC_SIZE = 160;
	public static final int G711_DEC_SIZE = 320;
	public static final int AAC_ENC_SIZE = 640;
	public static final int AAC_DEC_SIZE = 320;
	/**
	 * Holds -1 until the constructor stores the result of GetPort.
	 */
	private int mPort = -1;

	private native int GetPort();

	private native int FreePort(int nPort);

	private native int OpenAudioDecoder(int nPort, int nType);

	@SuppressWarnings("unused")
	private native int CloseAudioDecoder(int nPort);

	private native int DecodeAudioData(int nPort, byte[] pDecInBuffer,
			int nDecInBufferSize, byte[] pDecOutBuffer);

	private native int OpenAudioEncoder(int nPort, int nType);

	@SuppressWarnings("unused")
	private native int CloseAudioEncoder(int nPort);

	private native int EncodeAudioData(int nPort, byte[] pAudioBuffer,
			int nReadBytes, byte[] pOutBuffer);

	private static final String TAG = "AudioCodec";
	
	/**
	 * Set to true after the first load attempt even when that attempt failed, so later instances
	 * never retry the load.
	 */
	private static boolean mLoadLibrary = false;
    private static String mLoadLibraryAbsPath = null;

    /**
     * @param absPath 必须以/结束
     *        如：/data/data/包名/libs/mips 或 /storage/sdcard/libs/
     */
    public static void setLoadLibraryAbsPath(String absPath)
    {
    	mLoadLibraryAbsPath = absPath;
    }
	
	public AudioCodec()
	{
		if(!mLoadLibrary)
		{
			// A null or empty path loads by name; otherwise the path must end with /, as in "/x/"
			// + "libAudioEngine.so".
			if (TextUtils.isEmpty(mLoadLibraryAbsPath))
			{
				try
				{
					System.loadLibrary("AudioEngine");
				}
				catch (UnsatisfiedLinkError e)
				{
					e.printStackTrace();
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					System.load(mLoadLibraryAbsPath+"libAudioEngine.so");
				}
				catch (UnsatisfiedLinkError e)
				{
					e.printStackTrace();
				}
				catch (SecurityException e)
				{
					e.printStackTrace();
				}
			}
			mLoadLibrary = true;
		}
		// Runs on every construction, so each instance holds its own port until release.
		mPort = GetPort();
	}

	/**
	 * Call once, when the codec is no longer needed; mPort is not reset, so later calls still pass
	 * the freed port.
	 */
	public int release() {
		return FreePort(mPort);
	}

	public int openAudioDecoder(int nType) {
		return OpenAudioDecoder(mPort, nType);
	}

	public int decodeAudioData(byte[] pDecInBuffer, int nDecInBufferSize,
			byte[] pDecOutBuffer) {
		return DecodeAudioData(mPort, pDecInBuffer, nDecInBufferSize,
				pDecOutBuffer);
	}

	public int openAudioEncoder(int nType) {
		return OpenAudioEncoder(mPort, nType);
	}

	public int encodeAudioData(byte[] pAudioBuffer, int nReadBytes,
			byte[] pOutBuffer) {
		return EncodeAudioData(mPort, pAudioBuffer, nReadBytes, pOutBuffer);
	}

}

/*
 * Audio engine that plays, records or does both, with the choice fixed by the mode given to the
 * constructor. open() creates one AudioCodec and then an AudioPlayer, an AudioRecoder or both,
 * each given that codec. The start, stop, input and callback methods forward to those objects
 * after checking that the engine is open and that its mode allows the call. Settings live in
 * fields with fixed defaults that setAudioParam changes and getAudioParam reads; close() releases
 * everything so that open() can run again.
 */
package com.hikvision.audio;

public class AudioEngine {
	public static final int CAE_PLAY = 1; // 播放模式
	public static final int CAE_RECORDE = 2; // 录音模式
	public static final int CAE_INTERCOM = 3; // 对讲模式

	public static final int PARAM_MODE_RECORDE = 1; // 设置录音参数
	public static final int PARAM_MODE_PLAY = 2; // 设置播放参数

	public static final int PLAY_DATA_CALLBACK = 1; // 播放数据回调
	public static final int RECORDE_DATA_CALLBACK = 2; // 录音数据回调
	public static final int CAPTURE_DATA_CALLBACK = 3; // 采集数据回调
	public static final int ERROR_INFO_CALLBACK = 4; // 异常信息回调
	/**
	 * Set only at the end of a successful open() and cleared by close(); every public method
	 * except getVersion checks it.
	 */
	private boolean isOpened = false; // 是否打开
	private int mMode = 0; // 工作模式
	/**
	 * Defaults that getAudioParam reports before any setAudioParam call: G711A, 16-bit, 8 kHz, 64
	 * kbps and mono, for both play and record.
	 */
	private int mPlayCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
	private int mPlayBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
	private int mPlaySampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
	private int mPlayBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
	private int mPlayChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
	/**
	 * Stored as 0.0 to 1.0; getAudioParam turns it back into 0 to 100, so 0.4f reads as 40.
	 */
	private float mPlayVolume = 0.4f; // 播放音量
	private int mRecordCodecType = AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A;
	private int mRecordBitWidth = AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT;
	private int mRecordSampleRate = AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K;
	private int mRecordBitRate = AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K;
	private int mRecordChannel = AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO;
	private AudioPlayer mAudioPlayer = null;
	private AudioRecoder mAudioRecoder = null;
	private AudioCodec mAudioCodec = null;

	/**
	 * @功能描述：//初始化语音引擎
	 * @param nType
	 *            实例类型, @see AudioEngine.CAE_PLAY
	 */
	public AudioEngine(int nType) {
		// An invalid type leaves mMode at 0, so open() then returns AUDIOENGINE_E_PRECONDITION.
		if (nType != AudioEngine.CAE_PLAY && nType != AudioEngine.CAE_RECORDE
				&& nType != AudioEngine.CAE_INTERCOM)
			return;
		mMode = nType;
	}

	/**
	 * @brief 功能描述： 打开语音引擎实例
	 */
	public int open() {
		int nRet = 0;
		if (mMode != AudioEngine.CAE_PLAY && mMode != AudioEngine.CAE_RECORDE
				&& mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION; // 无效模式
		if (isOpened)
			return ErrorCode.AUDIOENGINE_E_RESOURCE; // 已经打开
		// Created first because the AudioPlayer and AudioRecoder constructors both take it.
		mAudioCodec = new AudioCodec();
		switch (mMode) {
		case AudioEngine.CAE_PLAY:
			mAudioPlayer = new AudioPlayer(mAudioCodec);
			break;
		case AudioEngine.CAE_RECORDE:
			mAudioRecoder = new AudioRecoder(mAudioCodec);
			break;
		case AudioEngine.CAE_INTERCOM:
			mAudioPlayer = new AudioPlayer(mAudioCodec);
			mAudioRecoder = new AudioRecoder(mAudioCodec);
			break;
		default:
			nRet = ErrorCode.AUDIOENGINE_E_SUPPORT;
			return nRet;
		}
		isOpened = true;
		return nRet;
	}

	/**
	 * @brief 功能描述： 关闭语音引擎实例
	 */
	public int close() {
		// AUDIOENGINE_E_RESOURCE means not opened here but already opened in open(); callers must
		// know which call returned it.
		int nRet = 0;
		if (!isOpened)
			return ErrorCode.AUDIOENGINE_E_RESOURCE; // 未打开
		// Each step overwrites nRet, so after a normal open the value returned is that of
		// mAudioCodec.release(); the results of closePlay and closeRecord are not returned.
		if (mAudioPlayer != null) {
			nRet = mAudioPlayer.closePlay();
			mAudioPlayer = null;
		}
		if (mAudioRecoder != null) {
			nRet = mAudioRecoder.closeRecord();
			mAudioRecoder = null;
		}
		if (mAudioCodec != null) {
			nRet = mAudioCodec.release();
			mAudioCodec = null;
		}
		isOpened = false;
		return nRet;
	}

	/**
	 * @brief 功能描述： 开始播放
	 */
	public int startPlay() {
		// A record-only engine has no player, so it gets AUDIOENGINE_E_RESOURCE here, before the
		// mode check.
		if (!isOpened || null == mAudioPlayer)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (mMode != AudioEngine.CAE_PLAY && mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_SUPPORT;
		// Only the codec type reaches the player here; the other play settings are not passed.
		return mAudioPlayer.startPlay(mPlayCodecType);
	}

	/**
	 * @brief 功能描述： 停止播放
	 */
	public int stopPlay() {
		if (!isOpened || null == mAudioPlayer)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (mMode != AudioEngine.CAE_PLAY && mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_SUPPORT;
		return mAudioPlayer.stopPlay();
	}

	/**
	 * @brief 功能描述： 传入要播放的数据
	 */
	public int inputData(byte[] pBuffer, int nBufferLen) {
		if (!isOpened || null == mAudioPlayer)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (mMode != AudioEngine.CAE_PLAY && mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_SUPPORT;
		return mAudioPlayer.inputData(pBuffer, nBufferLen);
	}

	/**
	 * @brief 功能描述： 开始采集录音
	 */
	public int startRecord() {
		// A play-only engine has no recorder, so it stops here with AUDIOENGINE_E_RESOURCE.
		if (!isOpened || null == mAudioRecoder)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (mMode != AudioEngine.CAE_RECORDE
				&& mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_SUPPORT;
		return mAudioRecoder.startRecord(mRecordCodecType);
	}

	/**
	 * @brief 功能描述： 停止采集录音
	 */
	public int stopRecord() {
		if (!isOpened || null == mAudioRecoder)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (mMode != AudioEngine.CAE_RECORDE
				&& mMode != AudioEngine.CAE_INTERCOM)
			return ErrorCode.AUDIOENGINE_E_SUPPORT;
		return mAudioRecoder.stopRecord();
	}

	/**
	 * Only G711A, G711U and AAC pass as codec types. Bit rate, sample rate, channel and bit width
	 * must each be a listed value or 0, and volume must lie in 0 to 100. For example, {G711U, 0,
	 * 16000, 0, 0, 50} passes, while a codec type of 3 or a volume of 101 fails.
	 */
	private boolean checkParam(AudioCodecParam param) {
		if (null == param)
			return false;
		if (AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711A != param.nCodecType
				&& AudioCodecParam.AudioEncodeType.AUDIO_TYPE_G711U != param.nCodecType
				&& AudioCodecParam.AudioEncodeType.AUDIO_TYPE_AAC != param.nCodecType)
			return false;
		if (AudioCodecParam.AudioBitRate.AUDIO_BITRATE_16K != param.nBitRate
				&& AudioCodecParam.AudioBitRate.AUDIO_BITRATE_32K != param.nBitRate
				&& AudioCodecParam.AudioBitRate.AUDIO_BITRATE_64K != param.nBitRate
				&& 0 != param.nBitRate)
			return false;
		if (AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_8K != param.nSampleRate
				&& AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_16K != param.nSampleRate
				&& AudioCodecParam.AudioSampleRate.AUDIO_SAMPLERATE_32K != param.nSampleRate
				&& 0 != param.nSampleRate)
			return false;
		if (AudioCodecParam.AudioChannel.AUDIO_CHANNEL_MONO != param.nChannel
				&& AudioCodecParam.AudioChannel.AUDIO_CHANNEL_STEREO != param.nChannel
				&& 0 != param.nChannel)
			return false;
		if (AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_16BIT != param.nBitWidth
				&& AudioCodecParam.AudioBitWidth.AUDIO_WIDTH_8BIT != param.nBitWidth
				&& 0 != param.nBitWidth)
			return false;
		if (param.nVolume < 0 || param.nVolume > 100)
			return false;
		return true;
	}

	/**
	 * In intercom mode both PARAM_MODE values pass the mode checks. An nMode that is neither, such
	 * as 3, still goes through checkParam and then gets AUDIOENGINE_E_PARA at the final else.
	 */
	public int setAudioParam(AudioCodecParam param, int nMode) {
		if (!isOpened)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		// A play setting on a record-only engine, or the reverse, returns
		// AUDIOENGINE_E_PRECONDITION, the same code open() uses for an invalid mode.
		if (nMode == AudioEngine.PARAM_MODE_PLAY
				&& mMode == AudioEngine.CAE_RECORDE)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		if (nMode == AudioEngine.PARAM_MODE_RECORDE
				&& mMode == AudioEngine.CAE_PLAY)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		if (!checkParam(param))
			return ErrorCode.AUDIOENGINE_E_PARA;
		// The codec type is always replaced, but each other field only when it is non-zero, so 0
		// means keep the current value. For example, {AAC, 0, 16000, 0, 0, 50} sets AAC, 16 kHz
		// and volume 0.5 while keeping 64 kbps, mono and 16-bit; nVolume is ignored for record
		// settings.
		if (nMode == AudioEngine.PARAM_MODE_PLAY) {
			mPlayCodecType = param.nCodecType;
			if (param.nBitRate != 0)
				mPlayBitRate = param.nBitRate;
			if (param.nSampleRate != 0)
				mPlaySampleRate = param.nSampleRate;
			if (param.nChannel != 0)
				mPlayChannel = param.nChannel;
			if (param.nBitWidth != 0)
				mPlayBitWidth = param.nBitWidth;
			if (param.nVolume != 0)
				mPlayVolume = 1.0f * param.nVolume / 100;
		} else if (nMode == AudioEngine.PARAM_MODE_RECORDE) {
			mRecordCodecType = param.nCodecType;
			if (param.nBitRate != 0)
				mRecordBitRate = param.nBitRate;
			if (param.nSampleRate != 0)
				mRecordSampleRate = param.nSampleRate;
			if (param.nChannel != 0)
				mRecordChannel = param.nChannel;
			if (param.nBitWidth != 0)
				mRecordBitWidth = param.nBitWidth;
		} else {
			return ErrorCode.AUDIOENGINE_E_PARA; // 无效参数
		}
		return 0;
	}

	/**
	 * Fills the caller's object instead of returning one; for record settings nVolume is left as
	 * the caller had it.
	 */
	public int getAudioParam(AudioCodecParam param, int nMode) {
		if (!isOpened)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (null == param)
			return ErrorCode.AUDIOENGINE_E_PARA;
		if (nMode == AudioEngine.PARAM_MODE_PLAY
				&& mMode == AudioEngine.CAE_RECORDE)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		if (nMode == AudioEngine.PARAM_MODE_RECORDE
				&& mMode == AudioEngine.CAE_PLAY)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		if (nMode == AudioEngine.PARAM_MODE_PLAY) {
			param.nCodecType = mPlayCodecType;
			param.nBitRate = mPlayBitRate;
			param.nBitWidth = mPlayBitWidth;
			param.nChannel = mPlayChannel;
			param.nSampleRate = mPlaySampleRate;
			param.nVolume = (int) (100 * mPlayVolume);
		} else if (nMode == AudioEngine.PARAM_MODE_RECORDE) {
			param.nCodecType = mRecordCodecType;
			param.nBitRate = mRecordBitRate;
			param.nBitWidth = mRecordBitWidth;
			param.nChannel = mRecordChannel;
			param.nSampleRate = mRecordSampleRate;
		} else {
			return ErrorCode.AUDIOENGINE_E_PARA; // 无效的模式
		}
		return 0;
	}

	/**
	 * The listener is cast to the interface that matches nMode, so a listener of another type
	 * throws ClassCastException. The checks above keep play callbacks off a record-only engine and
	 * record or capture callbacks off a play-only one, so the target object exists.
	 */
	public int setAudioCallBack(AudioBaseCallBack listener, int nMode) {
		if (!isOpened)
			return ErrorCode.AUDIOENGINE_E_RESOURCE;
		if (nMode == AudioEngine.PLAY_DATA_CALLBACK
				&& mMode == AudioEngine.CAE_RECORDE)
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		if (mMode == AudioEngine.CAE_PLAY
				&& (nMode == AudioEngine.RECORDE_DATA_CALLBACK || nMode == AudioEngine.CAPTURE_DATA_CALLBACK))
			return ErrorCode.AUDIOENGINE_E_PRECONDITION;
		switch (nMode) {
		case AudioEngine.PLAY_DATA_CALLBACK:
			mAudioPlayer
					.setAudioDataCallBack((AudioEngineCallBack.PlayDataCallBack) listener);
			break;
		case AudioEngine.RECORDE_DATA_CALLBACK:
			mAudioRecoder
					.setAudioDataCallBack((AudioEngineCallBack.RecordDataCallBack) listener);
			break;
		case AudioEngine.CAPTURE_DATA_CALLBACK:
			mAudioRecoder
					.setAudioDataCallBack((AudioEngineCallBack.CaptureDataCallBack) listener);
			break;
		case AudioEngine.ERROR_INFO_CALLBACK:
			// A record-only engine has no player, so the error callback is dropped and 0 is still
			// returned.
			if (null != mAudioPlayer)
				mAudioPlayer
						.setErrorInfoCallBack((AudioEngineCallBack.ErrorInfoCallBack) listener);
			break;
		default:
			return ErrorCode.AUDIOENGINE_E_PARA; // 无效参数
		}
		return 0;
	}

	public int getVersion() {
		// Puts 2 in the bits from 16 up and 1 in the low bits: 0x00020001, i.e. 131073.
		return (2 << 16) | (1);
	}

}

package com.hikvision.audio;

public class AudioCodecParam {

	/**
	 * @comment 编码位宽属性定义
	 */
	public static class AudioBitWidth {
		/**
		 * Codes, not bit counts: 16-bit is 2.
		 */
		public static final int AUDIO_WIDTH_16BIT = 2; // 16位
		public static final int AUDIO_WIDTH_8BIT = 3;// 8位
	}

	/**
	 * @comment 编码格式类型属性定义
	 */
	public static class AudioEncodeType {
		/**
		 * PCM, G722 and G726 are package-private, and AudioEngine.checkParam accepts only G711A,
		 * G711U and AAC.
		 */
		static final int AUDIO_TYPE_PCM = 0;// PCM
		public static final int AUDIO_TYPE_G711A = 1; // G711a
		public static final int AUDIO_TYPE_G711U = 2; // G711u
		static final int AUDIO_TYPE_G722 = 3;// G722
		static final int AUDIO_TYPE_G726 = 4;// G726
		public static final int AUDIO_TYPE_AAC = 6;// AAC
	}

	/**
	 * @comment 音频传输比特属性定义
	 */
	public static class AudioBitRate {
		public static final int AUDIO_BITRATE_16K = 16000;// 16kbps
		public static final int AUDIO_BITRATE_32K = 32000;// 32kbps
		public static final int AUDIO_BITRATE_64K = 64000;// 64kbps
	}

	/**
	 * @comment 音频采样率属性定义
	 */
	public static class AudioSampleRate {
		public static final int AUDIO_SAMPLERATE_8K = 8000;// 8kHz
		public static final int AUDIO_SAMPLERATE_16K = 16000;// 16kHz
		public static final int AUDIO_SAMPLERATE_32K = 32000;// 32kHz
	}

	/**
	 * @comment 音频声道属性定义
	 */
	public static class AudioChannel {
		/**
		 * Codes, not channel counts: mono is 2.
		 */
		public static final int AUDIO_CHANNEL_MONO = 2; // 单声道
		public static final int AUDIO_CHANNEL_STEREO = 3;// 立体声
	}

	public int nCodecType; // 编码格式, @see AudioCodecParam.AudioEncodeType
	/**
	 * For rate, sample rate, channel and width, 0 passes the check and keeps the stored value.
	 */
	public int nBitRate; // 编码比特率
	public int nSampleRate; // 音频采样率 @see AudioCodecParam.AudioSampleRate
	public int nChannel; // 声道数, see AudioCodecParam.AudioChannel
	public int nBitWidth; // 位宽, see AudioCodecParam.AudioBitWidth
	/**
	 * Checked to 0-100; 0 keeps the stored volume, and record settings ignore it.
	 */
	public int nVolume; // 音量 0-100
}

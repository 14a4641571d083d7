package com.hikvision.audio;

/**
 * Common type of the audio engine's callbacks (AudioEngineCallBack), as AudioEngine.setAudioCallBack
 * takes them.
 */
public interface AudioBaseCallBack {
}

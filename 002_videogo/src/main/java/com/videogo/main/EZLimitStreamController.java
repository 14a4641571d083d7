/*
 * Holds the time-limit settings for playback and a slot for a timer. Each setter returns the
 * controller, so the calls can be chained. Stopping cancels the current timer and clears the slot.
 */
package com.videogo.main;

import android.content.Context;

import java.util.Timer;

/**
 * 流量播放限制：开关打开时，播放 limitTime 毫秒后提示 limitDialogTime 毫秒
 */
public class EZLimitStreamController {

    /** 限制到时后由播放方执行的操作 */
    public interface LimitStreamOps {
    }

    private final Context context;
    private final LimitStreamOps ops;
    private int limitDialogTime;
    private int limitTime;
    private int limitSwitch;
    private Timer limitTimer;

    public EZLimitStreamController(Context context, LimitStreamOps ops) {
        this.context = context;
        this.ops = ops;
    }

    public EZLimitStreamController setLimitDialogTime(int limitDialogTime) {
        this.limitDialogTime = limitDialogTime;
        return this;
    }

    public EZLimitStreamController setLimitTime(int limitTime) {
        this.limitTime = limitTime;
        return this;
    }

    public EZLimitStreamController setLimitSwitch(int limitSwitch) {
        this.limitSwitch = limitSwitch;
        return this;
    }

    public synchronized void stopLimitTimer() {
        // Synchronized and null-checked, so extra stops do nothing; the field is cleared because a
        // cancelled Timer cannot schedule new tasks, and a later timer must be a new one.
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }
    }
}

/*
 * Keeps one process-wide reconnect counter in an AtomicInteger behind static methods, so any
 * thread can set, bump or read it, and maps the current count to a stepped waiting time.
 */
package com.oblatix.push.sdk.utils;

import java.util.concurrent.atomic.AtomicInteger;

public class DelayTime { // 重连间隔时间
    private static final DelayTime delayTime = new DelayTime(); // 单例，保存重连次数计数

    public static void setTimes(int times) { // 设置重连次数
        delayTime.times.set(times);
    }

    public static int getTimes() { // 获取重连次数
        return delayTime.times.get();
    }

    public static void increase() { // 重连次数加一
        delayTime.times.incrementAndGet();
    }

    /**
     * The result steps up with the count: 2 gives 20, 5 gives 30, 12 gives 180, and 30 or more
     * gives 1200. A negative count yields a negative value.
     */
    public static int getWaitingTime() { // 根据重连次数计算等待时间
        int time = delayTime.times.get();
        Logger.d("haha", "getWaitingTime time:" + time);
        if (time <= 3) {
            return time * 10;    //0+10+20=30
        } else if (time < 6) {
            return 30;
        } else if (time < 10) {
            return 60;
        } else if (time < 20) {
            return 180;
        } else if (time < 30) {
            return 600;
        } else {
            return 1200;
        }

    }

    private AtomicInteger times = new AtomicInteger(0);

}

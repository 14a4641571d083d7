/*
 * Folds spans between setBeginTime and setEndTime into a running average each time calculate is
 * called.
 */
package com.videogo.stat.log;

public class PageStat {
    private long beginTime = 0;
    private long endTime = 0;
    private int times = 0;
    private int avgTime = 0;

    /**
     * The first call stores end minus begin, truncated to int; later calls average the old value
     * with the new span. For example, spans of 600 and then 400 give 500, and a further 300 gives
     * 400, so recent spans weigh more than in a plain mean.
     */
    public void calculate() {
        if (0 == times) {
            times = 1;
            avgTime = (int) (endTime - beginTime);
        } else {
            times += 1;
            int diff = (int) (endTime - beginTime);
            avgTime = (avgTime + diff) / 2;
        }
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getTimes() {
        return times;
    }

    public int getAvgTime() {
        return avgTime;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setAvgTime(int avgTime) {
        this.avgTime = avgTime;
    }

}

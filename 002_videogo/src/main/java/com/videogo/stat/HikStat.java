/*
 * Accumulates usage statistics in memory: per-action counts, and per-page visit counts with an
 * average time, each held in a static ConcurrentHashMap shared across the process. getActionLog
 * and getPageLog copy the current maps into new lists of ActionLog and PageLog without removing
 * anything. setActionLogs and setPageLogs merge incoming lists into the maps, adding to entries
 * that already exist. clear empties both maps, so data read out and then cleared is not counted
 * twice.
 */
package com.videogo.stat;

import android.content.Context;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.PageLog;
import com.videogo.stat.log.PageStat;
import com.videogo.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HikStat {
    public static final int UNABLE_KEY = -1;
    private final static String TAG = "HikStat";

    /**
     * Maps an action key to the number of times it was seen; in this class it is filled only by
     * setActionLogs.
     */
    private static Map<Integer, Integer> actionCounts = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Maps a page key to a PageStat that holds the visit count and average time; it is merged by
     * setPageLogs.
     */
    private static Map<Integer, PageStat> pageStats = new ConcurrentHashMap<Integer , PageStat>();
    private static Map<Integer, Long> pageDurations = new ConcurrentHashMap<Integer, Long>();

    public static void onEvent(int actionKey) {
    }

    public static void onNetEvent(int URLKey, int resultCode, long nStart, long nEnd, Object... addon) {
    }

    public static void onCoreEvent(int coreKey, int eventId, long eventValue1, int eventValue2) {
    }

    public static void onCrashEvent(String tag, String errcode, String des) {
    }

    public static void onCreate(int page) {
    }
    public static void onResume(Context context) {
    }
    public static void onPause(Context context) {
    }
    public static void onDestroy(int page) {
    }

    /**
     * Returns a new list on each call, empty when no actions are recorded; the map itself is left
     * unchanged.
     */
    public static List<ActionLog> getActionLog() {
        List<ActionLog> actionLogs = new ArrayList<ActionLog>();
        Set<Map.Entry<Integer, Integer>> actions = actionCounts.entrySet();
        if(CollectionUtil.isNotEmpty(actions)) {

            for (Map.Entry<Integer, Integer> entry : actions) {
                Integer actionKey = entry.getKey();
                Integer actionTimes = entry.getValue();
                ActionLog actionLog = new ActionLog(actionKey, actionTimes);
                actionLogs.add(actionLog);
            }
        }
        return actionLogs;
    }

    public static void setActionLogs(List<ActionLog> actionLogs) {
        if(CollectionUtil.isNotEmpty(actionLogs)) {
            for (ActionLog actionLog : actionLogs) {
                int actionKey = actionLog.getK();
                int actionTimes = actionLog.getC();

                // A key not yet present is stored with the incoming count; otherwise the counts
                // add, so 3 stored plus a log whose C is 2 gives 5.
                Integer recordActionTimes = actionCounts.get(actionKey);
                if(recordActionTimes == null) {
                    actionCounts.put(actionKey, actionTimes);
                    continue;
                }
                recordActionTimes += actionTimes;
                actionCounts.put(actionKey, recordActionTimes);
            }
        }
    }

    public static List<PageLog> getPageLog() {
        List<PageLog> pageLogs = new ArrayList<PageLog>();
        Set<Map.Entry<Integer, PageStat>> pages = pageStats.entrySet();
        if(CollectionUtil.isNotEmpty(pages)) {
            for (Map.Entry<Integer, PageStat> action : pages) {
                Integer key = action.getKey();
                PageStat value = action.getValue();
                PageLog pageLog = new PageLog(key, value.getTimes(), value.getAvgTime());
                pageLogs.add(pageLog);
            }
        }
        return pageLogs;
    }

    public static void setPageLogs(List<PageLog> pageLogs) {
        if(CollectionUtil.isNotEmpty(pageLogs)) {
            for (PageLog pageLog : pageLogs) {
                int pageKey = pageLog.getK();
                int pageCount = pageLog.getC();
                int pageMt = pageLog.getMt();
                // A new page takes the incoming count and Mt directly as its times and average,
                // with no weighting.
                PageStat stat = pageStats.get(pageKey);
                if(stat == null) {
                    stat = new PageStat();
                    stat.setTimes(pageCount);
                    stat.setAvgTime(pageMt);
                    pageStats.put(pageKey, stat);
                    continue;
                }

                int oldTimes = stat.getTimes();
                int oldAvg = stat.getAvgTime();

                int newTimes = oldTimes + pageCount;
                stat.setTimes(newTimes);

                // Guards the division below when the old and incoming counts sum to zero; the
                // average is then set to 0.
                if(newTimes == 0) {
                    stat.setAvgTime(0);
                    continue;
                }

                // Weighted average in int arithmetic, truncated toward zero. Stored 2 visits
                // averaging 100 plus 3 at 200 gives (200+600)/5 = 160; 1 at 10 plus 2 at 5 gives
                // 20/3 = 6.
                int newAvg = (oldAvg * oldTimes + pageMt * pageCount)/newTimes;
                stat.setAvgTime(newAvg);
            }
        }
    }

    /**
     * Empties the action and page maps, so later getActionLog and getPageLog calls return empty
     * lists until new logs are merged.
     */
    public static void clear() {
        actionCounts.clear();
        pageStats.clear();
    }
}

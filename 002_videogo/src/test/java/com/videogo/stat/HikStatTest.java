/*
 * Checks how HikStat merges usage logs and how MobileStatInfo turns them into JSON. Action logs
 * with the same key fold into one entry with their counts added, and page logs into one entry
 * whose mean time covers all visits. The merged lists, a network log and a core log then go into a
 * MobileStatInfo detail, and its JSON text is parsed back to check field names and values. HikStat
 * keeps its logs in static state, so the test clears it at both ends.
 */
package com.videogo.stat;

import static org.junit.Assert.assertEquals;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.NetOptLog;
import com.videogo.stat.log.PageLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HikStatTest {

    @Test
    public void reportTurnsLogsIntoJson() throws Exception {
        // Start empty, so logs left in HikStat's static state by another test don't join the
        // merge.
        HikStat.clear();
        HikStat.setActionLogs(Arrays.asList(new ActionLog(7, 2), new ActionLog(7, 3)));
        HikStat.setPageLogs(Arrays.asList(new PageLog(5, 1, 40), new PageLog(5, 1, 20)));
        List<ActionLog> actions = HikStat.getActionLog();
        assertEquals(1, actions.size());
        // Both action logs have key 7, so they fold into one entry with count 2 + 3 = 5.
        assertEquals(5, actions.get(0).getC());
        List<PageLog> pages = HikStat.getPageLog();
        assertEquals(2, pages.get(0).getC());
        // Two visits of 40 and 20 ms give count 2 and mean (40 + 20) / 2 = 30.
        assertEquals(30, pages.get(0).getMt());
        // the average is over every visit: 40, 20 and 120 ms give 60; two batches of 2 at 100 ms give 100
        HikStat.setPageLogs(Arrays.asList(new PageLog(5, 1, 120), new PageLog(6, 2, 100), new PageLog(6, 2, 100)));
        for (PageLog page : HikStat.getPageLog()) {
            assertEquals(page.getK() == 5 ? 60 : 100, page.getMt());
        }

        MobileStatInfo info = new MobileStatInfo();
        info.setAppid("app");
        info.getDetail().setActionLogList(actions);
        info.getDetail().setPageLogList(pages);
        info.getDetail().addNetOptLog(new NetOptLog(4804, 0, "20161228120000", 35, 3, "ok"));
        info.getDetail().addCoreOptLog(new CoreOptLog(1000, 3, "20161228120001", 12, "core"));
        JSONObject json = new JSONObject(info.toJsonString());
        assertEquals("app", json.getString("appid"));
        // client comes out as 1, and uuid is left out entirely, although neither was set on info.
        assertEquals(1, json.getInt("client"));
        assertEquals(false, json.has("uuid"));
        JSONObject detail = json.getJSONObject("detail");
        assertEquals(5, detail.getJSONArray("actionLog").getJSONObject(0).getInt("c"));
        JSONObject net = detail.getJSONArray("netOptLog").getJSONObject(0);
        assertEquals(4804, net.getInt("k"));
        assertEquals(35, net.getInt("ct"));
        assertEquals(3, net.getInt("nt"));
        assertEquals("core", detail.getJSONArray("coreOptLog").getJSONObject(0).getString("i"));
        // crashLog is written as an empty array even though no crash log was added.
        assertEquals(new JSONArray().toString(), detail.getJSONArray("crashLog").toString());
        assertEquals("20161228120000", new JSONObject(new NetOptLog(4804, 0, "20161228120000", 35, 3, "ok").toJsonString())
                .getString("ot"));

        HikStat.clear();
        assertEquals(0, HikStat.getActionLog().size());
    }
}

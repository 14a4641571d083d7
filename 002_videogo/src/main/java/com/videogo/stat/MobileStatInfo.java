/*
 * Assembles one upload of client statistics: identity fields for the app and device, plus a Detail
 * that holds five lists of log records. toJsonString serializes everything into the nested layout
 * shown in the class comment. Callers fill the identity setters, add records to the Detail
 * returned by getDetail, and then serialize. clear empties the five lists but keeps the identity
 * fields, so the same object can carry the next batch.
 */
package com.videogo.stat;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.CrashLog;
import com.videogo.stat.log.Detail;
import com.videogo.stat.log.NetOptLog;
import com.videogo.stat.log.PageLog;
import com.videogo.util.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户行为统计
 * 数据格式如下:
 * {
 * "appid":"xxx",
 * "uuid":"xxx",
 * "client":1,
 * "os":"xxx",
 * "model":"xxx",
 * "appVersion":"xxx",
 * "detail" : {
 * "actionLog":[{"k":..., "c":...}],
 * "coreOptLog":[{"k":..., "e":..., "ct":..., "i":"...", "ot":"..."}],
 * "crashLog":[{"i":"...", "ot":"..."}],
 * "netOptLog":[{"k":..., "e":..., "ct":..., "ot":"...", "nt":..., "i":"..."}],
 * "pageLog":[{"k":..., "c":..., "mt":...}]
 * }
 * }
 *
 * @file MobileStatInfo.java
 */

public class MobileStatInfo {
    private String appid;
    private String uuid;

    private int client = 1;
    private String os;
    private String model;
    private String appVersion = "1.8.2.1228";

    /**
     * Created eagerly so that getDetail, clear and toJsonString work without a prior setDetail;
     * setDetail swaps this reference, and clear then acts on the replacement.
     */
    private Detail detail = new Detail();

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Stores the given instance itself, not a copy; clear and toJsonString dereference it, so it
     * must be non-null before either runs.
     */
    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    /**
     * Empties only the five log lists of the current Detail; appid, uuid, client, os, model and
     * appVersion keep their values for the next upload.
     */
    public void clear() {
        detail.clear();
    }

    /**
     * 生成JSON字符串，出错时返回空字符串
     */
    public String toJsonString() {
        // Starts empty so that a JSONException from any put leaves "" as the result instead of
        // partial JSON.
        String result = "";
        try {
            JSONObject infoJsonObject = new JSONObject();
            // With org.json, putting a null value removes the key, so an unset appid, uuid, os or
            // model is absent from the output rather than written as null.
            infoJsonObject.put("appid", appid);
            infoJsonObject.put("uuid", uuid);

            infoJsonObject.put("client", client);
            infoJsonObject.put("os", os);
            infoJsonObject.put("model", model);
            infoJsonObject.put("appVersion", appVersion);

            List<ActionLog> actionLog = detail.getActionLog();
            // The array is created before the emptiness check and always attached under
            // "actionLog", so an empty list still produces "actionLog":[]; the other four arrays
            // follow the same pattern.
            JSONArray actionLogArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(actionLog)) {
                JSONObject actionJson = null;
                // Each record becomes a new object with keys k and c, appended in list order; for
                // example, records (1000,3) and (1001,2) give [{"k":1000,"c":3},{"k":1001,"c":2}].
                for (ActionLog temp : actionLog) {
                    actionJson = new JSONObject();
                    actionJson.put("k", temp.getK());
                    actionJson.put("c", temp.getC());
                    actionLogArray.put(actionJson);
                }
            }


            List<CoreOptLog> coreOptLog = detail.getCoreOptLog();
            JSONArray coreOptLogArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(coreOptLog)) {
                JSONObject coreOptJson = null;
                // CoreOptLog is serialized here field by field rather than through its own
                // toJsonString, so a key added there must also be added here to reach the upload.
                for (CoreOptLog temp : coreOptLog) {
                    coreOptJson = new JSONObject();
                    coreOptJson.put("k", temp.getK());
                    coreOptJson.put("e", temp.getE());
                    coreOptJson.put("ct", temp.getCt());
                    coreOptJson.put("i", temp.getI());
                    coreOptJson.put("ot", temp.getOt());
                    coreOptLogArray.put(coreOptJson);
                }
            }

            List<CrashLog> crashLog = detail.getCrashLog();
            JSONArray crashLogArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(crashLog)) {
                JSONObject crashJson = null;
                // Crash records carry only ot and i; a null from getOt or getI drops that key from
                // the object.
                for (CrashLog temp : crashLog) {
                    crashJson = new JSONObject();
                    crashJson.put("i", temp.getI());
                    crashJson.put("ot", temp.getOt());
                    crashLogArray.put(crashJson);
                }
            }

            List<NetOptLog> netOptLog = detail.getNetOptLog();
            JSONArray netOptLogArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(netOptLog)) {
                JSONObject netOptJson = null;
                // Writes the same six keys that NetOptLog.toJsonString writes; nt carries the int
                // from getNt.
                for (NetOptLog temp : netOptLog) {
                    netOptJson = new JSONObject();
                    netOptJson.put("k", temp.getK());
                    netOptJson.put("e", temp.getE());
                    netOptJson.put("ct", temp.getCt());
                    netOptJson.put("ot", temp.getOt());
                    netOptJson.put("nt", temp.getNt());
                    netOptJson.put("i", temp.getI());

                    netOptLogArray.put(netOptJson);
                }
            }

            List<PageLog> pageLog = detail.getPageLog();
            JSONArray pageLogArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(pageLog)) {
                JSONObject pageLogJson = null;
                for (PageLog temp : pageLog) {
                    pageLogJson = new JSONObject();
                    pageLogJson.put("k", temp.getK());
                    pageLogJson.put("c", temp.getC());
                    pageLogJson.put("mt", temp.getMt());
                    pageLogArray.put(pageLogJson);
                }
            }

            // Groups the five arrays under one "detail" object, which becomes the only nested
            // object of the upload.
            JSONObject detailJson = new JSONObject();
            detailJson.put("actionLog", actionLogArray);
            detailJson.put("coreOptLog", coreOptLogArray);
            detailJson.put("crashLog", crashLogArray);
            detailJson.put("netOptLog", netOptLogArray);
            detailJson.put("pageLog", pageLogArray);
            infoJsonObject.put("detail", detailJson);

            result = infoJsonObject.toString();
        } catch (JSONException e) {
            result = "";
        }
        return result;
    }

}

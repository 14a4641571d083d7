/*
 * Keeps five ordered lists of log records (action, page, network, core and crash) that
 * MobileStatInfo serializes, and moves all of them together across Android Parcels. The getters
 * return the live lists, so callers may add to them directly. The network, core and crash lists
 * also have add and addList methods, while the setters replace the action and page lists whole.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 统计数据明细。
 *
 * @file Detail.java
 */

public class Detail implements Parcelable {

    private List<ActionLog> actionLogs = new LinkedList<ActionLog>();
    private List<PageLog> pageLogs = new LinkedList<PageLog>();
    private List<NetOptLog> netOptLogs = new LinkedList<NetOptLog>();
    private List<CoreOptLog> coreOptLogs = new LinkedList<CoreOptLog>();
    private List<CrashLog> crashLogs = new LinkedList<CrashLog>();

    public Detail() {
    }

    public List<ActionLog> getActionLog() {
        return actionLogs;
    }

    /**
     * Replaces the list reference with the caller's list; later clear and serialization act on
     * that same list.
     */
    public void setActionLogList(List<ActionLog> actionLogList) {
        this.actionLogs = actionLogList;
    }

    public List<PageLog> getPageLog() {
        return pageLogs;
    }

    public void setPageLogList(List<PageLog> pageLogList) {
        this.pageLogs = pageLogList;
    }


    public void addNetOptLog(NetOptLog netOptLog) {
        netOptLogs.add(netOptLog);
    }

    /**
     * Appends every element in order after the ones already held; duplicates are kept.
     */
    public void addNetOptLogList(List<NetOptLog> netOptLogList) {
        netOptLogs.addAll(netOptLogList);
    }

    public void addCoreOptLog(CoreOptLog coreOptLog) {
        coreOptLogs.add(coreOptLog);
    }

    public void addCoreOptLogList(List<CoreOptLog> coreOptLogList) {
        coreOptLogs.addAll(coreOptLogList);
    }

    public void addCrashLog(CrashLog crashLog) {
        crashLogs.add(crashLog);
    }

    public List<NetOptLog> getNetOptLog() {
        return netOptLogs;
    }

    public List<CoreOptLog> getCoreOptLog() {
        return coreOptLogs;
    }

    public List<CrashLog> getCrashLog() {
        return crashLogs;
    }

    public void addCrashLogList(List<CrashLog> crashLogList) {
        crashLogs.addAll(crashLogList);
    }

    /**
     * Empties each list in place, so references obtained earlier through the getters also see the
     * cleared state.
     */
    public void clear() {
        actionLogs.clear();
        pageLogs.clear();
        netOptLogs.clear();
        coreOptLogs.clear();
        crashLogs.clear();
    }

    /**
     * Returns false only when all five lists are empty; a single record in any list makes it true.
     */
    public boolean hasData() {
        if (CollectionUtil.isEmpty(actionLogs) && CollectionUtil.isEmpty(pageLogs) && CollectionUtil.isEmpty(netOptLogs)
                && CollectionUtil.isEmpty(coreOptLogs) && CollectionUtil.isEmpty(crashLogs))
            return false;
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(actionLogs);
        parcel.writeTypedList(coreOptLogs);
        parcel.writeTypedList(crashLogs);
        parcel.writeTypedList(netOptLogs);
        parcel.writeTypedList(pageLogs);
    }

    /**
     * Fills the LinkedLists created by the field initializers, so each list holds the parceled
     * records in their original order.
     */
    private Detail(Parcel in) {
        in.readTypedList(actionLogs, ActionLog.CREATOR);
        in.readTypedList(coreOptLogs, CoreOptLog.CREATOR);
        in.readTypedList(crashLogs, CrashLog.CREATOR);
        in.readTypedList(netOptLogs, NetOptLog.CREATOR);
        in.readTypedList(pageLogs, PageLog.CREATOR);
    }

    public static final Creator<Detail> CREATOR = new Creator<Detail>() {

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }

        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }
    };
}

package com.videogo.alarm;

/**
 * 报警记录，EZAlarmInfo.copy 的来源
 */
public class AlarmLogInfo {
}

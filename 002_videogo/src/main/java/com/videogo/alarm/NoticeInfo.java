package com.videogo.alarm;

/**
 * 通知信息，由 LocalInfo 保存在内存中
 */
public class NoticeInfo {
}

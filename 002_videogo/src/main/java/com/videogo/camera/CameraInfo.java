package com.videogo.camera;

/**
 * 监控点基本信息，CameraInfoEx 的父类
 */
public class CameraInfo {
}

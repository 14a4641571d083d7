package com.videogo.openapi.bean;

/**
 * 所有请求参数对象的基类
 */
public class BaseInfo {
}

/*
 * Holds the push switch state as an int, which is 0 when never set.
 */
package com.videogo.openapi.bean.req.push;

import com.videogo.openapi.bean.BaseInfo;

/**
 * 推送开关请求参数
 */
public class PushSwitch extends BaseInfo {

    private int on;

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }
}

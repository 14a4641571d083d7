/*
 * Adds a subSerial string to the push identity fields inherited from PushLogout.
 */
package com.videogo.openapi.bean.req.push;

/**
 * 获取推送规则请求参数
 */
public class PushRuleGet extends PushLogout {

    private String subSerial;

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }
}

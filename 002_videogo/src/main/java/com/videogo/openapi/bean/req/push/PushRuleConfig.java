/*
 * Adds a rule string to the fields of PushRuleGet and, through it, PushLogout.
 */
package com.videogo.openapi.bean.req.push;

/**
 * 配置推送规则请求参数
 */
public class PushRuleConfig extends PushRuleGet {

    private String rule;

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}

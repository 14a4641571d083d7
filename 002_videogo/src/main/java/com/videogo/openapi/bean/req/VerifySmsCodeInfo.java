/*
 * Parameter bean for checking an SMS code: an int type, a user ID, a phone number and the code
 * itself. The fields are plain, with getters and setters and no validation.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

/**
 * 校验短信验证码请求参数
 */
public class VerifySmsCodeInfo extends BaseInfo {

    /**
     * Defaults to 0 when never set.
     */
    private int type;

    private String userId;

    private String phone;

    private String smsCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}

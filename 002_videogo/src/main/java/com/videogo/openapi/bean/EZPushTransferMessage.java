/*
 * Pass-through push message that adds an integer subtype to the base message fields.
 */
package com.videogo.openapi.bean;

/**
 * 透传消息
 */
public class EZPushTransferMessage extends EZPushBaseMessage {
    private int subType;  //消息子类型

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    @Override
    public String toString() {
        // Prints the subtype, then appends the base class's toString output.
        return "EZPushTransferMessage{" +
                "subType =" + subType +
                '}' + super.toString();
    }
}

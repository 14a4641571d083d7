/*
 * Plain data holder pairing an external IP address with a numeric ISP code, exposed through
 * getters and setters.
 */
package com.videogo.main;

public class IspInfo {
  // 连接外网ip地址
  private String externalIp;
  private long ispCode;

  public String getExternalIp() {
    return externalIp;
  }

  public void setExternalIp(String externalIp) {
    this.externalIp = externalIp;
  }

  public long getIspcode() {
    return ispCode;
  }

  public void setIspcode(long ispcode) {
    this.ispCode = ispcode;
  }
}

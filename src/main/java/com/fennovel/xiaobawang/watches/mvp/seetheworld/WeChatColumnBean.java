/*
 * Holds one column's name and url, filled through the setters; only the name has a getter.
 */
package com.fennovel.xiaobawang.watches.mvp.seetheworld;

/**
 * desc   :微信专栏的一行：名称和地址
 */
public class WeChatColumnBean {

  private String name;
  private String url;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}

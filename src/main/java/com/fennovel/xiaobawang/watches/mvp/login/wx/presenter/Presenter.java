/*
 * Single entry point that each presenter here implements to begin its flow.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.presenter;

public interface Presenter {
    void start();
}

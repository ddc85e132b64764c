package com.fennovel.xiaobawang.watches.mvp.login.wx.presenter;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

/**
 * 微信登录后注册或者绑定回调
 */

public interface OnWXRegistListener {
    /**
     * 微信登录后新用户注册回调
     * @param result
     */
    void registSuccess(LoginOtherResult result);

    /**
     * 微信登录后新用户注册失败回调
     */
    void registError();


    /**
     * 微信登录后老用户绑定成功
     * @param result
     */
    void bindSuccess(LoginOtherResult result);

    /**
     * 微信登录后老用户绑定失败
     * @param messageId
     */
    void bindtError(int messageId);

}

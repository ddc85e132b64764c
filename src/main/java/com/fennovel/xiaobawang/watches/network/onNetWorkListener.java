package com.fennovel.xiaobawang.watches.network;

public interface onNetWorkListener {
    /**
     *
     * @param str 请求成功之后返回的字符串
     */
    void success(String str);

    /**
     * 请求失败
     */
    void failed();
}

package com.android.volley.codec;

/**
 * 解码接口
 */
public interface Decoder {

    /**
     * @param data     收到的数据
     * @param isBase64 数据是否为 BASE64 形式
     */
    byte[] decode(byte[] data, boolean isBase64);
}

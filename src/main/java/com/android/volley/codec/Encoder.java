package com.android.volley.codec;

/**
 * 编码接口
 */
public interface Encoder {

    /**
     * @param data     待发送的数据
     * @param isBase64 是否以 BASE64 形式发送
     */
    byte[] encode(byte[] data, boolean isBase64);
}

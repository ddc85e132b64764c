/*
 * Returns the outgoing bytes unchanged and ignores the isBase64 flag.
 */
package com.android.volley.codec;

/**
 * 默认编码：原样发送
 */
public class DefaultEncoder implements Encoder {

    @Override
    public byte[] encode(byte[] data, boolean isBase64) {
        return data;
    }
}

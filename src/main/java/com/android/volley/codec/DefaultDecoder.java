/*
 * Returns the received bytes unchanged and ignores the isBase64 flag.
 */
package com.android.volley.codec;

/**
 * 默认解码：原样返回
 */
public class DefaultDecoder implements Decoder {

    @Override
    public byte[] decode(byte[] data, boolean isBase64) {
        return data;
    }
}

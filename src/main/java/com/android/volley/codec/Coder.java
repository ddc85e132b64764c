/*
 * Static helpers that turn bytes into Base64 text and back with Android's Base64 DEFAULT flags;
 * subclasses such as YQEncoder call them directly.
 */
package com.android.volley.codec;

import android.util.Base64;

/**
 * 编码基础类：BASE64 转换
 */
public class Coder {

    /**
     * BASE64 编码
     */
    public static String encryptBASE64(byte[] data) {
        // With DEFAULT the output is padded with '=' and broken into lines, so the text ends with
        // a newline.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * BASE64 解码
     */
    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * BASE64 解码字节数据
     */
    public static byte[] decryptBASE64Byte(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}

/*
 * DES-encrypts outgoing bytes with the key's secret key, optionally turns the cipher text into
 * Base64 text, and puts the key's appid bytes in front.
 */
package com.android.volley.codec;

import javax.crypto.Cipher;

/**
 * 编码类：appid（4字节长度前缀 + 内容）后接 DES 加密的数据
 */
public class YQEncoder extends Coder implements Encoder {

    private YQKey key;

    public YQEncoder(YQKey key) {
        this.key = key;
    }

    @Override
    public byte[] encode(byte[] data, boolean isBase64) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, this.key.getSecretKey());
            byte[] body = cipher.doFinal(data);
            if (isBase64)
                body = encryptBASE64(body).getBytes();

            byte[] appid = this.key.getAppid();
            // Example: a 6-byte appid and a 16-byte body give a 22-byte array, with the body
            // starting at index 6.
            byte[] result = new byte[appid.length + body.length];
            System.arraycopy(appid, 0, result, 0, appid.length);
            System.arraycopy(body, 0, result, appid.length, body.length);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This line is reached only when a step above threw, so the caller then gets the plain
        // input back.
        return data;
    }
}

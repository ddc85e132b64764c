/*
 * Decodes server frames with the DES key it was built with. A frame that starts with the six bytes
 * of "SECRET" has the rest decrypted, base64-decoded first when asked; any other frame is returned
 * unchanged.
 */
package com.android.volley.codec;

import com.android.volley.socket.SocketClient;

import java.io.File;

import javax.crypto.Cipher;

/**
 * 解码类
 */
public class YQDecoder extends Coder implements Decoder {

    private YQKey key;

    public YQDecoder(YQKey key) {
        this.key = key;
    }

    @Override
    public byte[] decode(byte[] data, boolean isBase64) {

        // A reply shorter than 6 bytes marks the key as expired now, so CodecFactory runs a new
        // exchange on the next send. The cached file is deleted so that file is not reloaded, and
        // a message text is returned in place of data.
        if (data.length < 6) {

            // 响应过短：使当前密钥失效并删除缓存的密钥文件
            this.key.setExpires(System.currentTimeMillis());
            File file = new File(SocketClient.filesDir + "/key");
            if (file.exists())
                file.delete();
            return "服务器找不到appid".getBytes();

        }

        byte[] my = new byte[6];
        System.arraycopy(data, 0, my, 0, my.length);
        String head = new String(my);
        if ("SECRET".equals(head)) {
            try {
                byte[] body = new byte[data.length - 6];
                System.arraycopy(data, 6, body, 0, body.length);
                Cipher cipher = Cipher.getInstance("DES");
                // "DES" with no mode or padding, so the provider's defaults apply; they must match
                // how the server encrypted.
                cipher.init(Cipher.DECRYPT_MODE, this.key.getSecretKey());
                return isBase64 ? cipher.doFinal(decryptBASE64Byte(body)) : cipher.doFinal(body);

            } catch (Exception e) {
                e.printStackTrace();
                // A failed decrypt gives an empty array rather than an exception, and the caller
                // sees an empty body.
                return new byte[0];
            }
        }

        return data;
    }
}

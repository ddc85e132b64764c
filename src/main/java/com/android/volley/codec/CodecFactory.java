/*
 * Holds the process-wide encoder and decoder that the socket layer uses, and swaps in key-based
 * ones when the shared session key is missing or close to expiry. getEncoder runs that check, so
 * the first send on a socket can refresh the key before any request data goes out; getDecoder only
 * returns whatever decoder is current. A new key comes from the cached file under
 * SocketClient.filesDir when that key is still valid. Otherwise it comes from an exchange on the
 * caller's socket: a base64 RSA public key is sent as length-prefixed JSON, and the reply carries
 * the DES secret encrypted with it. The fields are volatile so that other threads see the swapped
 * instances without taking the lock.
 */
package com.android.volley.codec;

import android.util.Log;

import com.android.volley.socket.IOUtil;
import com.android.volley.socket.SocketClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyPair;

import org.json.JSONObject;

/**
 * 编码工厂类
 */
public class CodecFactory {

    // 解码实例
    private static volatile Decoder decoder = new DefaultDecoder();
    // 编码实例
    private static volatile Encoder encoder = new DefaultEncoder();

    /**
     * Stays null until the first successful exchange. It is assigned after the encoder and
     * decoder, so a non-null, unexpired key means the matching codecs are already published.
     */
    private static volatile YQKey key;

    /**
     * Ignores the socket and returns the last published decoder, which is the default one until a
     * key exists.
     */
    public static Decoder getDecoder(Socket socket) {
        return decoder;
    }

    public static Encoder getEncoder(Socket socket) throws SocketTimeoutException {

        checkSecretKey(socket);

        return encoder;
    }

    /**
     * Double-checked: the volatile read lets most calls skip the lock, and the repeated test
     * inside the lock stops two threads from both running an exchange. A timeout is rethrown to
     * the sender. Any other failure is printed and leaves the previous key and codecs in place, so
     * the next send tries again.
     */
    private static void checkSecretKey(Socket socket) throws SocketTimeoutException{
        // 判断 是否需要更新密钥
        YQKey current = key;
        if (current == null || current.isTimeout()) {

            synchronized (CodecFactory.class) {
                if (key == null || key.isTimeout()) {
                    try {
                        // 编解码器就绪后才发布新密钥
                        YQKey newKey = generateKey(socket);
                        encoder = new YQEncoder(newKey);
                        decoder = new YQDecoder(newKey);
                        key = newKey;
                    } catch (SocketTimeoutException e) {
                        throw e;
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The exchange writes to and reads from the caller's socket, so it must finish before that
     * socket carries the request's own frame. The reply is read as a 4-byte length followed by
     * that many bytes.
     */
    private static YQKey generateKey(Socket socket) throws Exception {

        File file = new File(SocketClient.filesDir + "/key");
        YQKey key = YQKey.deSerializeFromFile(file);
        if (key != null && !key.isTimeout()) {
            return key;
        }

        KeyPair keyPair = RSACoder.initKey();

        StringBuilder requestData = new StringBuilder();
        String publicKey = RSACoder.encryptBASE64(keyPair.getPublic().getEncoded());
        // Escapes the base64 text so it stays a valid JSON string value inside the hand-built
        // request.
        publicKey = string2Json(publicKey);
        requestData.append("{\"cmd\":\"getkey\",\"pubkey\":\"").append(publicKey).append("\",\"os\":\"android\"}");
        Log.w("kids", "更新秘钥, " + requestData);
        byte[] send = requestData.toString().getBytes();
        OutputStream output = socket.getOutputStream();
        IOUtil.writeInt(output, send.length);
        output.write(send);

        // 接收响应数据
        InputStream in = socket.getInputStream();
        int len = IOUtil.readInt(in);
        byte[] data = IOUtil.read(in, len);
        YQKey yqKey = parseResponse(data, keyPair.getPrivate().getEncoded());
        // Writes the key to disk so later runs reuse it until isTimeout reports it near expiry.
        yqKey.serializeToFile(new File(SocketClient.filesDir + "/key"));
        return yqKey;
    }

    /**
     * 解析生成的 key 信息
     * @param data 服务器返回的数据
     * @param privateKey 用于解密密钥的私钥
     */
    private static YQKey parseResponse(byte[] data, byte[] privateKey) throws Exception {

        String response = new String(data);
        JSONObject result = new JSONObject(response).getJSONObject("result");
        String appid = result.getString("appid");
        String secretKey = result.getString("secretkey");
        long expires = result.getLong("expires");

        byte[] decryptKey = RSACoder.decryptBASE64(secretKey);
        byte[] secrt = RSACoder.decryptByPrivateKey(decryptKey, privateKey);

        return new YQKey().setAppid(appid).setExpires(expires).setSecretKey(secrt);
    }

    static String string2Json(String s) {
        if (s == null || "".equals(s))
            return "";

        StringBuilder sb = new StringBuilder();
        char b;
        int ch;
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            ch = chars[i];
            b = 0;
            switch (ch) {
                case '\\':
                    b = '\\';
                    break;
                case '/':
                    b = '/';
                    break;
                case '"':
                    b = '"';
                    break;
                case '\b':
                    b = 'b';
                    break;
                case '\f':
                    b = 'f';
                    break;
                case '\n':
                    b = 'n';
                    break;
                case '\r':
                    b = 'r';
                    break;
                case '\t':
                    b = 't';
                    break;
            }

            if (b != 0) {
                sb.append('\\');
                sb.append(b);
            } else if (ch < ' ') {
                sb.append(String.format("\\u%04x", ch));
            } else {
                sb.append((char) ch);
            }
        }

        return sb.toString();
    }
}

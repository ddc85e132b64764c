/*
 * Session key record holding the appid as length-prefixed bytes, the DES secret as a Key, and an
 * expiry time in milliseconds. It is saved to and loaded from a file with Java serialization so it
 * outlasts the process. Setters return this so CodecFactory.parseResponse can chain them.
 */
package com.android.volley.codec;

import com.android.volley.socket.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.Key;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密密钥数据
 */
public class YQKey implements Serializable {

    public final static String ALGORITHM = "DES";
    /**
     * Fixed so that a file written earlier still deserializes while the class's fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private byte[] appid;
    private Key secretKey;
    private long expires;

    /**
     * Returns null when the file is missing, unreadable or not a YQKey; errors are printed, not
     * thrown. Callers treat null as the need for a new exchange.
     */
    public static YQKey deSerializeFromFile(File f) {

        if (f == null || !f.exists())
            return null;
        YQKey key = null;
        try (FileInputStream fis = new FileInputStream(f);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            key =  (YQKey) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Overwrites f. Failures are printed and ignored, so the in-memory key keeps working even if
     * the file is not written.
     */
    public void serializeToFile(File f) {

        if (f == null)
            return;
        try (FileOutputStream fos = new FileOutputStream(f);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, "ab" gives 6 bytes: the 4 bytes of IOUtil.wrapInt(2), then 'a' and 'b'. The
     * default charset is used for the text.
     */
    public YQKey setAppid(String appid) {
        byte[] bytes = appid.getBytes();
        byte[] b0 = IOUtil.wrapInt(bytes.length);

        // 4字节长度前缀 + appid 内容
        this.appid = new byte[bytes.length + 4];
        System.arraycopy(b0, 0, this.appid, 0, 4);
        System.arraycopy(bytes, 0, this.appid, 4, bytes.length);
        return this;
    }

    /**
     * DESKeySpec uses the first 8 bytes; fewer than 8 throws InvalidKeyException, which reaches
     * the caller.
     */
    public YQKey setSecretKey(byte[] secretKey) throws Exception{
        this.secretKey = toKey(secretKey);
        return this;
    }

    public YQKey setExpires(long expires) {
        this.expires = expires;
        return this;
    }

    public byte[] getAppid() {
        return appid;
    }

    public Key getSecretKey() {
        return secretKey;
    }

    /**
     * True once less than five minutes remain or the time has passed. For example, expires at now
     * + 4 minutes gives true, and setExpires(System.currentTimeMillis()) forces true.
     */
    public boolean isTimeout() {
        long current = System.currentTimeMillis();
        return expires - current < 5 * 60 * 1000;
    }

    private Key toKey(byte[] secretKey) throws Exception {
        DESKeySpec dks = new DESKeySpec(secretKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey key = keyFactory.generateSecret(dks);
        return key;
    }
}

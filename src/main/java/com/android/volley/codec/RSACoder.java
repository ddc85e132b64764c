/*
 * Static RSA helpers that work on raw encoded keys: private keys as PKCS#8 bytes and public keys
 * as X.509 bytes, with each call rebuilding the key object through KeyFactory. initKey and
 * decryptByPrivateKey request the "BC" provider, while the other methods use the platform default.
 * CodecFactory uses initKey to make the pair it sends and decryptByPrivateKey to open the server's
 * secret. Signatures use SHA1WithRSA and are carried as base64 text through Coder.
 */
package com.android.volley.codec;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA安全编码组件
 */
public abstract class RSACoder extends Coder{

    // 非对称密钥算法
    private static final String KEY_ALGORITHM = "RSA";
    // 签名算法
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /**
     * 私钥签名
     *
     * @param data 待签名数据
     * @param privateKey 私钥
     */
    public static String sign(byte[] data, byte[] privateKey) throws Exception {

        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey);
        // 生成私钥
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        // The bytes must be a PKCS#8 RSA private key, or generatePrivate throws
        // InvalidKeySpecException.
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 实例化Signature
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // 初始化Signature
        signature.initSign(priKey);
        // 更新
        signature.update(data);
        // 签名
        return Coder.encryptBASE64(signature.sign());
    }

    /**
     * 验证签名
     * @param data 待验证数据
     * @param key 公钥
     * @param sign 签名过的数据
     */
    public static boolean verify(byte[] data, byte[] key, String sign) throws Exception {
        // The key must be an X.509 encoded public key. The sign string is base64-decoded before
        // checking, to match the text that sign returns, and a mismatching signature gives false.
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(key);
        // 生成公钥
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(x509);
        // 实例化Signature
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // 初始化Signature
        signature.initVerify(publicKey);
        // 更新
        signature.update(data);
        // 验证
        return signature.verify(Coder.decryptBASE64(sign));
    }

    /**
     * 私钥解密
     * @param data 加密数据
     * @param key 用于解密的key
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        // 生成私钥
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, "BC");
        // Needs the BC provider to be registered; otherwise getInstance throws
        // NoSuchProviderException.
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 数据解密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm(), "BC");
        cipher.init(Cipher.DECRYPT_MODE, priKey);
        // The transformation is just "RSA", so mode and padding are the provider's defaults, and
        // all of the data goes through one doFinal. It must be one block, for example 128 bytes
        // for the 1024-bit keys made by initKey.
        return cipher.doFinal(data);
    }

    /**
     * 公钥解密
     * @param data 加密数据
     * @param key 用于解密的key
     */
    public static byte[] decryptByPublicKey(byte[] data, byte[] key) throws Exception {
        // 取得公钥
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(key);
        // Uses the default provider, unlike decryptByPrivateKey.
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(x509);
        // 数据解密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    /**
     * 公钥加密
     * @param data 要加密的数据
     * @param key 用于加密的key
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] key) throws Exception {
        // 得到公钥
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PublicKey pubKey = keyFactory.generatePublic(x509);
        // 数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // doFinal takes the whole input as a single RSA block and throws when the data is too long
        // for the key size and padding.
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        return cipher.doFinal(data);
    }

    /**
     * 私钥加密
     * @param data 要加密的数据
     * @param key 用于加密的key
     */
    public static byte[] encryptByPrivateKey(byte[] data, byte[] key) throws Exception {
        // 得到私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(key);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // 数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // Same single-block limit as encryptByPublicKey.
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * 初始化密钥
     */
    public static KeyPair initKey() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM, "BC");
        // 1024-bit modulus, so each encrypted block is 128 bytes.
        keyPairGen.initialize(1024);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        return keyPair;
    }
}

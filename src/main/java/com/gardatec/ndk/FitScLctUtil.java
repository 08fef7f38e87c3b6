package com.gardatec.ndk;

import util.nativelib.loader.NativeLibraryLoader;

/**
 * 加解密工具类
 */

public class FitScLctUtil {

    static {
        // Runs once, when the class is initialized, so tenpaysc is loaded before any native method
        // below can be called. A native call with no matching symbol in a loaded library throws
        // UnsatisfiedLinkError. Loading happens once per class, not once per instance.
        NativeLibraryLoader.loadLibrary("tenpaysc");
    }

    /**
     * Shared zero-length array. It has no elements to change, so the same instance can be handed
     * out wherever an empty result is needed.
     */
    public static byte[] EMPTY_BYTES = new byte[0];

    /*****
     * 初始化
     */
    public native boolean init(String appId, String pubKey, String rsaId, String env);

    public native void release();

    public native String getVersion();

    public native boolean initTsm();

    /**
     * random.
     */
    public native byte[] randomBytes(int size);

    /**
     * SHA.
     */
    public native byte[] sha1(byte[] data);

    /**
     * SHA256
     */
    public native byte[] sha256(byte[] data);

    /**
     * MD5
     */
    public native byte[] md5(byte[] data);

    /**
     * 密码加密
     */
    public native String encryptPassword(byte[] pass, long uin, byte[] salt, String extInfo);

    /**
     * 密码加密
     */
    public native String encryptPasswordWithPubKey(byte[] pass, byte[] pubKey, long uin, byte[] salt, String extInfo);

    /**
     * 获取密码Hash
     */
    public native String getPasswordHash(byte[] pass, byte[] salt);

    /**
     * SM3.
     */
    public native byte[] sm3(byte[] data);

    /**
     * SM3 HMAC.
     */
    public native byte[] sm3Hmac(byte[] key, byte[] data);

    /*****
     * 生成SM2公私钥对
     * @return SM2密钥对
     */
    public native Object[] sm2GenKeyPair();

    /*****
     * 从SM2私钥生成公钥
     * @param privateKey 私钥
     * @return 生成的公钥
     */
    public native byte[] sm2GenPublicKey(byte[] privateKey);

    /*****
     * SM2加密
     * @param publicKey 公钥
     * @param plaintext 待加密数据
     * @return 加密后的数据
     */
    public native byte[] sm2Encrypt(byte[] publicKey, byte[] plaintext);

    /*****
     * SM2解密
     * @param privateKey 私钥
     * @param ciphertext 待解密数据
     * @return 解密后的数据
     */
    public native byte[] sm2Decrypt(byte[] privateKey, byte[] ciphertext);

    /**
     * sm2 sign.
     */
    public native byte[] sm2Sign(byte[] privateKey, byte[] id, byte[] publicKey, byte[] plainText);

    /**
     * sm2 verify.
     */
    public native boolean sm2Verify(byte[] id, byte[] publicKey, byte[] plainText, byte[] signature);

    /*****
     * SM4 CBC加密
     * @param sm4Key 用于加密的密钥
     * @param iv IV向量
     * @param plaintext 待加密数据
     * @param pkcsPadding 是否使用填充
     * @return 加密后的数据
     */
    public native byte[] sm4CbcEncrypt(byte[] sm4Key, byte[] iv, byte[] plaintext, boolean pkcsPadding);

    /*****
     * SM4 CBC解密
     * @param sm4Key 用于解密的密钥
     * @param iv IV向量
     * @param ciphertext 待解密数据
     * @param pkcsPadding 是否使用填充
     * @return 解密后的数据
     */
    public native byte[] sm4CbcDecrypt(byte[] sm4Key, byte[] iv, byte[] ciphertext, boolean pkcsPadding);

    /*****
     * SM4 CTR加密
     * @param sm4Key 用于加密的密钥
     * @param ctr CTR向量
     * @param plaintext 待加密数据
     * @return 加密后的数据
     */
    public native byte[] sm4CtrEncrypt(byte[] sm4Key, byte[] ctr, byte[] plaintext);

    /*****
     * SM4 CTR解密
     * @param sm4Key 用于解密的密钥
     * @param ctr CTR向量
     * @param ciphertext 待解密数据
     * @return 解密后的数据
     */
    public native byte[] sm4CtrDecrypt(byte[] sm4Key, byte[] ctr, byte[] ciphertext);

    /*****
     * SM4 GCM加密
     * @param sm4Key 用于加密的密钥
     * @param iv IV向量
     * @param aad 附加数据
     * @param plaintext 待加密数据
     * @return 加密结果
     */
    public native Object[] sm4GcmEncrypt(byte[] sm4Key, byte[] iv, byte[] aad, byte[] plaintext);

    /*****
     * SM4 GCM解密
     * @param sm4Key 用于解密的密钥
     * @param iv IV向量
     * @param aad 附加数据
     * @param ciphertext 待解密数据
     * @param tag 校验码
     * @return 解密后的数据
     */
    public native byte[] sm4GcmDecrypt(byte[] sm4Key, byte[] iv, byte[] aad, byte[] ciphertext, byte[] tag);

    public native int getCaCertVersion();

    public native boolean updateCaCert(int version, Object[] signature);

    /*****
     * 证书导入
     * @param certId 需要导入的CertID
     * @param cert 需要导入的证书内容
     * @return true 表示成功，false表示失败
     */
    public native boolean importCert(String certId, String cert);

    /*****
     * 判断证书是否存在
     * @return true 表示已存在，false表示不存在
     */
    public native boolean hasCert(String certId);

    /*****
     * 释放证书资源
     * @return true 表示成功，false表示失败
     */
    public native boolean clearCert(String certId);

    /*****
     * 清空证书，释放所有证书资源
     * @return true 表示成功，false表示失败
     */
    public native boolean clearAllCert();

    /*****
     * 获取上次操作的错误码
     * @return 错误码
     */
    public native int getLastError();

    public native String makeCsr(String certId, String csrContent);

    /*****
     * 获取证书有效时间
     */
    public native long[] getCertValidTime(String certId);

    /*****
     * 证书加密
     */
    public native byte[] certEncrypt(String certId, byte[] data);

    /*****
     * 证书解密
     */
    public native byte[] certDecrypt(String certId, byte[] data);

    /*****
     * 证书加签
     */
    public native byte[] certSign(String certId, byte[] data);

    /*****
     * 证书验签
     */
    public native boolean certVerify(String certId, byte[] data, byte[] sign);

    /*****
     * 判断key对应的值是否存在
     */
    public native boolean hasValue(String key);

    /*****
     * 获取key对应的值
     */
    public native byte[] getValue(String key);

    /*****
     * key对应设置值
     */
    public native boolean setValue(String key, byte[] value);

    /*****
     * 清空key对应的值
     */
    public native boolean clearValue(String key);

    /*****
     * 清空所有key对应的值
     */
    public native boolean clearAllValue();
}

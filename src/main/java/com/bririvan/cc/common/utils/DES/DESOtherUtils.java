package com.bririvan.cc.common.utils.DES;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密请求参数。
 * DES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节的前 8 字节，明文为 UTF-8，结果为 Base64（不换行）。
 */
public class DESOtherUtils {

    /**
     * @param data 明文
     * @param key  密钥，UTF-8 后至少 8 字节
     * @return Base64 编码的密文
     */
    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

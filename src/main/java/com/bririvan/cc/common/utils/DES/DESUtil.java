/*
 * Decrypts server data with a fixed DES key, turning every checked crypto or encoding failure into
 * an unchecked exception.
 */
package com.bririvan.cc.common.utils.DES;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 解密服务器返回的加密数据（响应头带 encrypt-type 时）。
 * DES/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节，密文为 Base64，明文为 UTF-8。
 */
public class DESUtil {

    /*与服务器约定的响应密钥，8 字节*/
    private static final String KEY = "bririvan";

    /**
     * @param data Base64 编码的密文
     * @return UTF-8 明文
     */
    public static String decrypt(String data) {
        // A wrong key, bad padding or damaged ciphertext ends in IllegalStateException with the
        // cause kept.
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            // Base64.DEFAULT also accepts line breaks in the input; input with incorrect Base64
            // padding makes decode throw IllegalArgumentException, which is not caught here.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException("decrypt error", e);
        }
    }
}

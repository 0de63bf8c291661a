/*
 * Encrypts a UTF-8 string with single DES and returns the ciphertext as Base64 on a single line.
 */
package com.dortatix.dida.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密工具类（DES/ECB/PKCS5Padding，结果为不换行的Base64）
 */
public class DESUtil {

    /**
     * 加密
     *
     * @param key  密码，取前8个字节
     * @param data 明文
     * @return Base64密文
     */
    public static String encode(String key, String data) {
        try {
            // DESKeySpec needs at least 8 key bytes. A shorter key, a null argument or any cipher
            // error is rethrown as IllegalStateException.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // PKCS5 padding rounds up to whole 8-byte blocks: 10 bytes of text become 16 bytes,
            // which encode to 24 Base64 characters.
            byte[] bytes = cipher.doFinal(data.getBytes("UTF-8"));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES加密失败", e);
        }
    }
}

/*
 * Turns a plaintext request string and a key string into Base64 ciphertext in one static call, and
 * keeps no state between calls.
 */
package com.garlero.baby.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/ECB/PKCS5Padding，密钥为密钥串 UTF-8 字节的 MD5，结果 Base64 不换行
 */
public class AESHelper {

    public static String encrypt(String content, String key) throws Exception {
        // MD5 output is always 16 bytes, so a key string of any length yields a valid 128-bit AES
        // key.
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}

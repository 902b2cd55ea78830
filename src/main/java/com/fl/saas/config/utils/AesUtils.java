package com.fl.saas.config.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES that the SDK's requests, reports and server answers use: AES/ECB/PKCS5Padding with the
 * SDK key, text as UTF-8, cipher text as URL-safe Base64 without padding or wrapping.
 */
public class AesUtils {

    private static final byte[] KEY = "yd-saas-2.7.9-ky".getBytes(StandardCharsets.UTF_8);
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    public static String encrypt(String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            LogcatUtil.e("encrypt error:" + e);
            return "";
        }
    }

    public static String decrypt(String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text.trim(), FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}

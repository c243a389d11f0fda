/*
 * Provides two string helpers: an MD5 hex digest and AES-GCM encryption that returns Base64 text.
 * Encryption builds its key from the salt, padded with "0" characters up to 32. It draws a fresh
 * random 12-byte nonce on every call and prepends it to the ciphertext so a decoder can split it
 * off. Both methods catch failures and return a sentinel, "" or "unset", instead of throwing.
 */
package com.drarania.unity.analytics.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class EncryptUtil {
    private static final String CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    // Nonce(或IV)长度为12 byte
    private static final int AES_GCM_IV_LENGTH = 12;
    // Tag长度 为128 bit
    private static final int AES_GCM_AUTH_TAG_LENGTH = 128;
    // AES密钥的长度为256 bit，即32 byte
    private static final int AES_SECRET_LENGTH = 32;
    private static final String DEFAULT_VALUE = "0";

    // Returns "" for null or empty input and for a missing MD5 provider; otherwise 32 hex
    // characters.
    public static String toMd5(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(content.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                // toHexString drops a leading zero, so byte 0x0A gives "a"; padding it to "0a"
                // keeps exactly two characters per byte.
                if (hex.length() == 1) {
                    builder.append(0).append(hex);
                } else {
                    builder.append(hex);
                }
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String aesEncrypt(String rawString, String salt) {
        if (TextUtils.isEmpty(rawString)) {
            return "unset";
        }
        try {
            byte[] iv = new byte[AES_GCM_IV_LENGTH];
            (new SecureRandom()).nextBytes(iv);
            GCMParameterSpec spec = new GCMParameterSpec(AES_GCM_AUTH_TAG_LENGTH, iv);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(salt, AES_SECRET_LENGTH), spec);

            // In Java's GCM the 16-byte tag is appended to the result, so "hello" (5 bytes) yields
            // 21 bytes, and the IV-prefixed array below is 33 bytes before Base64.
            byte[] cipherBytes = cipher.doFinal(rawString.getBytes(StandardCharsets.UTF_8));

            // 输出格式: IV + 密文
            byte[] encrypt = new byte[AES_GCM_IV_LENGTH + cipherBytes.length];
            System.arraycopy(iv, 0, encrypt, 0, AES_GCM_IV_LENGTH);
            System.arraycopy(cipherBytes, 0, encrypt, AES_GCM_IV_LENGTH, cipherBytes.length);
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null salt or a key length AES rejects, ends here and falls
            // through to "unset".
            e.printStackTrace();
        }
        return "unset";
    }

    // A salt shorter than 32 characters is right-padded with "0", so "abc" becomes "abc" plus 29
    // zeros. A longer salt is used unchanged, so the key length follows the salt's length.
    private static SecretKeySpec getSecretKey(String salt, int secretLen) {
        String secret = salt;
        int keyLen = secret.length();
        if (keyLen < secretLen) {
            StringBuilder builder = new StringBuilder().append(secret);
            for (int i = 0; i < secretLen - keyLen; i++) {
                builder.append(DEFAULT_VALUE);
            }
            secret = builder.toString();
        }
        return new SecretKeySpec(secret.getBytes(StandardCharsets.ISO_8859_1), "AES");
    }
}

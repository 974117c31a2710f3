/*
 * Hashing, hex and AES helpers over strings and bytes. MD5 digests supply both the hex file names
 * and the 16-byte AES keys of encrypt and decrypt, whose ciphertext travels as Base64. encryptHex
 * and decryptHex instead take the key and ciphertext as hex. The digest and cipher methods log
 * failures through CustomLogService and return their input unchanged.
 */
package com.sydator.tech.utils;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.sydator.tech.service.CustomLogService;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@Keep
public final class Encrypt {
    /**
     * Uppercase digits, so getHexBytes always emits 'A' to 'F'.
     */
    public static final String HEX_DIGITS = "0123456789ABCDEF";
    /**
     * The bare "AES" name leaves the mode and padding to the provider's default, and every encrypt
     * and decrypt pair here uses the same name.
     */
    private static final String AES = "AES";

    /**
     * On success the result is the 16-byte digest. On failure the input array itself is returned.
     */
    public static byte[] getMD5Bytes(byte[] bytes) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(bytes);
            bytes = instance.digest();
        } catch (Exception e) {
            CustomLogService.exception(e);
        }
        return bytes;
    }

    public static byte[] getMD5Bytes(String string) {
        return getMD5Bytes(Tools.getBytes(string));
    }

    @NonNull
    public static byte[] getHexBytes(byte[] bytes) {
        if (bytes == null) {
            bytes = new byte[0];
        }
        byte[] result = new byte[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are sign-extended when promoted to int, so the mask keeps only the nibble. For
            // example, 0xA5 gives 'A' then '5'.
            result[i * 2] = (byte) HEX_DIGITS.charAt(bytes[i] >>> 4 & 0x0f);
            result[i * 2 + 1] = (byte) HEX_DIGITS.charAt(bytes[i] & 0x0f);
        }
        return result;
    }

    @NonNull
    public static byte[] getBytesFromHex(String string) {
        byte[] bytes = Tools.getBytes(string);
        byte[] result = new byte[(bytes.length + 1) / 2];
        for (int i = 0; i < bytes.length; i++) {
            int index;
            if (bytes[i] < 'A') {
                index = bytes[i] - '0';
            } else if (bytes[i] < 'a') {
                index = bytes[i] - 'A' + 10;
            } else {
                index = bytes[i] - 'a' + 10;
            }
            if (i % 2 == 0) {
                index <<= 4;
            }
            result[i / 2] |= index;
        }
        return result;
    }

    /**
     * The result is a 32-character uppercase hex string. On failure the input string is returned.
     */
    public static String getMD5String(String string) {
        try {
            byte[] bytes = getMD5Bytes(string);
            bytes = getHexBytes(bytes);
            string = new String(bytes, "utf-8");
        } catch (Exception e) {
            CustomLogService.exception(e);
        }
        return string;
    }

    /**
     * The key is hashed with MD5 into a 16-byte AES key. Empty content is returned as is. Output
     * is Base64 with no line breaks.
     */
    public static String encrypt(String key, String content) {
        if (!Tools.isEmpty(content)) {
            try {
                Cipher cipher = Cipher.getInstance(AES);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getMD5Bytes(key), AES));
                byte[] result = cipher.doFinal(content.getBytes("utf-8"));
                result = Base64.encode(result, Base64.NO_WRAP);
                content = Tools.getString(result);
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return content;
    }

    /**
     * Needs a non-empty key and content. A wrong key or bad Base64 throws inside the try, which is
     * logged, and the ciphertext comes back unchanged.
     */
    public static String decrypt(String key, String content) {
        if (!Tools.isEmpty(key) && !Tools.isEmpty(content)) {
            try {
                Cipher cipher = Cipher.getInstance(AES);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getMD5Bytes(key), AES));
                byte[] result = Base64.decode(content, Base64.NO_WRAP);
                result = cipher.doFinal(result);
                if (result != null) {
                    content = Tools.getString(result);
                }
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return content;
    }

    /**
     * The hex key must decode to 16, 24 or 32 bytes. Any other length makes Cipher.init throw,
     * which is logged, and content is returned. Output is uppercase hex, twice the ciphertext
     * length.
     */
    public static String encryptHex(String key, String content) {
        if (!Tools.isEmpty(content)) {
            try {
                Cipher cipher = Cipher.getInstance(AES);
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getBytesFromHex(key), AES));
                byte[] result = cipher.doFinal(Tools.getBytes(content));
                result = getHexBytes(result);
                content = Tools.getString(result);
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return content;
    }

    /**
     * Both hex strings are decoded before the try, and then the cipher is run over the decoded
     * bytes.
     */
    public static String decryptHex(String key, String content) {
        if (!Tools.isEmpty(key) && !Tools.isEmpty(content)) {
            byte[] keyBytes = getBytesFromHex(key);
            byte[] contentBytes = getBytesFromHex(content);
            try {
                Cipher cipher = Cipher.getInstance(AES);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, AES));
                byte[] result = cipher.doFinal(contentBytes);
                content = Tools.getString(result);
            } catch (Exception e) {
                CustomLogService.exception(e);
            }
        }
        return content;
    }

}

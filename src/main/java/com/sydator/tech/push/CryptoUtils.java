/*
 * Provides a hex digest helper and string encryption for the push code: md5HexBytes turns a string
 * into uppercase hex bytes, which aesEncrypt and aesDecrypt use as key material, and ciphertext
 * travels as single-line Base64 text. Each public method catches every exception, logs it through
 * PushLog and returns its input unchanged, so callers never see a failure, only an unconverted
 * value.
 */
package com.sydator.tech.push;

import android.util.Base64;

import com.sydator.tech.utils.Tools;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Crypto Utils.
 */
class CryptoUtils {

    /**
     * Index n gives the hex digit for a 4-bit value n, so 10 maps to 'A'.
     */
    private static String HEX_CHARS = "0123456789ABCDEF";
    /**
     * 计算摘要并转为十六进制字符串.
     *
     * @param content 原始数据.
     *                <p>
     * @return 十六进制摘要, 出错时返回原数据.
     */
    public static String md5(String content) {
        try {
            // If md5HexBytes fell back to the content's own bytes, this gives back text close to
            // the content itself.
            return new String(md5HexBytes(content), "utf-8");
        } catch (Exception e) {
            PushLog.logException(e);
            return content;
        }
    }

    private static byte[] md5HexBytes(String content) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("");
            md5.reset();
            md5.update(content.getBytes());
            byte[] binaryData = md5.digest();
            // Each digest byte becomes two hex characters, so the output is twice the digest
            // length.
            byte[] hexBytes = new byte[binaryData.length * 2];
            for (int i = 0; i < binaryData.length; i++) {
                // The unsigned shift and mask take the high nibble: for byte 0xA7 this gives 0xA
                // and so 'A', and the next line takes the low nibble 0x7 and so '7'.
                hexBytes[i * 2] = (byte) HEX_CHARS.charAt((binaryData[i] >>> 4) & 0xF);
                hexBytes[i * 2 + 1] = (byte) HEX_CHARS.charAt((binaryData[i]) & 0xF);
            }
            return hexBytes;
        } catch (Exception e) {
            PushLog.logException(e);
            // On failure the key material is the content's bytes from Tools.getBytes, so its
            // length then depends on the input.
            return Tools.getBytes(content);
        }
    }

    /**
     * AES加密数据.
     *
     * @param key  秘钥KEY.
     * @param text 待加密数据.
     * <p>
     * @return 加密后的数据.
     */
    public static String aesEncrypt(String key, String text) {
        if (!Tools.isEmpty(text)) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                // The key is the hex text of the digest, not the raw digest; its byte length
                // decides which key size the cipher is asked to accept.
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5HexBytes(key), "AES"));
                byte[] encryptedBytes = cipher.doFinal(text.getBytes("utf-8"));
                // NO_WRAP keeps the Base64 on one line so it can be stored or sent as a single
                // string.
                byte[] encodeBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
                return new String(encodeBytes, "utf-8");
            } catch (Exception e) {
                PushLog.logException(e);
            }
        }
        // Empty input and any failure both return the text as given, so the return value alone
        // does not show whether encryption happened.
        return text;
    }

    /**
     * AES解密数据.
     *
     * @param key  秘钥KEY.
     * @param text 待解密数据.
     * <p>
     * @return 解密后的数据.
     */
    public static String aesDecrypt(String key, String text) {
        if (!Tools.isEmpty(text)) {
            try {
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5HexBytes(key), "AES"));
                // The input must be Base64 produced with the same key; otherwise decode or doFinal
                // throws and the original text is returned.
                byte[] plainBytes = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
                if (plainBytes != null) {
                    return new String(plainBytes, "utf-8");
                }
            } catch (Exception e) {
                PushLog.logException(e);
            }
        }
        return text;
    }
}

/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, deriving both the key and
 * the IV from the UTF-8 bytes of one caller-given string. Ciphertext is passed around as Base64
 * text, and decrypt reverses encrypt only when it gets the same key string. Hex conversion helpers
 * are also provided.
 */
package com.prirelor.translator.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DES {

    /**
     * Callers pass this to encrypt and decrypt; only its first eight UTF-8 bytes are used, as both
     * key and IV.
     */
    public final static String DES_KEY_STRING = "CHANGEME";

    /**
     * DES加密
     *
     * @param source
     * @param desKeyString
     * @return String
     * @throws Exception
     */
    public static String encrypt(String source, String desKeyString) throws Exception {
        Cipher cipher = Cipher
                .getInstance("DES/CBC/PKCS5Padding");
        // 创建密匙（加密）
        DESKeySpec dks = new DESKeySpec(desKeyString.getBytes("UTF-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = skf.generateSecret(dks);
        // The IV is the same first eight key bytes, so the same plaintext and key always give the
        // same ciphertext.
        IvParameterSpec initVector = new IvParameterSpec(desKeyString
                .getBytes("UTF-8"), 0, 8);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, initVector);
        byte[] result_des = cipher.doFinal(source.getBytes("UTF-8"));
        // Base64.DEFAULT wraps lines and adds a trailing newline, and decodeBase64 accepts that
        // form.
        return DES.encodeBase64(result_des);
    }

    /**
     * DES解密
     *
     * @param src          Base64字符串
     * @param desKeyString
     * @return String
     * @throws Exception
     */
    public static String decrypt(String src, String desKeyString) throws Exception {
        byte[] srcBytes = DES.decodeBase64(src);
        // 创建密匙（解密）
        Cipher cipher = Cipher
                .getInstance("DES/CBC/PKCS5Padding");
        // DES
        DESKeySpec dks = new DESKeySpec(desKeyString.getBytes("UTF-8"));
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        SecretKey securekey = skf.generateSecret(dks);
        IvParameterSpec initVector = new IvParameterSpec(desKeyString.getBytes("UTF-8"), 0, 8);
        cipher.init(Cipher.DECRYPT_MODE, securekey, initVector);
        byte result_des[] = cipher.doFinal(srcBytes);
        // Bytes are turned into text with the platform default charset, whereas encrypt encoded
        // the plaintext as UTF-8.
        String result = new String(result_des);
        return result;
    }

    /**
     * 转换十六进制字符串为字节数组
     *
     * @param src
     * @return byte []
     */
    public static byte[] convertHexString(String src) {
        // Two characters per byte; an odd trailing character is dropped, e.g. "0aff" gives {10,
        // -1}.
        byte[] ret = new byte[src.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            // parseInt throws NumberFormatException on non-hex pairs; values above 127 wrap to
            // negative bytes.
            ret[i] = (byte) Integer.parseInt(src.substring(i * 2, i * 2 + 2),
                    16);
        }
        return ret;
    }

    /**
     * 字节到十六进制的转换
     *
     * @param b
     * @return String
     */
    public static String toHexString(byte[] b) {
        // create a StringBuffer object
        StringBuffer buf = new StringBuffer();
        // loop through the byte array
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(b[i] & 0xff);
            // pad to two hex digits
            if (hex.length() < 2) {
                // Pads single digits, e.g. byte 10 becomes "0a", so each byte yields exactly two
                // lowercase hex characters.
                hex = "0" + hex;
            }
            buf.append(hex);
        }
        // return the converted string
        return buf.toString();
    }


    /**
     * Base64编码
     *
     * @param input
     * @return
     */
    public static String encodeBase64(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * Base64解码
     *
     * @param res
     * @return
     */
    public static byte[] decodeBase64(String res) {
        byte[] output = Base64.decode(res, Base64.DEFAULT);
        return output;
    }


}

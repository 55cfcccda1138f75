package com.prirelor.translator.common.rsa;

import android.util.Base64;

import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;

import javax.crypto.Cipher;

/**
 * RSA for request bodies: the UTF-8 text is encrypted with the server's public key (Rsa.publicKey)
 * in PKCS#1 blocks of at most 117 bytes, the 128-byte cipher blocks are joined and Base64-encoded
 * without line breaks. The server splits the decoded bytes into 128-byte blocks to decrypt.
 */
public class RSAUtils {

    /**
     * Block limit for a 1024-bit key: 128 bytes minus 11 bytes of PKCS#1 padding.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    public static String encode(String source) {
        if (source == null) {
            return "";
        }
        try {
            PublicKey key = Rsa.generatePublicKey("RSA", Rsa.publicKey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = source.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // For example, 300 bytes become blocks of 117, 117 and 66, giving 384 cipher bytes and
            // 512 Base64 chars. Empty text gives "".
            for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
                out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e("rsa encode failed: " + e.getMessage());
            return "";
        }
    }
}

/*
 * Converts strings to and from Base64 RSA ciphertext using one public key held in a static field.
 * Both public methods rebuild the key from that field through generatePublicKey on every call, so
 * a new field value takes effect on the next call. Encryption handles a single RSA block.
 * Decryption splits the decoded input into 128-byte blocks and joins their plaintexts. Any
 * exception in either method is swallowed, and the method returns null.
 */
package com.prirelor.translator.common.rsa;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Rsa {

    private static final String algorithm = "RSA";
    /**
     * The server's public key; the system property "prirelor.rsa.public" points it at another
     * server's key (e.g. the local stand-in's), as "prirelor.api.host" does for the address.
     */
    static String publicKey = System.getProperty("prirelor.rsa.public", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqIQ5a+CxT+ODkG/FPiZG8bkdI\r" +
            "2mQ9mbvJ9qXCOPcm3gEJZkFEBYwXBShEhCSR3ndttKQaIjJ0WRWGjKR1JdrpyzWD\r" +
            "oBphocMOoicHNP2gQBpCAQBy0GZw6xvVC4Wcr1ElaS39W5g8fTtuWgHV04e5qD28\r" +
            "Rs4YXtLqdl4Zqr6QzwIDAQAB");

    /**
     * 从字符串中获取公钥
     */
    static PublicKey generatePublicKey(String algorithm,
                                               String publicKeyKB64) throws NoSuchAlgorithmException, Exception {
        byte[] keyBytes;

        // The string must be Base64 of an X.509 SubjectPublicKeyInfo structure; a bad encoding or
        // an unknown algorithm reaches the caller as an exception.
        keyBytes = Base64.decode(publicKeyKB64, Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * 公钥加密
     */
    public static String encryptByPublic(String source) {
        String strEncrypt = null;
        try {
            PublicKey publicKey = generatePublicKey(algorithm, Rsa.publicKey);

            Cipher cipher = Cipher.getInstance(algorithm
                    + "/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            // A single doFinal call means the UTF-8 bytes must fit in one PKCS#1 block, which
            // holds at most the key's modulus length minus 11 bytes; longer input throws, and the
            // method returns null.
            byte[] result = cipher.doFinal(source.getBytes("UTF-8"));

            // Base64.DEFAULT inserts line breaks into long output.
            strEncrypt = new String(Base64.encode(result, Base64.DEFAULT));
        } catch (Exception e) {
        }
        return strEncrypt;
    }

    /**
     * 公钥解密
     */
    public static String decryptByPublic(String source) {
        String strDecrypt = null;
        try {
            PublicKey publicKey = generatePublicKey(algorithm, Rsa.publicKey);
            Cipher cipher = Cipher.getInstance(algorithm
                    + "/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);

            InputStream ins = new ByteArrayInputStream(Base64.decode(source, Base64.DEFAULT));
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            //按128字节分块解密
            byte[] buf = new byte[128];
            int bufl;
            while ((bufl = ins.read(buf)) != -1) {
                byte[] block;
                // A full read uses the buffer directly, while a short final read is copied into an
                // array of exactly that size, so 300 decoded bytes become blocks of 128, 128 and
                // 44 bytes.
                if (buf.length == bufl) {
                    block = buf;
                } else {
                    block = new byte[bufl];
                    for (int i = 0; i < bufl; i++) {
                        block[i] = buf[i];
                    }
                }
                //解密的数据加入到输出流
                writer.write(cipher.doFinal(block));
            }
            strDecrypt = new String(writer.toByteArray(), "utf-8");
        } catch (Exception e) {
        }
        return strDecrypt;
    }

}

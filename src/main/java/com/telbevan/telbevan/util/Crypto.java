/*
 * Encrypts and decrypts message bytes with one AES key that is built once from Config.CIPHER_KEY.
 * getInstance creates the singleton lazily using double-checked locking on a volatile field. Each
 * encrypt or decrypt call gets its own Cipher, so concurrent calls share only the key.
 */
package com.telbevan.telbevan.util;

import com.telbevan.telbevan.common.Config;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文加解密：AES/ECB/PKCS5Padding，密钥为 Config.CIPHER_KEY 的 MD5 摘要（16 字节）
 */
public final class Crypto {
    private static volatile Crypto instance;
    private final SecretKeySpec key;

    private Crypto() throws GeneralSecurityException {
        key = new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest(Config.CIPHER_KEY.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    public static Crypto getInstance() throws GeneralSecurityException {
        if (instance == null) {
            synchronized (Crypto.class) {
                if (instance == null) {
                    instance = new Crypto();
                }
            }
        }
        return instance;
    }

    public byte[] encrypt(String text) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS5 padding always adds 1 to 16 bytes: a 5-byte text encrypts to 16 bytes, and a
        // 16-byte text encrypts to 32.
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal throws a GeneralSecurityException subclass if the input length is not a multiple
        // of 16 or the padding is wrong after decryption.
        return cipher.doFinal(data);
    }
}

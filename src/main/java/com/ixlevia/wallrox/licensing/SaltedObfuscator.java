/*
 * Encrypts and decrypts short strings for storage with AES-CBC, using a key derived once by PBKDF2
 * from the package name and device id with the given salt. Each value is prefixed with a fixed
 * header and the name it is stored under before encryption, so decryption can tell whether the
 * text belongs to that name. The two ciphers are built once in the constructor and reused by every
 * call.
 */
package com.ixlevia.wallrox.licensing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** AES over the stored licence values, keyed from the salt, the package and the device id. */
public class SaltedObfuscator {

    private static final byte[] IV = {16, 74, 71, -80, 32, 101, -47, 72, 117, -14, 0, -29, 70, 65, -12, 74};
    private static final String HEADER = "com.ixlevia.wallrox.licensing|";
    private final Cipher encryptor;
    private final Cipher decryptor;

    public SaltedObfuscator(byte[] salt, String packageName, String deviceId) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // The password is the package name followed directly by the device id, so a different
            // device id yields a different key.
            char[] password = (packageName + deviceId).toCharArray();
            SecretKeySpec key = new SecretKeySpec(
                    factory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded(), "AES");
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(IV));
        } catch (GeneralSecurityException e) {
            // Missing algorithms become an unchecked exception, so construction fails outright.
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /** The value, tied to its key, encrypted and base64-encoded. */
    public String obfuscate(String original, String key) {
        try {
            // For key "lastResponse" and value "256" the plaintext is the header, then
            // "lastResponse", then "256".
            byte[] plain = (HEADER + key + original).getBytes(StandardCharsets.UTF_8);
            // NO_WRAP keeps the result on one line for storage.
            return Base64.encodeToString(encryptor.doFinal(plain), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("Invalid environment", e);
        }
    }

    /** The value back, or null when it was not written by this obfuscator for this key. */
    public String unobfuscate(String obfuscated, String key) {
        if (obfuscated == null) {
            return null;
        }
        try {
            String plain = new String(decryptor.doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), StandardCharsets.UTF_8);
            // The prefix is stripped by header length plus key length; any other prefix means
            // another key or writer and gives null.
            return plain.startsWith(HEADER + key) ? plain.substring(HEADER.length() + key.length()) : null;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}

/*
 * Encrypts the X-Content-ID header with AES-256 (CBC, PKCS5 padding) under a key the content
 * server shares. A random IV goes in front of the cipher text, and the whole is Base64 text.
 */
package hu.drabezo.learntopark.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {

    private static final byte[] KEY = "X-Content-ID shared AES-256 key!".getBytes(StandardCharsets.US_ASCII);
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * CBC needs an IV of one AES block, 16 bytes, and decrypt splits exactly this many bytes off
     * the front, so both sides depend on this length.
     */
    private static final int IV_LENGTH = 16;

    private AES256Cipher() {
        throw new IllegalStateException("Utility class");
    }

    public static String encrypt(String plainText) {
        // A fresh random IV on each call makes equal texts encrypt to different outputs; the IV is
        // not secret and travels in front of the cipher text.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, iv, plainText.getBytes(StandardCharsets.UTF_8));
        // copyOf leaves room after the IV for the cipher text. Example: "abc" pads to one 16-byte
        // block, giving 32 bytes in all, which Base64 writes as 44 characters.
        byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.getEncoder().encodeToString(result);
    }

    public static String decrypt(String cipherText) {
        byte[] data = Base64.getDecoder().decode(cipherText);
        // Invalid Base64 throws at decode, and input under 16 bytes makes copyOfRange throw
        // IllegalArgumentException; a body that is not whole blocks or has bad padding fails
        // inside run.
        byte[] decrypted = run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH),
                Arrays.copyOfRange(data, IV_LENGTH, data.length));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

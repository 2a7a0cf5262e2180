/*
 * Wraps DES ciphering with Base64 text on the outside: decrypt turns Base64 text into plaintext,
 * and encrypt turns bytes into Base64 ciphertext. Both use a JCE Cipher initialised with an IV.
 * The key and IV bytes are literals in the code, except for encrypt's key parameter. Strings are
 * converted with the platform default charset in both directions.
 */
package com.dalsaria.update.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {
    public DesUtil() {
    }

    public static String decrypt(String base64Body) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decodeBase64 = Base64.decode(base64Body);
        IvParameterSpec iv = new IvParameterSpec("".getBytes());
        // decrypt builds the key straight from raw bytes with SecretKeySpec. encrypt instead
        // derives its key through DESKeySpec and SecretKeyFactory, which requires at least eight
        // key bytes and uses only the first eight.
        SecretKeySpec key = new SecretKeySpec("".getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decryptedData = cipher.doFinal(decodeBase64);
        return new String(decryptedData);
    }

    public static String encrypt(String key, byte[] originalContent) throws Exception {
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("");
            IvParameterSpec iv = new IvParameterSpec("".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            byte[] encryptedData = cipher.doFinal(originalContent);
            return Base64.encode(encryptedData);
        } catch (Exception e) {
            // Every failure is rethrown wrapped in a plain Exception, so callers cannot catch the
            // specific crypto exception types.
            throw new Exception(e);
        }
    }

    /**
     * Encrypts the string's default-charset bytes with the key written in this method and returns
     * Base64 text.
     */
    public static String encryptString(String origin) throws Exception {
        return encrypt("", origin.getBytes());
    }

}

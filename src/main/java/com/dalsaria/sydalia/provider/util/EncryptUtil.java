package com.dalsaria.sydalia.provider.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameter values: AES/CBC over the MD5 of a key and of an IV, Base64 text.
 * The key and IV are not in the tree: they stay placeholders, and the server stand-in uses the same.
 */
public final class EncryptUtil {
    /**
     * Both values go through MD5 before use, so strings of any length give valid sizes.
     */
    private static final String KEY = "YOUR_PARAM_KEY";
    private static final String IV = "YOUR_PARAM_IV";
    private static final EncryptUtil instance = new EncryptUtil();

    public static EncryptUtil getInstance() {
        return instance;
    }

    public String encrypt(String value) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException {
        // PKCS5 padding rounds up to whole 16-byte blocks: 5 bytes give 16 and 16 bytes give 32.
        // Base64 then turns 16 bytes into 24 characters.
        byte[] data = cipher(Cipher.ENCRYPT_MODE, KEY, IV).doFinal(value.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps line breaks out of the value sent as a parameter.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static Cipher cipher(int mode, String key, String iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        // MD5 yields 16 bytes, which is an AES-128 key and one AES block for the IV.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // A new Cipher on every call, since a Cipher must not be shared between threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(md5.digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(md5.digest(iv.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}

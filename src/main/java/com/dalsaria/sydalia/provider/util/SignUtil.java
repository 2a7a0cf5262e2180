/*
 * Hex MD5 of the text's UTF-8 bytes, with each byte written as two digits, giving 32 characters.
 */
package com.dalsaria.sydalia.provider.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signature: the lower-case hex MD5 of the text.
 */
public final class SignUtil {
    public static String sign(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads, so byte 0x0a gives "0a"; a negative byte such as -1 gives "ff",
                // because Formatter treats a Byte as unsigned.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

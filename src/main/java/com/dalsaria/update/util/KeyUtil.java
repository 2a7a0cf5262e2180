package com.dalsaria.update.util;

import java.security.MessageDigest;

public class KeyUtil {

    /**
     * The key sent as mmkey: the MD5 of the text (the package name), in hex.
     */
    public static String generateKey(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, so the key is always 32
            // characters long.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, yields "" instead of an exception.
            return "";
        }
    }
}

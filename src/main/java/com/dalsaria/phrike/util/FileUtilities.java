/*
 * Builds two MD5 strings in lower-case hex through toHex: one from a url's UTF-8 bytes, used as a
 * download file name, and one from a file's contents.
 */
package com.dalsaria.phrike.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtilities {

    /**
     * The download file's name: the MD5 of its url, in hex.
     */
    public static String getMd5FileName(String url) {
        try {
            // MD5 always produces 16 bytes, so the name is 32 hex characters.
            return toHex(MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")));
        } catch (Exception e) {
            // When hashing fails, the name is the url's hashCode in decimal, which can start with
            // a minus sign.
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * The MD5 of the file's bytes in lower-case hex; "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks, so memory use does not grow with the file's size.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return toHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask turns a signed byte into 0 to 255, so -1 becomes "ff" rather than a
            // negative value; %02x pads 10 to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

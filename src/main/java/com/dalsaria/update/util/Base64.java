/*
 * Encodes bytes to Base64 text and decodes it back, using the usual alphabet with '=' padding.
 * encode writes four characters per three input bytes and inserts a space after every 15 groups.
 * decodeToStream skips whitespace and control characters between groups, so encoded output decodes
 * without stripping those spaces. decode collects the bytes in memory and returns them.
 */
package com.dalsaria.update.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public Base64() {
    }

    /**
     * Maps one Base64 character to its 6-bit value; for example, 'a' gives 26 and '0' gives 52.
     * '=' maps to 0 so padding adds zero bits, and any other character throws RuntimeException.
     */
    private static int decodeChar(char c) {
        if (c >= 65 && c <= 90) {
            return c - 65 + 0;
        } else if (c >= 97 && c <= 122) {
            return c - 97 + 26;
        } else if (c >= 48 && c <= 57) {
            return c - 48 + 26 + 26;
        } else {
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                case '=':
                    return 0;
                default:
                    throw new RuntimeException("unexpected code: " + c);
            }
        }
    }

    public static String encode(byte[] bs) {
        int b;
        StringBuffer out = new StringBuffer((bs.length * 3) / 2);
        int remain = bs.length;
        int groups = 0;

        int i = 0;

        // Each full group packs three bytes into 24 bits and emits four 6-bit indexes. For "Man"
        // (0x4D 0x61 0x6E), b is 0x4D616E and the output is "TWFu".
        for (; i <= remain - 3; i += 3) {
            b = (bs[i] & 255) << 16 | (bs[i + 1] & 255) << 8 | bs[i + 2] & 255;
            out.append(ALPHABET[b >> 18 & 63]);
            out.append(ALPHABET[b >> 12 & 63]);
            out.append(ALPHABET[b >> 6 & 63]);
            out.append(ALPHABET[b & 63]);
            // a space separates every 15 groups of four characters
            if (groups++ >= 14) {
                groups = 0;
                out.append(" ");
            }
        }

        // Two leftover bytes give three characters and one '='. One leftover byte gives two
        // characters and "=="; for example, the single byte 'M' becomes "TQ==".
        if (i == remain - 2) {
            b = (bs[i++] & 255) << 16 | (bs[i] & 255) << 8;
            out.append(ALPHABET[b >> 18 & 63]);
            out.append(ALPHABET[b >> 12 & 63]);
            out.append(ALPHABET[b >> 6 & 63]);
            out.append("=");
        } else if (i == remain - 1) {
            b = (bs[i] & 255) << 16;
            out.append(ALPHABET[b >> 18 & 63]);
            out.append(ALPHABET[b >> 12 & 63]);
            out.append("==");
        }

        return out.toString();
    }

    /**
     * Reads four characters at a time, so whitespace is allowed only between groups. A final group
     * shorter than four characters makes charAt throw StringIndexOutOfBoundsException.
     */
    private static void decodeToStream(String in, OutputStream out) throws IOException {
        int length = in.length();
        int i = 0;

        while (true) {
            while (i < length && in.charAt(i) <= ' ') {
                ++i;
            }

            if (i == length) {
                return;
            }

            int b = (decodeChar(in.charAt(i)) << 18) + (decodeChar(in.charAt(i + 1)) << 12) + (decodeChar(in.charAt(i + 2)) << 6) + (decodeChar(in.charAt(i + 3)) << 0);
            out.write(b >> 16 & 255);
            // A '=' in the third position means the group carried one byte, and a '=' in the
            // fourth position means two. Decoding stops there, so anything after the first padded
            // group is ignored.
            if (in.charAt(i + 2) == '=') {
                return;
            }

            out.write(b >> 8 & 255);
            if (in.charAt(i + 3) == '=') {
                return;
            }

            out.write(b >> 0 & 255);
            i += 4;
        }
    }

    public static byte[] decode(String str) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            decodeToStream(str, out);
        } catch (IOException e) {
            throw new RuntimeException();
        }

        byte[] res = out.toByteArray();

        try {
            out.close();
        } catch (IOException e) {
            System.err.println("Error while decoding BASE64: " + e.toString());
        }

        return res;
    }
}

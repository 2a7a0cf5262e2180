package com.dalsaria.phrike.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    /**
     * Percent-encodes the characters a url from the server may carry raw (spaces, non-ASCII),
     * leaving its structure (: / ? & = # % +) as it is.
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // Printable ASCII other than space passes through, so existing "%xx" escapes are not
            // encoded twice.
            if (c > 0x20 && c < 0x7f) {
                sb.append(c);
            } else {
                try {
                    // URLEncoder writes a space as "+"; it is turned into "%20". An "é" becomes
                    // "%C3%A9".
                    sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}

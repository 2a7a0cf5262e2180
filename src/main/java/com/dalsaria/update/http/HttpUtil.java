/*
 * Blocking form-POST helper. It encodes the map as key=value pairs joined by '&', writes them over
 * HttpURLConnection with 5-second connect and read timeouts, and returns the whole reply body as
 * UTF-8 text. Errors are logged and turned into null rather than thrown, and the finally block
 * disconnects the connection once it has been opened.
 */
package com.dalsaria.update.http;

import com.dalsaria.update.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * Form POST of the params; the reply body, or null when the url is empty, the request fails
     * or the reply is not 200.
     */
    public static String post(String url, Map<String, Object> params) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Only values are URL-encoded; keys go as they are, and a null value becomes
                // "null". For example, {"a":"x y"} gives a=x+y.
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any status but 200, even 201 or 204, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("HttpUtil", url + " -> " + conn.getResponseCode());
                return null;
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                // Reads in 4096-byte chunks until end of stream, and the body is buffered whole
                // before decoding, so a multi-byte character split across chunks still decodes
                // correctly.
                while ((n = in.read(buffer)) != -1) {
                    result.write(buffer, 0, n);
                }
            }
            return result.toString("UTF-8");
        } catch (Exception e) {
            Logger.error("HttpUtil", url + " -> " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

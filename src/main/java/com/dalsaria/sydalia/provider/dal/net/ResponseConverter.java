/*
 * Turns raw response bytes into the type a request asks for: the bytes are read into a String,
 * which is returned as is when String is wanted and is otherwise parsed as JSON through JsonUtil.
 */
package com.dalsaria.sydalia.provider.dal.net;

import com.dalsaria.sydalia.provider.util.JsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class ResponseConverter implements com.allalor.dal.request.core.converter.ResponseConverter {
    private String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int readBytes;
        while ((readBytes = in.read(buf)) != -1) {
            bos.write(buf, 0, readBytes);
        }
        // No charset is passed, so the bytes are decoded with the platform default.
        return new String(bos.toByteArray());
    }

    @Override
    public <T> T convert(com.allalor.dal.request.core.model.XRequest request, byte[] source, Type type) {
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(source);
            String s = readStream(bis);
            // Only the exact String class takes this path; any other type, generic ones included,
            // goes to the JSON parser.
            if (type == String.class) {
                return (T) s;
            }
            return JsonUtil.getInstance().fromJson(s, type);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            return null;
        } finally {
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

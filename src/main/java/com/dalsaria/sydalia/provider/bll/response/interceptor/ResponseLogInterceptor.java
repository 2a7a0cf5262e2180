package com.dalsaria.sydalia.provider.bll.response.interceptor;

import com.dalsaria.xlog.XLog;

public class ResponseLogInterceptor implements com.allalor.dal.request.core.c.a_2 {

    private static final String TAG = ResponseLogInterceptor.class.getSimpleName();

    @Override
    public byte[] a(com.allalor.dal.request.core.d.a_2 request, byte[] bytes) {
        // Decodes the body with the platform default charset only for the log; the bytes are
        // returned unchanged.
        XLog.debug("db_response", "url = " + request.a()+ "  response = " + new String(bytes));
        return bytes;
    }
}

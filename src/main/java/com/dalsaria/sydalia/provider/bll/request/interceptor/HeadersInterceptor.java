package com.dalsaria.sydalia.provider.bll.request.interceptor;

public class HeadersInterceptor implements com.allalor.dal.request.core.c.b {

    @Override
    public void a(com.allalor.dal.request.core.d.a_2 request) {
        // Every request gets these two headers.
        request.a("Accept-Encoding", "gzip");
        request.a("Content-Type", "application/json;charset=utf-8");
    }

}

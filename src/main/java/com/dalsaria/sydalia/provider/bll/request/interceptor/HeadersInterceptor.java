/*
 * Adds two fixed headers to each request it runs on, accepting gzip responses and declaring a
 * UTF-8 JSON body.
 */
package com.dalsaria.sydalia.provider.bll.request.interceptor;

import com.allalor.dal.request.core.callback.ParamEncryptor;
import com.allalor.dal.request.core.model.XRequest;

public class HeadersInterceptor implements ParamEncryptor {

    @Override
    public void encryptParams(XRequest request) {
        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("Content-Type", "application/json;charset=utf-8");
    }

}

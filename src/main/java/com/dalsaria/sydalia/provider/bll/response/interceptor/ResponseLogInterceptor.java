/*
 * Logs each response body with its request URL under the db_response tag and passes the bytes on
 * unchanged.
 */
package com.dalsaria.sydalia.provider.bll.response.interceptor;

import com.allalor.dal.request.core.callback.RequestEncryptor;
import com.allalor.dal.request.core.model.XRequest;
import com.dalsaria.xlog.XLog;

public class ResponseLogInterceptor implements RequestEncryptor {

    private static final String TAG = ResponseLogInterceptor.class.getSimpleName();

    @Override
    public byte[] encrypt(XRequest request, byte[] bytes) {
        // Bytes are decoded with the platform default charset for logging only.
        XLog.debug("db_response", "url = " + request.getUrl()+ "  response = " + new String(bytes));
        return bytes;
    }
}

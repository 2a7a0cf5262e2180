/*
 * Receives a request together with the value it produced.
 */
package com.allalor.dal.request.core.callback;

import com.allalor.dal.request.core.model.XRequest;

public interface ResultCallback {
    void onResult(XRequest request, Object rtnValue);
}

/*
 * Holds a part name with its OkHttp request body; XRequest keeps these keyed by name as file
 * parameters.
 */
package com.allalor.dal.request.core.body;

import okhttp3.RequestBody;

public class RequestPart {
    private String name;
    private RequestBody body;

    public String getName() {
        return name;
    }

    public RequestBody getBody() {
        return body;
    }
}

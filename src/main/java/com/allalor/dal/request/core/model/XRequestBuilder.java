/*
 * Subclass of OkHttp's Request.Builder that adds only a static factory.
 */
package com.allalor.dal.request.core.model;

import okhttp3.Request;

public class XRequestBuilder extends Request.Builder{
    public static XRequestBuilder create(){
        return new XRequestBuilder();
    }
}

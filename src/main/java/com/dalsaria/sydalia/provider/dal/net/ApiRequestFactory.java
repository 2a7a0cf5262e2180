package com.dalsaria.sydalia.provider.dal.net;

import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;

/**
 * Builds requests whose URLs are made absolute and which share a single ResponseConverter.
 */
public class ApiRequestFactory {

    private ResponseConverter converter = new ResponseConverter();

    public com.allalor.dal.request.core.d.a_2 buildRequest(String url) {
        return com.allalor.dal.request.core.d.a_2.b(ApiEndpoints.resolveUrl(url))
                .a(converter);
    }

}

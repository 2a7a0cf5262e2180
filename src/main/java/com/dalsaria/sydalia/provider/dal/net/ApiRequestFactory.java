/*
 * Creates network requests whose URL is resolved against the configured API host and whose
 * responses all pass through the one ResponseConverter this factory holds.
 */
package com.dalsaria.sydalia.provider.dal.net;

import com.allalor.dal.request.core.model.XRequest;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;

public class ApiRequestFactory {

    private ResponseConverter converter = new ResponseConverter();

    public XRequest buildRequest(String url) {
        return XRequest.create(ApiEndpoints.resolveUrl(url))
                .setResponseConverter(converter);
    }

}

/*
 * Creates a fresh ApiRequestFactory on every call; RepositoryComponent memoizes it.
 */
package com.dalsaria.sydalia.provider.bll.inject.net;

import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;

public class NetworkModule {

    public ApiRequestFactory provideNetClient() {
        return new ApiRequestFactory();
    }
}

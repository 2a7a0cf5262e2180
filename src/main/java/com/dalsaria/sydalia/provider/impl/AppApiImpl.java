/*
 * Fetches the recommended-app list for a box. It sends one POST to /v1/applist with the box value,
 * subscribes through subscribeOnDefault, passes the reply through the base provider's
 * checkBizResponse and then unwraps its data list. The fields are filled by the component
 * injection in the constructor, so the request chain depends on that injection having run.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.sydalia.provider.dal.net.response.home.RecommendAppResponse;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;

import java.util.List;

import io.reactivex.Observable;

/**
 * The recommended apps offered for download on this box.
 */
public class AppApiImpl extends BaseProvider implements AppApi {
    ApiRequestFactory httpClient;
    SharedPrefsHelper prefs;

    public AppApiImpl() {
        getComponent().inject(this);
    }

    @Override
    public Observable<List<PhrikeAppEntity>> getDownloadApps(String box) {
        // The order matters: checkBizResponse sees the whole envelope before map strips it down to
        // the list, so getData is read only after that check.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/applist"))
                .usePost()
                .addParameter("box", box)
                .request(RecommendAppResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(RecommendAppResponse::getData);
    }
}

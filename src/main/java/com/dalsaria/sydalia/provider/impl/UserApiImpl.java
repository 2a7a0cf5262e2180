/*
 * Fetches users and carries out the login exchange over HTTP. The two user lookups each post one
 * parameter and pass the response through checkBizResponse before unwrapping the User. The login
 * methods work differently. fetchWxCode goes through XRequest directly rather than the injected
 * httpClient and parses a raw string. verifyLoginCode maps the response to a Boolean instead of
 * raising an error when the business code fails.
 */
package com.dalsaria.sydalia.provider.impl;

import android.annotation.SuppressLint;

import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.net.config.ApiEndpoints;
import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;
import com.dalsaria.sydalia.provider.dal.net.response.login.LoginUrlResponse;
import com.dalsaria.sydalia.provider.dal.net.response.login.UserResponse;
import com.dalsaria.sydalia.provider.support.bridge.compat.SchedulerTransformers;
import com.allalor.dal.request.core.model.XRequest;

import io.reactivex.Observable;

public class UserApiImpl extends BaseProvider implements UserApi {


    /**
     * Package-private so UserApiMembersInjector can set it; it is null until the inject call in
     * the constructor.
     */
    ApiRequestFactory httpClient;

    public UserApiImpl() {
        super();
        getComponent().inject(this);
    }

    @Override
    public Observable<User> getUserById(long uid) {
        // Sends the numeric id as the uid parameter to /v2/getUserInfo.
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v2/getUserInfo"))
                .usePost()
                .addParameter("uid", uid)
                .request(UserResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(UserResponse::getData);
    }

    @Override
    public Observable<User> getUserByAuthId(String authid) {
        return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/uinfo"))
                .usePost()
                .addParameter("authid", authid)
                .request(UserResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(UserResponse::getData);
    }

    /**
     * Worked example: for the body wx_code='abc'; of length 14, lastIndexOf gives 0 and the cut
     * starts at 0 + 8 = 8. It ends before index 13, which leaves 'abc', and removing the quotes
     * gives abc. The 120-second timeout is the only one this class sets.
     */
    @Override
    public Observable<String> fetchWxCode(String wxUrl, String qrCodeImageUrl) {
        // 截取响应中 wx_code= 之后的内容，去掉末尾字符与单引号
        return XRequest.create(wxUrl).useGet().setTimeoutSeconds(120L).request(String.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .map(s -> s.substring(s.lastIndexOf("wx_code=") + 8, s.length() - 1).replace("'", ""));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<Boolean> verifyLoginCode(String verifyUrl, String wxCode) {
        // Joins with &, so verifyUrl must already carry a query string. The Boolean comes from
        // isBizSucceed(false), so a failed code gives false rather than an error, and the 1002
        // handling in checkBizResponse does not run.
        return httpClient.buildRequest(verifyUrl + "&code=" + wxCode).useGet()
                .request(BaseHttpResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault()).map(baseHttpResponse -> baseHttpResponse.isBizSucceed(false));
    }

    @Override
    public Observable<LoginUrl> getLoginUrl() {
       // Posts with no parameters and unwraps the LoginUrl after the business check.
       return httpClient.buildRequest(ApiEndpoints.resolveUrl("/v1/loginurl"))
                .usePost()
                .request(LoginUrlResponse.class)
                .compose(SchedulerTransformers.subscribeOnDefault())
                .compose(checkBizResponse())
                .map(LoginUrlResponse::getData);
    }
}

/*
 * Contract for looking up a user by numeric id or by auth id, and for the login steps: get a login
 * URL, fetch a code and verify it.
 */
package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;

import io.reactivex.Observable;

public interface UserApi {

    Observable<User> getUserById(long uid);

    Observable<User> getUserByAuthId(String authId);

    Observable<String> fetchWxCode(String wxUrl, String qrCodeImageUrl);

    Observable<Boolean> verifyLoginCode(String verifyUrl, String wxCode);

    Observable<LoginUrl> getLoginUrl();
}

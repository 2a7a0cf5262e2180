package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.account.User;
import com.dalsaria.sydalia.provider.dal.net.entity.login.LoginUrl;

import io.reactivex.q;

/**
 * Account and QR-code login calls.
 */
public interface UserApi {

    q<User> getUserById(long uid);

    q<User> getUserByAuthId(String Authid);

    /**
     * Emits the code cut out of the page at wxUrl.
     */
    q<String> fetchWxCode(String wxUrl, String qrCodeImageUrl);

    /**
     * Emits whether the verify call reported business success.
     */
    q<Boolean> verifyLoginCode(String verifyUrl, String constantScanner);

    q<LoginUrl> getLoginUrl();
}

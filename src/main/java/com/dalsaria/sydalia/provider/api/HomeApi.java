/*
 * Contract for home data: setters that persist about-us, agreement, version and homemark values,
 * Observable fetches for home info, lines and token checks, and void calls that log out or refresh
 * the user and white list.
 */
package com.dalsaria.sydalia.provider.api;

import com.dalsaria.sydalia.provider.dal.net.entity.home.CheckToken;
import com.dalsaria.sydalia.provider.dal.net.entity.home.HomeInfo;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;

import io.reactivex.Observable;

import java.util.List;

public interface HomeApi {

    void saveAboutUs(HomeInfo.ContactBean contactBean);

    void saveAgreement(String agreement);

    void saveNewVersion(String versionName, int versionCode);

    void saveHomemark(String homemark);

    Observable<HomeInfo> fetchHomeInfo();

    void logout();

    void refreshUser();

    void refreshWhiteList();

    String getProxyConfig();

    Observable<List<LineParent>> fetchLines();

    Observable<CheckToken> checkToken();

    String getHomemark();

}

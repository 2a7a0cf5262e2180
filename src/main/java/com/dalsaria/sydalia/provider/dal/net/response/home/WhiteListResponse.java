/*
 * Response that carries one comma-separated string and turns it into a set of entries on request.
 */
package com.dalsaria.sydalia.provider.dal.net.response.home;

import android.text.TextUtils;

import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class WhiteListResponse extends BaseHttpResponse {
    private String data;
    public String getData() {
        return data;
    }
    /**
     * Builds a new set on each call. Null or empty data gives an empty set, and "a,b,a" gives {a,
     * b}; spaces around entries are not trimmed.
     */
    public Set<String> getWhiteList() {
        Set<String> whiteList = new HashSet<>();
        if (TextUtils.isEmpty(data)) {
            return whiteList;
        }
        whiteList.addAll(Arrays.asList(data.split(",")));
        return whiteList;
    }
}

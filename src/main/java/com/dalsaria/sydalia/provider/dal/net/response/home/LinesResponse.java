/*
 * Response type extending BaseHttpResponse whose payload is a list of LineParent entries; getData
 * returns the stored list itself.
 */
package com.dalsaria.sydalia.provider.dal.net.response.home;

import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

import java.util.List;

public class LinesResponse extends BaseHttpResponse {
    private List<LineParent> data;

    public List<LineParent> getData() {
        return data;
    }
}

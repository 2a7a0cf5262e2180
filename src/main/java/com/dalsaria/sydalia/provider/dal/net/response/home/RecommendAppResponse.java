/*
 * Response type extending BaseHttpResponse whose payload is a list of PhrikeAppEntity items.
 * getData returns the stored list reference, and setData replaces it without copying.
 */
package com.dalsaria.sydalia.provider.dal.net.response.home;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.dalsaria.sydalia.provider.dal.net.response.BaseHttpResponse;

import java.util.List;

public class RecommendAppResponse extends BaseHttpResponse {

    private List<PhrikeAppEntity> data;

    public List<PhrikeAppEntity> getData() {
        return data;
    }

    public void setData(List<PhrikeAppEntity> data) {
        this.data = data;
    }
}

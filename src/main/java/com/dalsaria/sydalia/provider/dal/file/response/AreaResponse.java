/*
 * Wraps the whole area list as ProvinceEntity objects in the field items; its toString prints each
 * province and, through them, every city in one string.
 */
package com.dalsaria.sydalia.provider.dal.file.response;

import com.dalsaria.sydalia.provider.dal.file.entity.area.ProvinceEntity;

import java.io.Serializable;

public class AreaResponse implements Serializable {

    private java.util.List<ProvinceEntity> items;

    public java.util.List<ProvinceEntity> getItems() {
        return items;
    }

    public void setItems(java.util.List<ProvinceEntity> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "AreaResponse{" +
                "items=" + items +
                '}';
    }
}

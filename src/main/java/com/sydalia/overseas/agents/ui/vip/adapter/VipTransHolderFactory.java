package com.sydalia.overseas.agents.ui.vip.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsItem;
import com.sydalia.overseas.agents.ui.app.adapter.SimpleFilteredAdapter;
import com.wangjie.seizerecyclerview.b.d;

/**
 * Creates VipTransItemHolder rows that all share one data source.
 */
public class VipTransHolderFactory extends d {

    private final SimpleFilteredAdapter<GoodsItem> dataSource;

    public VipTransHolderFactory(Context context, SimpleFilteredAdapter<GoodsItem> dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public com.wangjie.seizerecyclerview.c a(ViewGroup parent) {
        return new VipTransItemHolder(parent, dataSource);
    }
}

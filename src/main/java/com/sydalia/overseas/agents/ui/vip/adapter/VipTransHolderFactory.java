/*
 * Supplies VipTransItemHolder rows to a seize RecyclerView adapter. It passes the same
 * SimpleFilteredAdapter to each holder, and each holder reads its GoodsItem from it by position.
 */
package com.sydalia.overseas.agents.ui.vip.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.dalsaria.sydalia.provider.dal.net.response.viptrans.GoodsItem;
import com.sydalia.overseas.agents.ui.app.adapter.SimpleFilteredAdapter;
import com.wangjie.seizerecyclerview.multi.SeizeHolderFactory;

public class VipTransHolderFactory extends SeizeHolderFactory {

    /**
     * The same data source object is shared by every holder this factory creates.
     */
    private final SimpleFilteredAdapter<GoodsItem> dataSource;

    public VipTransHolderFactory(Context context, SimpleFilteredAdapter<GoodsItem> dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    @Override
    public com.wangjie.seizerecyclerview.SeizeViewHolder createHolder(ViewGroup parent) {
        return new VipTransItemHolder(parent, dataSource);
    }
}

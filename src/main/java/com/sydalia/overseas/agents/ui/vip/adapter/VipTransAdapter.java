/*
 * Shows a list of Good items in a RecyclerView with one BuyVipItemView per row, giving each row
 * the shared click listener and its Good. setGoods and setListener only replace references;
 * nothing here notifies the RecyclerView, so changes appear only after the caller does that.
 */
package com.sydalia.overseas.agents.ui.vip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.sydalia.provider.dal.net.entity.buyvip.Good;
import com.sydalia.overseas.agents.ui.vip.contract.BuyVipItemView;

import java.util.List;

public class VipTransAdapter extends RecyclerView.Adapter{

    private List<Good> goods;
    private BuyVipItemView itemView;
    private BuyVipItemView.GoodClickListener listener;

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return goods==null?0: goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The itemView field only holds the most recently created or bound view; each bind reads
        // its row from the holder instead.
        itemView = new BuyVipItemView(parent.getContext());
        return new GoodsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        itemView = (BuyVipItemView) h.itemView;
        itemView.setListener(listener);
        // A position past the end, for example position 3 with 3 goods, keeps the row's previous
        // data but still updates its listener.
        if (goods!=null&&goods.size()-1>=position) {
            itemView.setData(goods.get(position));
        }
    }

    public void setListener(BuyVipItemView.GoodClickListener listener) {
        this.listener = listener;
    }

    public void setGoods(List<Good> goods) {
        this.goods = goods;
    }

    public class GoodsViewHolder extends RecyclerView.ViewHolder {

        public GoodsViewHolder(View itemView) {
            super(itemView);
        }
    }

}

/*
 * Holder that wraps one new AppItemView and reads its data from AppAdapter. onBind looks up the
 * item by sub-source position, caches it and applies its download status, or resets the view.
 * onUpdate, reached through the base class's once-per-cycle refresh, fills the full data from that
 * cached item. onBind must therefore run before onUpdate.
 */
package com.sydalia.overseas.agents.ui.app.adapter;

import android.view.ViewGroup;

import com.dalsaria.sydalia.provider.dal.net.entity.download.PhrikeAppEntity;
import com.sydalia.overseas.agents.ui.app.download.AppEntity;
import com.wangjie.seizerecyclerview.SeizePosition;
import com.wangjie.seizerecyclerview.SeizeViewHolder;

public class AppViewHolder extends AccessibleViewHolder {

    private AppItemView                 itemView;
    private AppAdapter                  adapter;
    private AppEntity                   appEntity;

    AppViewHolder(ViewGroup parent, final AppAdapter adapter, AppItemView.OnAppClickListener listener) {
        super(new AppItemView(parent.getContext()));
        this.adapter = adapter;
        // The view held by the base class is the AppItemView passed to super above.
        itemView = (AppItemView) view;
        itemView.setOnAppListener(listener);
    }

    @Override
    public void onBind(SeizeViewHolder holder, SeizePosition position) {
        // getItemAt gives null for an invalid index, and the branches below then only reset the
        // view.
        appEntity = adapter.getItemAt(position.getSubSourcePosition());
        if(appEntity != null){
            PhrikeAppEntity phrikeAppEntity = appEntity.getPhrikeAppEntity();
            if (phrikeAppEntity != null) {
                itemView.updateDownloadStatus(phrikeAppEntity);
            } else {
                itemView.resetViews();
            }
        }else {
            itemView.resetViews();
        }
    }

    @Override
    public void onUpdate(SeizeViewHolder holder, SeizePosition position) {
        // Skips the update when onBind found no item.
        if(appEntity == null)return;
        itemView.setRawData(appEntity);
    }


}

/*
 * RecyclerView adapter that lists PackageItems with an icon, a label and a switch, and lets each
 * row toggle its item's selected flag. It keeps the list it is given rather than a copy, so
 * toggles change the caller's items directly. Icons and labels are loaded through the
 * application's PackageManager on every bind. Each holder keeps the item it last bound, so its
 * click handler knows which item to flip.
 */
package com.sydalia.overseas.agents.ui.mode.appselect;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.VpnApplication;
import com.sydalia.overseas.agents.ui.base.ShadowLayout;
import com.sydalia.overseas.agents.ui.base.XSwitchButton;
import com.sydalia.overseas.agents.ui.mode.apps.PackageItem;

import java.util.List;

public class AppSelectAdapter extends RecyclerView.Adapter {

    private List<PackageItem> apps;

    private PackageManager packageManager;

    public AppSelectAdapter() {
        packageManager = VpnApplication.getInstance().getPackageManager();
    }

    @Override
    public int getItemCount() {
        // With no list set yet, the adapter shows zero rows.
        if (apps == null) {
            return 0;
        }
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemHolder, so the cast to AppItemHolder holds.
        bindItem((AppItemHolder) holder, position);
    }

    public void bindItem(AppItemHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    /**
     * Stores the reference only and sends no change notification; AppSelectDialog calls it before
     * the adapter is attached.
     */
    public void setApps(List<PackageItem> apps) {
        this.apps = apps;
    }

    public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return new AppItemHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.dialog_app_select_item, parent, false));
    }

    class AppItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnFocusChangeListener {

        private ShadowLayout card;
        private View background;
        private ImageView icon;
        private TextView title;
        private XSwitchButton toggle;

        private PackageItem app;

        AppItemHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.dialog_app_select_sl);
            background = itemView.findViewById(R.id.dialog_app_select_bg);
            // Click and focus listeners go on the card view, not on itemView.
            card.setRect(true);
            card.setOnClickListener(this);
            card.setOnFocusChangeListener(this);
            icon = itemView.findViewById(R.id.dialog_app_select_item_icon);
            title = itemView.findViewById(R.id.dialog_app_select_item_title);
            toggle = itemView.findViewById(R.id.dialog_app_select_item_switch);
        }

        /**
         * Rebinding replaces app, so a recycled holder acts on its new item.
         */
        public void bind(PackageItem app) {
            this.app = app;
            icon.setImageDrawable(app.getPackageInfo().applicationInfo.loadIcon(packageManager));
            title.setText(app.getPackageInfo().applicationInfo.loadLabel(packageManager));
            toggle.setChecked(app.isSelected());
        }

        @Override
        public void onClick(View view) {
            // Flips the bound item's flag, then mirrors it on the switch; nothing is stored until
            // the dialog closes and the activity saves the list.
            app.setSelected(!app.isSelected());
            toggle.setChecked(app.isSelected());
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focused rows get the highlight drawable and the first title colour; unfocused rows
            // turn transparent and take the second colour.
            if (hasFocus) {
                background.setBackgroundResource(R.drawable.shape_buy_vip_item);
            } else {
                background.setBackgroundColor(Color.TRANSPARENT);
            }
            title.setTextColor(view.getContext().getResources().getColor(hasFocus ?
                    R.color.colorTextTitle :
                    R.color.color_FFFFFF_a80));
        }
    }
}

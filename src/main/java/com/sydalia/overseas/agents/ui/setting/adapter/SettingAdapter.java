/*
 * Displays the settings rows built by SettingActivity and turns a click on each position into its
 * action: about dialog, update dialog, mode screen, line screen or agreement page. Rows are bound
 * from the SettingEntity list that the activity edits and then notifies. Each view holder restyles
 * itself on focus change with a selected frame, a scale animation, text colours and an arrow
 * image.
 */
package com.sydalia.overseas.agents.ui.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.layout.GonFrameLayout;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.html.HtmlActivity;
import com.sydalia.overseas.agents.ui.main.dialog.AboutUsDialog;
import com.sydalia.overseas.agents.ui.mode.ModeSelectActivity;
import com.sydalia.overseas.agents.ui.selectline.SelectLineActivity;
import com.sydalia.overseas.agents.ui.setting.entity.SettingEntity;
import com.sydalia.overseas.agents.ui.setting.update.UpdateDialog;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingViewHolder> {

    /**
     * The same list object SettingActivity passes in and later edits through getItems().
     */
    private List<SettingEntity> items;
    /**
     * Source of the about-us text for row 0 and the agreement value passed to HtmlActivity for row
     * 4.
     */
    private SharedPrefsHelper prefs;
    /**
     * Shared by all view holders: false until the first delayed scale has run, after which focus
     * changes scale at once.
     */
    private boolean animationPlayed;

    public SettingAdapter(List<SettingEntity> items){
        this.items = items;
        this.prefs =  new SharedPrefsHelper("dalsaria_vpn_global_prefs", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.newViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int pos) {
        bindItem(holder, pos);
    }

    public void bindItem(final SettingViewHolder holder, int pos) {
        holder.title.setText(items.get(pos).getTitle());
        holder.subtitle.setText(items.get(pos).getSubTitle());
        // TextUtils.isEmpty treats null and empty alike, so a row without a subtitle hides that
        // view entirely.
        holder.subtitle.setVisibility(TextUtils.isEmpty(items.get(pos).getSubTitle()) ? View.GONE : View.VISIBLE);
        // Clicks are dispatched on the bound position, so each action depends on the row order
        // SettingActivity builds.
        holder.itemView.setOnClickListener(v -> {
            if (pos == 0) {
                // 关于我们
                String aboutUs = prefs.getString("prefs_global_about_us", "");
                // An empty stored value makes the click do nothing.
                if (TextUtils.isEmpty(aboutUs)) {
                    return;
                }
                new AboutUsDialog(holder.itemView.getContext(), R.string.main_navigation_us_title, aboutUs).show();
                return;
            }
            if (pos == 1) {
                // 检查更新
                new UpdateDialog(holder.itemView.getContext()).show();
                return;
            }
            if (pos == 2) {
                ModeSelectActivity.start(holder.subtitle.getContext());
                return;
            }
            if (pos == 3) {
                SelectLineActivity.start(holder.subtitle.getContext());
                return;
            }
            if (pos == 4) {
                String agreement = prefs.getString("prefs_global_agreement", "");
                // As with row 0, an empty stored value makes the click do nothing.
                if (TextUtils.isEmpty(agreement)) {
                    return;
                }
                HtmlActivity.start(holder.itemView.getContext(), agreement);
            }
        });
    }

    public SettingViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row uses the item_select_lines layout; passing false for attachToRoot leaves
        // adding the view to the RecyclerView.
        return new SettingViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_select_lines, viewGroup, false));
    }

    public List<SettingEntity> getItems() {
        return items;
    }

    /**
     * Holds the row's views and restyles them when the row gains or loses focus.
     */
    public class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        GonTextView title;
        GonTextView subtitle;
        GonFrameLayout frameLayout;
        View arrowView;

        public SettingViewHolder(View itemView) {
            super(itemView);
            // The focus listener is set once per holder, not on each bind, so it stays in place
            // when holders are recycled.
            itemView.setOnFocusChangeListener(this);
            title = itemView.findViewById(R.id.select_lines_title);
            subtitle = itemView.findViewById(R.id.select_lines_subtitle);
            frameLayout = itemView.findViewById(R.id.item_frameLayout);
            arrowView = itemView.findViewById(R.id.right_arrow);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            frameLayout.setSelected(hasFocus);
            // the first focus change is delayed so the initial layout settles before scaling
            if (animationPlayed) {
                ScaleAnimUtil.toggleScale(hasFocus, v);
            } else {
                // Example: with animationPlayed false, the first focus change scales after 500 ms,
                // and any further change made before that callback runs also takes this delayed
                // path, because the flag is set only inside the callback.
                v.postDelayed(() -> {
                    ScaleAnimUtil.toggleScale(hasFocus, v);
                    animationPlayed = true;
                }, 500);
            }

            // Focused rows get dark text and unfocused rows get light text; the subtitle uses the
            // a50 colours and the title the a80 ones.
            title.setTextColor(v.getContext().getResources().getColor(hasFocus ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80));
            subtitle.setTextColor(v.getContext().getResources().getColor(hasFocus ? R.color.color_000000_a50 : R.color.color_FFFFFF_a50));
            arrowView.setBackgroundResource(hasFocus ? R.drawable.right_arrow_foc : R.drawable.right_arrow_nor);
        }
    }
}

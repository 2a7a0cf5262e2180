/*
 * Draws the line-group list for SelectLineActivity: the type-0 row is the auto-select toggle and
 * every other row opens a LineSelectDialog for its group. autoSelectBest caches the preference
 * flag and is read again each time a dialog closes, since picking a line in the dialog turns the
 * flag off. selectedLine is set from outside and is saved as the current line when the user turns
 * auto-select back on. Both row holders restyle themselves on focus change for remote or D-pad
 * navigation.
 */
package com.sydalia.overseas.agents.ui.selectline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.sydalia.provider.dal.net.entity.home.Line;
import com.dalsaria.sydalia.provider.dal.net.entity.home.LineParent;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.util.JsonUtil;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.selectline.dialog.LineSelectDialog;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;

import java.util.List;

public class SelectLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SharedPrefsHelper prefs;
    /**
     * The line saved by the auto-select row's click; it is set by the activity from the service's
     * first line VM or the "DEFAULT_LINE" event.
     */
    private Line selectedLine;
    /**
     * Read once here, refreshed after each dialog dismiss, and flipped to true in memory by the
     * auto-select click.
     */
    private boolean autoSelectBest;
    private List<LineParent> lineParents;

    public SelectLineAdapter() {
        prefs = new SharedPrefsHelper("PREFS_GLOBAL", Context.MODE_PRIVATE);
        autoSelectBest = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
    }

    @Override
    public int getItemCount() {
        // Before setLineParents is called the list is null, so the adapter reports zero rows.
        return lineParents == null ? 0 : lineParents.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the group's typeid: 0 gives the auto-select layout and any other value
        // gives a group row.
        return lineParents.get(position).getTypeid();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            return new AutoSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_select, parent, false));
        } else {
            return new LineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_lines, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AutoSelectViewHolder){
            AutoSelectViewHolder bh = ((AutoSelectViewHolder) holder);
            // Rebinding redraws the radio from the cached flag, so notifyDataSetChanged after a
            // dialog closes shows the flag's new value.
            int drawableId = autoSelectBest ? R.drawable.icon_radio_check:R.drawable.icon_radio_nor;
            bh.radioView.setBackgroundResource(drawableId);

        } else if (holder instanceof LineViewHolder){
            LineParent lp = lineParents.get(position);
            LineViewHolder bh = ((LineViewHolder) holder);
            bh.titleView.setText(lp.getTypename());
            bh.subtitleView.setText(lp.getSubTitle());
            // An empty or null subtitle hides the view, so only groups marked with the saved line
            // show a second line.
            bh.subtitleView.setVisibility(TextUtils.isEmpty(lp.getSubTitle())? View.GONE:View.VISIBLE);
            // The bound group is kept on the holder so that a click opens the dialog for the group
            // now shown, since holders are reused.
            bh.bind(lp);
        }
    }

    public void setSelectedLine(Line line) {
        selectedLine = line;
    }

    public void setLineParents(List<LineParent> lineParents) {
        this.lineParents = lineParents;
    }

    class AutoSelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{

        View radioView;
        TextView titleView;
        TextView subtitleView;
        ViewGroup parentView;


        AutoSelectViewHolder(View v) {
            super(v);
            v.setOnFocusChangeListener(this);
            v.setOnClickListener(this);

            radioView = v.findViewById(R.id.item_auto_select_radio);
            titleView = v.findViewById(R.id.select_lines_title);
            parentView = (ViewGroup) radioView.getParent();

            radioView.setBackgroundResource(autoSelectBest ? R.drawable.icon_radio_check : R.drawable.icon_radio_nor);
        }

        @Override
        public void onClick(View v) {
            // The click can only turn auto-select on; it never turns it off. If it was off, the
            // flag becomes true and the current selectedLine, if any, is saved as the line.
            if (!autoSelectBest) {
                autoSelectBest = !autoSelectBest;
                radioView.setBackgroundResource(R.drawable.icon_radio_check);
                if (selectedLine != null) {
                    prefs.putString("prefs_global_line", JsonUtil.getInstance().toJson(selectedLine));
                }
            }
            // autoSelectBest is true on both paths here, so every click stores true.
            prefs.putBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", autoSelectBest);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (parentView != null) {
                parentView.setSelected(hasFocus);
            }

            if (titleView != null) {
                int color = hasFocus ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80;
                color = v.getContext().getResources().getColor(color);
                titleView.setTextColor(color);
            }

            if (subtitleView != null) {
                int color = hasFocus ? R.color.color_000000_a50 : R.color.color_FFFFFF_a50;
                subtitleView.setTextColor(v.getContext().getResources().getColor(color));
            }

            // While auto-select is on, the radio stays checked whatever the focus. Otherwise it
            // shows the focused or plain outline.
            int drawableId = autoSelectBest ? R.drawable.icon_radio_check : (hasFocus ? R.drawable.icon_radio_foc:R.drawable.icon_radio_nor);
            radioView.setBackgroundResource(drawableId);
            ScaleAnimUtil.toggleScale(hasFocus, v);
        }
    }

    class LineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{

        View arrowView;
        TextView titleView;
        TextView subtitleView;
        ViewGroup radioContainer;

        LineParent boundParent;

        LineViewHolder(View v) {
            super(v);
            v.setOnFocusChangeListener(this);
            v.setOnClickListener(this);
            titleView = v.findViewById(R.id.select_lines_title);
            subtitleView = v.findViewById(R.id.select_lines_subtitle);
            arrowView = v.findViewById(R.id.right_arrow);
            // The grandparent of the title is the container that gets the selected state on focus.
            radioContainer = (ViewGroup) titleView.getParent().getParent();
        }

        public void bind(LineParent lp) {
            boundParent = lp;
        }

        @Override
        public void onClick(View v) {
            // The row's shown title is passed as the dialog title, together with the bound group
            // whose lines the dialog lists.
            LineSelectDialog dialog = new LineSelectDialog(v.getContext(), titleView.getText().toString(), boundParent);
            dialog.setOnDismissListener(dialogInterface -> {
                // The dialog binds the service when it is created, so the binding is released here
                // when it closes.
                dialog.unbindVpnService();
                // Choosing a line in the dialog stores false, so reading the flag again and
                // redrawing every row unchecks the auto-select radio.
                autoSelectBest = prefs.getBoolean("PREFS_GLOBAL_IS_AUTO_SELECT_BEST_LINE", true);
                SelectLineAdapter.this.notifyDataSetChanged();
            });
            dialog.show();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (radioContainer != null) {
                radioContainer.setSelected(hasFocus);
            }

            if (titleView != null) {
                int color = hasFocus ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80;
                color = v.getContext().getResources().getColor(color);
                titleView.setTextColor(color);
            }

            if (subtitleView != null) {
                int color = hasFocus ? R.color.color_000000_a50 : R.color.color_FFFFFF_a50;
                subtitleView.setTextColor(v.getContext().getResources().getColor(color));
            }

            arrowView.setBackgroundResource(hasFocus ? R.drawable.right_arrow_foc : R.drawable.right_arrow_nor);
            ScaleAnimUtil.toggleScale(hasFocus, v);
        }
    }
}

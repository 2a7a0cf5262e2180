/*
 * Lists the line view models of one group inside LineSelectDialog, one row each with name, signal
 * icon and radio. The list object comes from the dialog and is reordered and refilled there, so
 * the dialog calls notifyDataSetChanged after each change. A row click goes through selectLine to
 * the dialog's LineSelectListener, except for the row already marked as current. Focus changes
 * restyle the background, the title color and an unchecked radio.
 */
package com.sydalia.overseas.agents.ui.selectline.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.layout.GonLinearLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonRadioButton;
import com.dalsaria.gonzalez.view.GonTextView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.main.vm.LineVM;

import java.util.List;

public class LineListAdapter extends RecyclerView.Adapter {

    class LineItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {

        GonTextView titleView;
        GonImageView signalView;
        GonRadioButton radioButton;
        GonLinearLayout itemBackground;

        public LineItemViewHolder(final View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            signalView = itemView.findViewById(R.id.dialog_lines_signal);
            radioButton = itemView.findViewById(R.id.dialog_lines_radio);
            itemBackground = itemView.findViewById(R.id.dialog_app_select_bg);
            itemView.setOnFocusChangeListener(this);
        }

        @Override
        public void onFocusChange(View v, boolean focused) {
            if (focused) {
                itemBackground.setBackgroundResource(R.drawable.shape_buy_vip_item);
            } else {
                itemBackground.setBackgroundColor(Color.TRANSPARENT);
            }

            int drawableId = focused ? R.drawable.icon_radio_foc : R.drawable.icon_radio_nor;
            // A checked radio keeps its checked icon and only unchecked ones react to focus.
            if (!radioButton.isChecked()) {
                radioButton.setBackgroundResource(drawableId);
            }

            int color = focused ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80;
            color = v.getContext().getResources().getColor(color);
            titleView.setTextColor(color);
        }
    }

    public interface LineSelectListener{
        void onLineSelected(LineVM lineVM);
    }

    private LineSelectListener listener;
    private List<LineVM> lineVMs;
    private int selectedPosition = -1;
    private int focusPosition = -1;

    public LineListAdapter(final Context context, List<LineVM> lineVMs) {
        // The list is kept by reference, not copied, so changes the dialog makes to it show after
        // a notify call.
        this.lineVMs = lineVMs;
    }

    @Override
    public int getItemCount() {
        return lineVMs == null ? 0 : lineVMs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLineViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LineItemViewHolder) holder, position);
    }

    public void setListener(LineSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Binds by position into the shared list; the name, signal, click target and radio state all
     * come from the same view model.
     */
    public void bindItem(LineItemViewHolder holder, int position) {
        LineVM lineVM = lineVMs.get(position);

        holder.titleView.setText(lineVM.getModel().getName());

        if (lineVMs == null) return;
        double pingTime = lineVM.getPingTime();
        // Thresholds: below 200 gives icon_signal_3, from 200 to below 500 gives icon_signal_2,
        // and 500 or more gives icon_signal_1. For example 350 gives icon_signal_2.
        if (pingTime < 200) {
            holder.signalView.setImageResource(R.drawable.icon_signal_3);
        } else if (pingTime < 500) {
            holder.signalView.setImageResource(R.drawable.icon_signal_2);
        } else {
            holder.signalView.setImageResource(R.drawable.icon_signal_1);
        }

        // The listener is reset on every bind so that a reused row's click always refers to the
        // model it now shows.
        holder.itemView.setOnClickListener(v -> selectLine(lineVM));

        holder.radioButton.setChecked(lineVM.isCurrentSelect());
        if (!holder.radioButton.isChecked()) {
            // Focus is checked at bind time so a rebound focused row keeps its focused outline.
            int drawableId = holder.itemView.hasFocus() ? R.drawable.icon_radio_foc : R.drawable.icon_radio_nor;
            holder.radioButton.setBackgroundResource(drawableId);
        } else {
            holder.radioButton.setBackgroundResource(R.drawable.icon_radio_check);
        }
    }

    public LineItemViewHolder createLineViewHolder(ViewGroup parent, int viewType) {
        return new LineItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_lines, parent, false));
    }

    private void selectLine(LineVM lineVM) {
        // Clicking the line that is already current does nothing, so prefs are not written again
        // and no "select_line" event is posted.
        if (lineVM.isCurrentSelect()) {
            return;
        }
        if (listener != null) {
            listener.onLineSelected(lineVM);
        }
    }
}

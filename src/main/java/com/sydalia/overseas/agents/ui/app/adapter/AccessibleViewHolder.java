package com.sydalia.overseas.agents.ui.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.wangjie.seizerecyclerview.SeizePosition;
import com.wangjie.seizerecyclerview.SeizeViewHolder;

public abstract class AccessibleViewHolder extends SeizeViewHolder {

    private boolean dispatched;

    public AccessibleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Guards onUpdate so it runs at most once per cycle; afterBindViewHolder() clears the flag so
     * the next refresh can update again.
     */
    private void dispatchBind(SeizeViewHolder holder, SeizePosition position) {
        if (dispatched) {
            return;
        }
        dispatched = true;

        onUpdate(holder, position);
    }

    /**
     * Binds the view to underlying data item.
     */
    public abstract void onBind(SeizeViewHolder holder, SeizePosition position);

    /**
     * Updates the view with underlying data item. Called at most once
     * until the flag is reset in {@link #afterBindViewHolder(SeizeViewHolder, SeizePosition)}.
     */
    public abstract void onUpdate(SeizeViewHolder holder, SeizePosition position);

    /**
     * Resets the update flag and posts the announcement of the announce view,
     * or handles the item view's activity directly when there is no such view.
     *
     * @param holder   the ViewHolder this call is for.
     * @param position the current position of that holder in adapter.
     */
    @Override
    public final void afterBindViewHolder(SeizeViewHolder holder, SeizePosition position){
        // Clearing the flag first lets the next refresh() call onUpdate again after this callback.
        dispatched = false;

        View view = getAnnounceView();
        if(view != null) {
            // Posted to the next animation frame; the early return means the item-view branch
            // below never runs when an announce view exists.
            view.postOnAnimation(() -> {
                String announceText = getAnnounceText();
                // A null announce text is passed on as an empty string.
                ViewCompat.setTransitionName(view, announceText == null? "" : announceText);

                Context context = view.getContext();
                if (context instanceof Activity) {
                    ActivityCompat.startPostponedEnterTransition((Activity) context);
                }
            });
            return;
        }

        if (this.view.getContext() instanceof Activity) {
            ActivityCompat.startPostponedEnterTransition((Activity) this.view.getContext());
        }
    }

    protected View getAnnounceView(){
        return null;
    }

    protected String getAnnounceText(){
        return null;
    }

    public void onRecycle(){
    }

    /**
     * Uses the holder's current position from getSeizePosition(); repeated calls before
     * afterBindViewHolder() resets the flag do nothing.
     */
    public final void refresh() {
        dispatchBind(this, getSeizePosition());
    }

}

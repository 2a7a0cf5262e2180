/*
 * Dialog that shows the app list through an AppSelectAdapter, sliding its content in when it opens
 * and out before it closes. Its views exist only after onCreate has called initViews, and dismiss
 * relies on content being set there. A scroll listener shows a shadow view whenever the list is
 * away from its starting offset.
 */
package com.sydalia.overseas.agents.ui.mode.appselect;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalsaria.palaemon.layout.DBVerticalRecyclerView;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.mode.apps.PackageItem;

import java.util.List;

public class AppSelectDialog extends Dialog {

    private View content;
    private DBVerticalRecyclerView appList;
    private View shadow;
    private AppSelectAdapter adapter;

    public AppSelectDialog(Context context, List<PackageItem> apps) {
        super(context, R.style.BaseDialog);
        adapter = new AppSelectAdapter();
        // The adapter is built with the caller's list before any view exists, and initViews
        // attaches it later.
        adapter.setApps(apps);
    }

    private void initViews() {
        content = findViewById(R.id.app_select_content);
        content.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_right_enter));
        appList = findViewById(R.id.app_select_list);
        appList.setAdapter(adapter);
        shadow = findViewById(R.id.app_select_shadow);
        appList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of the vertical scroll deltas since the listener was added; for example,
            // scrolling down 120 px and back up 120 px returns it to 0 and hides the shadow.
            int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
                // the top shadow shows only while the list is scrolled away from its start
                shadow.setVisibility(totalDy != 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void dismiss() {
        // Starts the exit animation and defers the real Dialog.dismiss to onAnimationEnd, so the
        // dialog and its dismiss listener go away only after the animation finishes.
        Animation exit = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_right_exit);
        content.startAnimation(exit);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AppSelectDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_select);
        initViews();
    }
}

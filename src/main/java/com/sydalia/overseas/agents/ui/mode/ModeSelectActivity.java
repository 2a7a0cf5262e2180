/*
 * Screen for choosing between the whole and part modes and for picking a set of installed apps. On
 * creation it gets its presenter injected, sets the two check marks from the stored mode, asks the
 * presenter to load the app list and records the current proxy config. Loaded items arrive through
 * addApps into one list that both the icon strip and AppSelectDialog use. When the dialog closes,
 * the selection is saved and the strip redrawn. Clicks store the mode at once, focus changes
 * restyle the three cards, and finish reports whether the proxy config changed.
 */
package com.sydalia.overseas.agents.ui.mode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.sydalia.provider.util.CollectionUtil;
import com.sydalia.overseas.agents.R;
import com.sydalia.overseas.agents.ui.base.BaseFragmentActivity;
import com.sydalia.overseas.agents.ui.mode.appselect.AppSelectDialog;
import com.sydalia.overseas.agents.ui.mode.apps.PackageItem;
import com.sydalia.overseas.agents.util.ScaleAnimUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click and focus listener for all three cards and tells them apart by view id.
 */
public class ModeSelectActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnFocusChangeListener, ModeSelectView {

    private View wholeView;
    private View partView;
    private View appListView;
    private View wholeButton;
    private View partButton;
    private ViewGroup appIconsLayout;
    private GonTextView wholeTitle;
    private GonTextView partTitle;
    private GonTextView wholeSubtitle;
    private GonTextView partSubtitle;
    private GonTextView appListTitle;
    private View rightArrow;

    /**
     * Set by ModeSelectActivityInjector during onCreate; it is package-private so that injector
     * can write it, and every use below must come after injection.
     */
    ModeSelectPresenterImpl presenter;
    /**
     * Shared with AppSelectDialog: the dialog flips the selected flags on these same items, and
     * refreshAppIcons and saveSelectedApps read them back.
     */
    private List<PackageItem> apps = new ArrayList<>();
    /**
     * Proxy config as read in onCreate; finish compares against it to detect a change made while
     * this screen was open.
     */
    private String initialProxyConfig;
    /**
     * False until the first delayed focus animation has run; after that, focus changes animate
     * immediately.
     */
    private boolean focusAnimationReady;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ModeSelectActivity.class));
    }

    /**
     * Called in pairs with opposite flags, so exactly one of the two mode buttons shows the
     * checked drawable.
     */
    private void updateCheckBackground(View view, boolean checked) {
        view.setBackgroundResource(checked ? R.drawable.icon_choose_check : R.drawable.icon_choose_nor);
    }

    /**
     * Wires click and focus on the three focusable cards (the _sl views) to this activity, then
     * caches the inner views the handlers restyle. It reads the stored mode, so presenter must
     * already be injected.
     */
    private void initViews() {
        View whole = findViewById(R.id.mode_select_whole_sl);
        whole.setOnFocusChangeListener(this);
        whole.setOnClickListener(this);

        View part = findViewById(R.id.mode_select_part_sl);
        part.setOnFocusChangeListener(this);
        part.setOnClickListener(this);

        View appList = findViewById(R.id.mode_select_app_list_sl);
        appList.setOnFocusChangeListener(this);
        appList.setOnClickListener(this);

        wholeView = findViewById(R.id.mode_select_whole);
        partView = findViewById(R.id.mode_select_part);
        appListView = findViewById(R.id.mode_select_app_list);

        wholeButton = findViewById(R.id.mode_select_whole_btn);
        partButton = findViewById(R.id.mode_select_part_btn);
        appIconsLayout = findViewById(R.id.mode_select_apps);

        wholeTitle = findViewById(R.id.mode_select_whole_title);
        partTitle = findViewById(R.id.mode_select_part_title);
        wholeSubtitle = findViewById(R.id.mode_select_whole_subtitle);
        partSubtitle = findViewById(R.id.mode_select_part_subtitle);
        appListTitle = findViewById(R.id.mode_select_app_list_title);
        rightArrow = findViewById(R.id.right_arrow);

        // mode 0: whole device, otherwise: selected apps only
        if (presenter.getMode() == 0) {
            updateCheckBackground(wholeButton, true);
            updateCheckBackground(partButton, false);
        } else {
            updateCheckBackground(wholeButton, false);
            updateCheckBackground(partButton, true);
        }
    }

    /**
     * Fills the icon slots of appIconsLayout, in list order, with the icons of selected apps and
     * hides the unused slots. Example: with 3 slots and selected apps at positions 1, 4, 5 and 7,
     * slots 0 to 2 get apps 1, 4 and 5 and the loop stops; with only app 1 selected, slot 0 shows
     * it and slots 1 and 2 become GONE. If the layout has no children or apps is empty, nothing
     * changes.
     */
    private void refreshAppIcons() {
        if (appIconsLayout != null) {
            int iconsCount = appIconsLayout.getChildCount();
            PackageManager pm = getPackageManager();
            if (iconsCount > 0 && !CollectionUtil.isEmpty(apps)) {
                int i = 0;
                int j = 0;
                while (i < apps.size()) {
                    if (apps.get(i).isSelected()) {
                        // i walks the app list and j marks the next free slot; j advances only on
                        // a selected app, and each child is cast to ImageView.
                        ImageView image = (ImageView) appIconsLayout.getChildAt(j);
                        image.setImageDrawable(apps.get(i).getPackageInfo().applicationInfo.loadIcon(pm));
                        image.setVisibility(View.VISIBLE);
                        j++;
                        if (j >= iconsCount) {
                            break;
                        }
                    }
                    i++;
                }
                if (j < iconsCount) {
                    for (i = j; i < iconsCount; i++) {
                        appIconsLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Called by the presenter with the loaded items; it appends to the shared list rather than
     * replacing it, then redraws the strip.
     */
    public void addApps(List<PackageItem> apps) {
        this.apps.addAll(apps);
        refreshAppIcons();
    }

    @Override
    public void finish() {
        // TextUtils.equals treats two nulls as equal, so a config that stays null does not count
        // as a change.
        if (!TextUtils.equals(initialProxyConfig,
                presenter.getProxyConfig())) {
            // Result code 1 tells the caller the proxy config changed; otherwise the default
            // result is kept.
            setResult(1);
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mode_select_whole_sl:
                updateCheckBackground(wholeButton, true);
                updateCheckBackground(partButton, false);
                // The mode is stored as soon as the card is clicked, not when the screen is left.
                presenter.setMode(0);
                break;
            case R.id.mode_select_part_sl:
                updateCheckBackground(wholeButton, false);
                updateCheckBackground(partButton, true);
                presenter.setMode(1);
                break;
            case R.id.mode_select_app_list_sl:
                // The dialog receives this same list object, so its toggles change these items in
                // place.
                AppSelectDialog dialog = new AppSelectDialog(this, apps);
                // AppSelectDialog.dismiss plays its exit animation before the real dismiss, so
                // this listener runs after the animation ends; it then stores the selection and
                // redraws the icons.
                dialog.setOnDismissListener(dialogInterface -> {
                    presenter.saveSelectedApps(apps);
                    refreshAppIcons();
                });
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_select);
        // Injection must come before initViews and loadApps, which both use presenter.
        buildComponent().inject(this);
        initViews();
        presenter.loadApps();
        // Captured after loading starts; finish compares the config against this value.
        initialProxyConfig = presenter.getProxyConfig();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Until the flag is set, each focus change schedules its scale animation 500 ms later on
        // the view's handler, and the first run sets the flag so later changes animate at once.
        // The restyling below is never delayed.
        if (focusAnimationReady) {
            ScaleAnimUtil.toggleScale(hasFocus, view);
        } else {
            view.postDelayed(() -> {
                ScaleAnimUtil.toggleScale(hasFocus, view);
                focusAnimationReady = true;
            }, 500);
        }
        // While focused, a card's inner view is selected and its texts take the first colour
        // resource of each pair; the app list card also swaps its arrow drawable.
        switch (view.getId()) {
            case R.id.mode_select_whole_sl:
                wholeView.setSelected(hasFocus);
                wholeTitle.setTextColor(getResources().getColor(hasFocus ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80));
                wholeSubtitle.setTextColor(getResources().getColor(hasFocus ? R.color.color_000000_a50 : R.color.color_FFFFFF_a50));
                break;
            case R.id.mode_select_part_sl:
                partView.setSelected(hasFocus);
                partTitle.setTextColor(getResources().getColor(hasFocus ? R.color.color_000000_a80 : R.color.color_FFFFFF_a80));
                partSubtitle.setTextColor(getResources().getColor(hasFocus ? R.color.color_000000_a50 : R.color.color_FFFFFF_a50));
                break;
            case R.id.mode_select_app_list_sl:
                appListView.setSelected(hasFocus);
                appListTitle.setTextColor(getResources().getColor(hasFocus ? R.color.colorTextTitle : R.color.color_FFFFFF_a80));
                rightArrow.setBackgroundResource(hasFocus ? R.drawable.right_arrow_foc : R.drawable.right_arrow_nor);
                break;
        }
    }
}

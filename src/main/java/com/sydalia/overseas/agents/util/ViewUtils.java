/*
 * Static helpers to show a view or hide it; hide uses GONE, so the hidden view takes no layout
 * space.
 */
package com.sydalia.overseas.agents.util;

import android.view.View;

public final class ViewUtils {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}

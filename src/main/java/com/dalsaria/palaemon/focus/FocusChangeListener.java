/*
 * Callback for a view's focus being gained or lost.
 */
package com.dalsaria.palaemon.focus;

import android.view.View;

/**
 * @description: 焦点监听器
 */
public interface FocusChangeListener {

    void onFocusChanged(View view, boolean hasFocus);
}

/*
 * Classifies key codes, counting both Escape and Back as the exit key.
 */
package com.sydalia.overseas.agents.util;

import android.view.KeyEvent;

public class KeyUtil {

    /**
     * 判断是否是退出
     */
    public static boolean isExitKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK;
    }
}

package com.dalsaria.palaemon.focus;

import com.dalsaria.palaemon.model.FocusBgRes;

/**
 * @description: 焦点风格的属性
 */

public interface FocusStyle {

    /**
     * 获取当前view获取焦点时的背景
     */
    FocusBgRes getOnFocusBgRes();

    /**
     * 获取当前view获取焦点时缩放比例
     */
    float getOnFocusRatio();
}

package com.dalsaria.palaemon.focus;

/**
 * @description: 焦点样式宿主
 */

public interface FocusStyledHost extends FocusStyle {
}

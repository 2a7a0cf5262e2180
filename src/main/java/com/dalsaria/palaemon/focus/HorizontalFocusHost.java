package com.dalsaria.palaemon.focus;

/**
 * @description: ID焦点宿主
 */

public interface HorizontalFocusHost extends FocusStyledHost {
}

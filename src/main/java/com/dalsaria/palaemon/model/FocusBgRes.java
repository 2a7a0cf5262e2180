package com.dalsaria.palaemon.model;

public class FocusBgRes {

    private boolean focused;

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * This class has no setter for selected, so it always reads false.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }
}

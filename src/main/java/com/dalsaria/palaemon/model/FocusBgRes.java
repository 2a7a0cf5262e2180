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

    /**
     * A pinned background stays where it is: FocusDelegate then neither scales nor moves it.
     * Nothing here sets it, so it reads false.
     */
    private boolean bgPinned;

    private boolean bgEnabled;

    public boolean isBgPinned() {
        return bgPinned;
    }

    public boolean isBgEnabled() {
        return bgEnabled;
    }

    public void setBgEnabled(boolean bgEnabled) {
        this.bgEnabled = bgEnabled;
    }
}

/*
 * Pairs a PackageInfo with a mutable selection flag. The one-argument constructor starts
 * unselected, and only the flag can change later, because packageInfo has no setter.
 */
package com.sydalia.overseas.agents.ui.mode.apps;

import android.content.pm.PackageInfo;

public class PackageItem {
    private PackageInfo packageInfo;
    private boolean selected;

    public PackageItem(PackageInfo pkg) {
        packageInfo = pkg;
        selected = false;
    }

    public PackageItem(PackageInfo packageInfo, boolean selected) {
        this.packageInfo = packageInfo;
        this.selected = selected;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}

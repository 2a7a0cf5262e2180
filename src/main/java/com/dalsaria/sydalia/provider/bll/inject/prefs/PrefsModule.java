/*
 * Builds a SharedPrefsHelper over one fixed preferences file name opened in Context.MODE_PRIVATE;
 * each providePrefs() call returns a new helper.
 */
package com.dalsaria.sydalia.provider.bll.inject.prefs;

import android.content.Context;

import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

public class PrefsModule {

    private static int defaultMode() {
        return Context.MODE_PRIVATE;
    }

    public SharedPrefsHelper providePrefs() {
        return new SharedPrefsHelper("dalsaria_vpn_global_prefs", defaultMode());
    }
}

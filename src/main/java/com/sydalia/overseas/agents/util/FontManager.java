/*
 * Exposes three Typefaces, each wrapped in a LazyValue whose supplier loads a font from the app's
 * assets through VpnApplication. fallbackTypeface and fallbackTypeface2 read the same file as
 * separate values, and condensedTypeface reads the condensed Roboto font.
 */
package com.sydalia.overseas.agents.util;

import android.graphics.Typeface;

import com.dalsaria.xfunc.lazy.LazyValue;
import com.sydalia.overseas.agents.VpnApplication;

public final class FontManager {
    public static final LazyValue<Typeface> fallbackTypeface = new LazyValue<>(() -> {
        return Typeface.createFromAsset(VpnApplication.getInstance().getAssets(), "fonts/DroidSansFallback.ttf");

    });

    public static final LazyValue<Typeface> fallbackTypeface2 = new LazyValue<>(() -> {
        return Typeface.createFromAsset(VpnApplication.getInstance().getAssets(), "fonts/DroidSansFallback.ttf");
    });


    public static final LazyValue<Typeface> condensedTypeface = new LazyValue<>(() -> {
        return Typeface.createFromAsset(VpnApplication.getInstance().getAssets(), "fonts/Roboto-Condensed.ttf");
    });
}

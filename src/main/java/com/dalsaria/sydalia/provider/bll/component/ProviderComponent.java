package com.dalsaria.sydalia.provider.bll.component;

import com.dalsaria.sydalia.provider.bll.inject.prefs.PrefsModule;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Singleton scope means getPrefs returns one shared SharedPrefsHelper per component instance.
 */
@Singleton
@Component(modules = PrefsModule.class)
public interface ProviderComponent {
    SharedPrefsHelper getPrefs();
}

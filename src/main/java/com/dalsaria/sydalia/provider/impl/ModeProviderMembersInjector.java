/*
 * Sets ModeProviderImpl's preferences field from one Dagger provider; create builds the same
 * injector as the constructor, and each injectMembers call asks the provider again.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModeProviderMembersInjector implements MembersInjector<ModeProviderImpl> {

    private final Provider<SharedPrefsHelper> prefsProvider;

    public ModeProviderMembersInjector(Provider<SharedPrefsHelper> prefsProvider) {
        // Checked only when assertions are enabled.
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
    }

    public static MembersInjector<ModeProviderImpl> create(
            Provider<SharedPrefsHelper> prefsProvider) {
        return new ModeProviderMembersInjector(prefsProvider);
    }

    @Override
    public void injectMembers(ModeProviderImpl instance) {
        // Rejects a null target before touching the provider.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.prefs = prefsProvider.get();
    }
}

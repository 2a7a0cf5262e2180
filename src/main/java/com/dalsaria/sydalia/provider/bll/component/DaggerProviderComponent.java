/*
 * Builds the ProviderComponent: the Builder takes an optional PrefsModule, build fills in a
 * default one, and initialize wraps the module's SharedPrefsHelper factory so getPrefs hands back
 * a single instance per component.
 */
package com.dalsaria.sydalia.provider.bll.component;

import com.dalsaria.sydalia.provider.bll.inject.prefs.PrefsModule;
import com.dalsaria.sydalia.provider.bll.inject.prefs.PrefsModuleFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class DaggerProviderComponent implements ProviderComponent {
    private Provider<SharedPrefsHelper> prefsProvider;

    private DaggerProviderComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck memoizes the factory, so the helper is created on the first getPrefs call
        // and reused on every later call, with locking for concurrent callers.
        this.prefsProvider = DoubleCheck.provider(PrefsModuleFactory.create(builder.module));
    }

    @Override
    public SharedPrefsHelper getPrefs() {
        return prefsProvider.get();
    }

    public static final class Builder {
        private PrefsModule module;

        private Builder() {
        }

        public Builder setModule(PrefsModule module) {
            // Null is rejected here with an exception instead of being replaced by the default
            // module later.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public ProviderComponent build() {
            if (module == null) {
                this.module = new PrefsModule();
            }
            return new DaggerProviderComponent(this);
        }
    }
}

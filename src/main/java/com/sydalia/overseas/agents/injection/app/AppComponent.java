package com.sydalia.overseas.agents.injection.app;

import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.ModeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.api.VpnApi;

/**
 * The app-level services that UI components reach through UiComponentImpl's adapter providers.
 * Each method returns the type in its signature, whatever its name says.
 */
public interface AppComponent {
    HomeApi provideCache();

    VpnApi provideSettings();

    PayApi provideAccount();

    UserApi provideConfig();

    SessionApi provideStore();

    ModeApi provideRepository();

    AppApi provideService();
}

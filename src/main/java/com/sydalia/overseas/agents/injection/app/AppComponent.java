/*
 * Exposes the app-wide services that UI wiring reads. AppComponentImpl answers each getter from a
 * caching provider, so repeated calls on one instance return the same object.
 */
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
 */
public interface AppComponent {
    HomeApi homeApi();

    VpnApi vpnApi();

    PayApi payApi();

    UserApi userApi();

    SessionApi sessionApi();

    ModeApi modeApi();

    AppApi appApi();
}

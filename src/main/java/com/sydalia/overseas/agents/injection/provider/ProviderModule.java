/*
 * Supplies each API interface with its concrete implementation, one provide method per interface,
 * and keeps no state. Each call creates a new instance, so two calls give two separate objects.
 * The per-interface factory classes call these methods from their get().
 */
package com.sydalia.overseas.agents.injection.provider;

import com.dalsaria.sydalia.provider.api.AppApi;
import com.dalsaria.sydalia.provider.api.HomeApi;
import com.dalsaria.sydalia.provider.api.Marker;
import com.dalsaria.sydalia.provider.api.ModeApi;
import com.dalsaria.sydalia.provider.api.PayApi;
import com.dalsaria.sydalia.provider.api.SessionApi;
import com.dalsaria.sydalia.provider.api.UserApi;
import com.dalsaria.sydalia.provider.api.VpnApi;
import com.dalsaria.sydalia.provider.impl.SessionApiImpl;
import com.dalsaria.sydalia.provider.impl.HomeApiImpl;
import com.dalsaria.sydalia.provider.impl.AppApiImpl;
import com.dalsaria.sydalia.provider.impl.MarkerImpl;
import com.dalsaria.sydalia.provider.impl.ModeProviderImpl;
import com.dalsaria.sydalia.provider.impl.PayApiImpl;
import com.dalsaria.sydalia.provider.impl.UserApiImpl;
import com.dalsaria.sydalia.provider.impl.VpnApiImpl;

/**
 * 提供各接口的实现
 */
public class ProviderModule {

    public PayApi providePayApi(){
        return new PayApiImpl();
    }

    public UserApi provideUserApi(){
        return new UserApiImpl();
    }

    public HomeApi provideHomeApi(){
        return new HomeApiImpl();
    }

    public VpnApi provideVpnApi(){ return new VpnApiImpl(); }

    /**
     * SessionApi and AppApi are served by the SessionApiImpl and AppApiImpl types.
     */
    public SessionApi provideSessionApi(){
        return new SessionApiImpl();
    }

    public AppApi provideAppApi(){
        return new AppApiImpl();
    }

    /**
     * ModeApi is served by ModeProviderImpl.
     */
    public ModeApi provideModeApi(){
        return new ModeProviderImpl();
    }

    /**
     * The marker factory's get() calls this each time, so each get() returns a new MarkerImpl.
     */
    public Marker provideMarker(){
        return new MarkerImpl();
    }
}

/*
 * Reads and writes VPN settings in shared preferences, under keys shared with HomeApiImpl and
 * ModeProviderImpl. It turns the stored mode and app set into proxy config text through
 * VpnConfigBuilder.
 */
package com.dalsaria.sydalia.provider.impl;

import com.dalsaria.sydalia.provider.api.VpnApi;
import com.dalsaria.sydalia.provider.rx.BaseProvider;
import com.dalsaria.sydalia.provider.dal.net.ApiRequestFactory;
import com.dalsaria.sydalia.provider.dal.prefs.SharedPrefsHelper;
import com.dalsaria.sydalia.provider.util.VpnConfigBuilder;

import java.util.HashSet;
import java.util.Set;

public class VpnApiImpl extends BaseProvider implements VpnApi {

    SharedPrefsHelper prefs;
    ApiRequestFactory httpClient;

    public VpnApiImpl() {
        super();
        // Fields are filled here through inject.
        getComponent().inject(this);
    }

    @Override
    public void saveModeType(int modeType) {
        prefs.putInt("prefs_global_mode_type", modeType).apply();
    }

    @Override
    public void saveVpnApps(Set<String> vpnApp) {
        prefs.putStringSet("prefs_global_vpn_app", vpnApp);
    }

    @Override
    public int getModeType() {
        // Passes 0 as the default, the same as HomeApiImpl.readModeType.
        return prefs.getInt("prefs_global_mode_type", 0);
    }

    @Override
    public String getProxyConfig() {
        return VpnConfigBuilder.build(getModeType(), getVpnApps());
    }

    @Override
    public Set<String> getVpnApps() {
        return prefs.getStringSet("prefs_global_vpn_app");
    }

    @Override
    public Set<String> getWhiteList() {
        // HomeApiImpl.refreshWhiteList fills this key. A null read is replaced by a new empty set,
        // so callers never get null, and adding to that empty set does not change what is stored.
        Set<String> whiteList = prefs.getStringSet("prefs_global_white_list");
        return whiteList == null ? new HashSet<>() : whiteList;
    }
}

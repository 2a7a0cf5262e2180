/*
 * Contract for storing and reading the mode type, the proxied app set and the white list.
 */
package com.dalsaria.sydalia.provider.api;

import java.util.Set;

public interface VpnApi {
    void saveModeType(int modeType);

    void saveVpnApps(Set<String> vpnApp);

    int getModeType();


    String getProxyConfig();

    Set<String> getVpnApps();

    Set<String> getWhiteList();


}

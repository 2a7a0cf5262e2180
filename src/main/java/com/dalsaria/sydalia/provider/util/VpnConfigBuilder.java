package com.dalsaria.sydalia.provider.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The app filter rule handed to the VPN SDK: the proxy mode (0 all apps, 1 the chosen apps) and
 * the chosen packages, sorted, as JSON, e.g. {"mode":1,"apps":["a.b"]}.
 */
public final class VpnConfigBuilder {
    public static String build(int modeType, Set<String> apps) {
        List<String> sorted = apps == null ? new ArrayList<>() : new ArrayList<>(apps);
        Collections.sort(sorted);
        return "{\"mode\":" + modeType + ",\"apps\":" + JsonUtil.getInstance().toJson(sorted) + "}";
    }
}

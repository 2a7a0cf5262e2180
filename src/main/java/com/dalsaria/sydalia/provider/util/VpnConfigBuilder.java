package com.dalsaria.sydalia.provider.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The app filter rule handed to the VPN SDK, in the form INE.sendPackageRule reads: one line per
 * chosen package, sorted, with the package in the second field, e.g. "app,a.b,proxy"; nothing for
 * proxy mode 0 (all apps), one line per app for mode 1 (the chosen apps).
 */
public final class VpnConfigBuilder {
    public static String build(int modeType, Set<String> apps) {
        // Any mode other than 1, or a null set, gives the empty rule.
        List<String> sorted = apps == null || modeType != 1 ? new ArrayList<>() : new ArrayList<>(apps);
        // Sorting makes the same set always give the same text, whatever its iteration order.
        Collections.sort(sorted);
        StringBuilder rule = new StringBuilder();
        for (String app : sorted) {
            // Mode 1 with {"b.c", "a.b"} gives "app,a.b,proxy\napp,b.c,proxy\n".
            rule.append("app,").append(app).append(",proxy\n");
        }
        return rule.toString();
    }
}

package com.evtatix.inesdk.iniResolve;

import com.evtatix.inesdk.sdkEntity.ConnectParam;
import com.evtatix.inesdk.sdkEntity.ModuleFields;

import java.util.Map;

/**
 * Builds the rule text that is sent to the engine.
 */
public class IniUtil {

    /**
     * One "key=value" line per entry of the rule map; "" for an empty or missing map.
     */
    public static String ruleMapToFile(Map<String, String> ruleMap, ModuleFields moduleFields) {
        StringBuilder sb = new StringBuilder();
        if (ruleMap != null) {
            for (Map.Entry<String, String> entry : ruleMap.entrySet()) {
                // Each entry becomes one line ending in '\n', in the map's iteration order; a null
                // key or value is appended as the text "null".
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * The server (address, port and cipher) as a comment line, then the user's rule lines. The
     * key itself goes to the engine through ConnectConfig, not through the rule text.
     */
    public static StringBuilder createProxyRuleFile(String userRule, ConnectParam param, String key, String cipher) {
        StringBuilder sb = new StringBuilder();
        sb.append("# server ").append(param.getIp()).append(' ').append(param.getPort())
                .append(' ').append(cipher).append('\n');
        // A blank or whitespace-only rule adds nothing. Otherwise the rule is trimmed so the text
        // ends in exactly one newline.
        if (userRule != null && userRule.trim().length() > 0) {
            sb.append(userRule.trim()).append('\n');
        }
        // The builder is returned unconverted, so callers can keep appending before turning it
        // into the rule text.
        return sb;
    }
}

package com.dalsaria.sydalia.provider.dal.net.config;

/**
 * Api endpoints list.
 */
public final class ApiEndpoints {

    /**
     * Picks which host baseUrl returns; nothing shown sets it.
     */
    private static boolean useDebugHost = false;

    /**
     * The two API hosts, a setting: runs and tests point them at the local stand-in.
     */
    private static String mainHost = "http://api.example";
    private static String altHost = "http://api-alt.example";

    public static void setHosts(String main, String alt) {
        mainHost = main;
        altHost = alt;
    }

    public static String mainHost() {
        return mainHost;
    }

    public static String altHost() {
        return altHost;
    }

    public static String baseUrl() {
        return useDebugHost ? altHost : mainHost;
    }

    /**
     * 检查url，获取合适的url
     */
    public static String resolveUrl(String url) {
        final String baseUrl = baseUrl();
        if (url.startsWith("http://") || url.startsWith("https://") || url.contains(baseUrl)) {
            // has host url
            return url;
        } else {
            // no-host url
            return baseUrl + url;
        }
    }

}

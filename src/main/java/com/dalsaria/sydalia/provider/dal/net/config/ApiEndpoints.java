package com.dalsaria.sydalia.provider.dal.net.config;

/**
 * Api endpoints list.
 */
public final class ApiEndpoints {

    /**
     * Picks which host baseUrl returns; nothing shown sets it.
     */
    private static boolean useDebugHost = false;

    public static String baseUrl() {
        return useDebugHost ? "http://api-alt.example" : "http://api.example";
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

package com.evtatix.inesdk;

/**
 * What INEControler reports to the app (MainActivity implements it): the proxy server's status
 * codes (30xx), start failures, VPN status changes (3022 up, 3024 down), the service binding,
 * the traffic rates and the traffic totals.
 */
public interface INECallback {

    /**
     * Codes arrive as the proxy server sent them, unfiltered, plus the abnormal-disconnect code
     * raised on a lost binding.
     */
    void proxyServerStatusChanged(int code, String message);

    void vpnStartError(int code, String message);

    void vpnStatusChanged(int status, String message);

    void bindServiceBack(boolean bound);

    void currentRate(String txKBPS, String rxKBPS);

    /**
     * The first argument carries the received count, as INEControler passes it.
     */
    void currentTotalTrafficData(long inBytes, long outBytes);
}

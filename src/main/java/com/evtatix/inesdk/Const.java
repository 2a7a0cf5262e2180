/*
 * Integer codes the SDK uses for connection modes, VPN start failures, proxy server states and VPN
 * connection status. The proxy and status codes are plain static ints rather than compile-time
 * constants, so they are read at run time and can't serve as switch case labels.
 */
package com.evtatix.inesdk;

public class Const {
    public static final int INE_WIFIIN = 1;

    public static final int INE_WEBJHOST = 2;

    /**
     * The codes are not contiguous; for example, 3009 is followed by 3012. Code that maps them
     * must list each value rather than loop over a range.
     */
    public static final class StartVpnErrorCode {

        public static final int INE_VPN_PREPARE_NULL = 3004;

        public static final int INE_INVALID_PROXY = 3005;

        public static final int INE_SERVER_INIT_FAIL = 3006;

        public static final int INE_ERROR_INE_STATE = 3007;

        public static final int ACTIVITY_NOT_FOUND_EXCEPTION = 3008;

        public static final int INE_DOMAIN_RESOVLE_FAIL = 3009;

        public static final int INE_START_FAIL_VPN = 3012;

        public static final int INE_USER_REFUSED = 3025;

        public static final int INE_VPN_NOTOPEN = 3026;

        public static final int INE_PARAMET_ERROR = 3041;

        public static final int INE_AUTHKEY_ERROR = 3044;
    }

    /**
     * Proxy codes interleave with the start codes: 3027 to 3040 fall between INE_VPN_NOTOPEN 3026
     * and INE_PARAMET_ERROR 3041, and 3045 follows INE_AUTHKEY_ERROR 3044, so both groups share
     * one number space.
     */
    public static final class ProxyServerErrorCode {

        public static int INE_PROXY_CONNECTION_FAILED = 3027;

        public static int INE_PROXY_CONNECTED = 3028;

        public static int INE_PROXY_DISCONNECTED = 3029;

        public static int INE_PROXY_ABNORMAL_DISCONNECT = 3030;

        public static int INE_PROXY_TOKEN_NOT_EXISTS = 3031;

        public static int INE_PROXY_TOKEN_ERROR = 3032;

        public static int INE_PROXY_TRAFFIC_EXCEED = 3033;

        public static int INE_PROXY_TOKEN_EXPIRED = 3034;

        public static int INE_PROXY_NODE_ERROR = 3035;

        public static int INE_PROXY_TIMESTAMP_ERROR = 3036;

        public static int INE_PROXY_APP_ID_ERROR = 3037;

        public static int INE_PROXY_DB_ERROR = 3038;

        public static int INE_PROXY_PROXY_ERROR = 3039;

        public static int INE_PROXY_ROAMING = 3040;

        public static int INE_PROXY_PARAM_MISSING = 3042;

        public static int INE_PROXY_AUTH_FAILED = 3043;

        public static int INE_DISCONNECT_FAILED = 3045;
    }

    /**
     * Status values 3022 and 3024 sit in the same 3000 range as the failure codes, so a handler
     * can't tell success from failure by range alone.
     */
    public static final class vpnStatus {
        public static int INE_CONNECT_SUCCESS = 3022;
        public static int INE_DISCONNECT_SUCCESS = 3024;
    }
}

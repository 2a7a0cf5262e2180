package com.dalsaria.dangbeipaysdknew.core.common;

/**
 * The pay order service's addresses. They are settings (system properties pay.host and
 * pay.backup.host, host[:port]), this machine by default; the backup host must differ from the
 * main one, which is tried first.
 */
public class ApiConstants {

    public static String MAIN_HOST = System.getProperty("pay.host", "127.0.0.1");
    public static String BACKUP_HOST = System.getProperty("pay.backup.host", "localhost");
    /**
     * These URLs are built once at class load. Changing MAIN_HOST later leaves them pointing at
     * the old host.
     */
    public static String CREATE_ORDER_URL = "http://" + MAIN_HOST + "/api/pay/create_order";
    public static String REQUEST_TIME_URL = "http://" + MAIN_HOST + "/api/pay/request_time";
}

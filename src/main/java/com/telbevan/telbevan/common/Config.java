/*
 * Static settings shared by the network code: timeouts and intervals (suffix _MS for milliseconds,
 * _S for seconds), a retry count, ports, acknowledgement and tag strings, server addresses, HTTP
 * header values and two feature switches. The fields are static but not final, so any code can
 * reassign them at runtime.
 */
package com.telbevan.telbevan.common;

public final class Config {

    private static long POLL_INTERVAL_MS = 250;
    private static long SHORT_TIMEOUT_MS = 10 * 1000;
    private static long RETRY_INTERVAL_S = 60;

    private static int MAX_RETRY = 4;
    public static long LONG_TIMEOUT_MS = 100 * 1000;
    private static long SMART_CONFIG_TIMEOUT_MS = 4 * 1000;
    private static long ONE_SECOND_MS = 1000;
    public static String SMART_CONFIG_ACK = "RMTSMARTCONFIGACK";
    private static String RMT_CONFIG_TAG = "RMTConfig";
    private static String RMT_CONFIG_SUCCESS = "RMTConfigSuccess";
    private static long PROBE_INTERVAL_S = 5;
    private static long PROBE_TIMEOUT_MS = 3 * 1000;

    private static String PROBE_PREFIX = "Probe#";
    public static String MULTICAST_ADDRESS = "224.0.0.251";

    private static String CHARSET_NAME = "UTF_8";
    private static String CONTENT_TYPE = "application/encr";
    private static String USER_AGENT = "WIFI-JX";


    public static String CIPHER_KEY = "CIPHER_KEY_PLACEHOLDER";
    private static String SERVER_URL_PRIMARY = "http://203.0.113.10:6001"; // 地址1
    public static String QUERY_URL = "http://query.example:6001"; // 地址1
    /**
     * MessageDecoder reads this flag; while it is false, no incoming socket payload is decrypted.
     */
    public static boolean ENCRYPT_ENABLED = false; // 是否开启加密 true：加密  false：关闭
    public static boolean SOCKET_ENABLED = true;

    public static String REGION_CODE = "GD";
    /**
     * UDP_PORT and CONFIG_PORT hold the same value.
     */
    public static int UDP_PORT = 15100;
    public static int QUERY_PORT = 6002;
    public static int CLOUD_PORT = 6001;
    public static int SEARCH_PORT = 15103;
    public static int SMART_PORT = 38000;
    public static int CONFIG_PORT = 15100;

}

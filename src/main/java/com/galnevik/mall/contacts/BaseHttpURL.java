/*
 * Holds the server roots that every endpoint string in RequestHttpURL is built from. A single
 * compile-time flag picks the live or dev value for all three bases.
 */
package com.galnevik.mall.contacts;

public class BaseHttpURL {

    /**
     * The bases are compile-time constants, so classes that use them are inlined at build time.
     * Changing this flag needs those classes rebuilt too.
     */
    private static final boolean isLive = true;

    private static final String LIVE_BASE_URL = "https://api.mall.example:8443/api/v1";
    private static final String DEV_BASE_URL = "https://dev.mall.example:8443/api/v1";
    public static final String BASE_URL = isLive ? LIVE_BASE_URL : DEV_BASE_URL;

    private static final String LIVE_API_BASE_URL = "https://api.mall.example:8443/api/v1/client";
    private static final String DEV_API_BASE_URL = "https://dev.mall.example:8443/api/v1/client";
    public static final String API_BASE_URL = isLive ? LIVE_API_BASE_URL : DEV_API_BASE_URL;

    private static final String LIVE_SOCKET_BASE_URL = "https://api.mall.example:8000";
    private static final String DEV_SOCKET_BASE_URL = "https://dev.mall.example:8000";
    public static final String SOCKET_BASE_URL = isLive ? LIVE_SOCKET_BASE_URL : DEV_SOCKET_BASE_URL;

    private BaseHttpURL() {

    }
}

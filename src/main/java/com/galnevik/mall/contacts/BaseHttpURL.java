package com.galnevik.mall.contacts;

public class BaseHttpURL {

    /**
     * Picks the host for every endpoint below: true uses the api host, false the dev host.
     * BASE_URL, API_BASE_URL and SOCKET_BASE_URL all follow it.
     */
    private static final boolean isLive = true;

    private static final String BASE_URL1 = "https://api.mall.example:8443/api/v1";
    private static final String BASE_URL2 = "https://dev.mall.example:8443/api/v1";
    public static final String BASE_URL = isLive ? BASE_URL1 : BASE_URL2;

    private static final String API_BASE_URL1 = "https://api.mall.example:8443/api/v1/client";
    private static final String API_BASE_URL2 = "https://dev.mall.example:8443/api/v1/client";
    public static final String API_BASE_URL = isLive ? API_BASE_URL1 : API_BASE_URL2;

    private static final String SOCKET_BASE_URL1 = "https://api.mall.example:8000";
    private static final String SOCKET_BASE_URL2 = "https://dev.mall.example:8000";
    public static final String SOCKET_BASE_URL = isLive ? SOCKET_BASE_URL1 : SOCKET_BASE_URL2;

    /**
     * Private constructor, so only the static URL constants are used.
     */
    private BaseHttpURL() {

    }
}

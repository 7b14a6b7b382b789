package com.danikula.videocache;

/**
 * Stand-in for AndroidVideoCache's HttpProxyCacheServer (the type of
 * MerchantApplication.getHttpCache()). There is no local caching proxy: a video plays straight
 * from its own URL.
 */
public class HttpProxyCacheServer {

    /** The URL to play, here the original one. */
    public String getProxyUrl(String url) {
        return url;
    }
}

package com.jalvedex;

import android.content.Context;

import com.jalvedex.support.ResourceWebCache;

/**
 * Static holder of the web resource cache: made by Papaya's initialization, dropped when the SDK
 * quits.
 */
public class CacheManagerBase {
    /**
     * Directory of the web cache inside the app's cache dir.
     */
    private static final String WEB_CACHE_PATH = "ppy_web_cache";

    private static ResourceWebCache webCache;

    /**
     * Deletes every cached web resource; bundled assets are not affected.
     */
    public static void clearCaches() {
        if (webCache != null)
            webCache.clearCache();
    }

    /**
     * Closes the cache before dropping the reference. A second call does nothing.
     */
    public static void destroy() {
        if (webCache != null) {
            webCache.close();
            webCache = null;
        }
    }

    /**
     * Null before initialize and after destroy.
     */
    public static ResourceWebCache getWebCache() {
        return webCache;
    }

    /**
     * The cache is set up before it is stored, so getWebCache never returns one that initCache has
     * not run on.
     */
    public static void initialize(Context context) {
        ResourceWebCache cache = new ResourceWebCache(WEB_CACHE_PATH, context);
        cache.initCache();
        webCache = cache;
    }
}

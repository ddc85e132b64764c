/*
 * Keeps one process-wide in-memory map from key to value, created lazily on the first get or set;
 * AppDefault uses it in front of its preferences file.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

import android.support.v4.util.SimpleArrayMap;

public class CacheEntry {
    private static SimpleArrayMap<String,Object> cache;

    public static Object get(String key){
        if( cache == null )
            cache = new SimpleArrayMap<>();

        return cache.get( key );
    }

    public static void set( String key, Object value ) {
        if( cache == null )
            cache = new SimpleArrayMap<>();

        cache.put( key, value );
    }

    /**
     * Empties the map but keeps it; a clear before any use does nothing.
     */
    public static void clear() {
        if( cache != null )
            cache.clear();
    }
}

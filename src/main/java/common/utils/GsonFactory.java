/*
 * Hands out one shared Gson instance instead of building one per call.
 */
package common.utils;

import com.google.gson.Gson;

/**
 * 全局共用的 Gson（Gson 线程安全）
 */
public class GsonFactory {
    private static final Gson sGson = new Gson();

    public static Gson newInstance() {
        return sGson;
    }
}

/*
 * Decodes a response body with the platform default charset, logs the text, and maps it with Gson
 * onto the requested class.
 */
package com.fennovel.xiaobawang.watches.network;

import com.android.volley.NetworkResponse;

import common.utils.GsonFactory;
import common.utils.MyLogger;

public class Parser {

    public static <T> T parse(NetworkResponse reponse , Class<T> clz) {
        String str = new String(reponse.data);
        MyLogger.jLog().i(str);
        return GsonFactory.newInstance().fromJson(str,clz);
    }


}

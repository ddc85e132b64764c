/*
 * Wraps a product url reply and exposes only the first comma-separated address, through getUrl.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import android.text.TextUtils;

public class GetProductUrlResult extends BasicResult {

    private Result result;

    // 返回以逗号分隔的地址中的第一个
    public String getUrl(){
        // Returns null when result or its producturl is null or empty. For example, "a,b" yields
        // "a", and a value with no comma comes back whole.
        if(result != null && !TextUtils.isEmpty(result.producturl)){
            return result.producturl.split(",")[0];
        }
        return null;
    }

    public static class Result{
        String producturl;
    }
}

/*
 * Status and error envelope parsed from failed response bodies. toJson uses a plain Gson instance,
 * which ignores @Expose, so every field is written.
 */
package com.calrelix.base;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.calrelix.GsonUtils;

public class HttpModelBase {
    @Expose
    public int statusCode;

    public String error_code;
    public String description = "";

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static HttpModelBase fromJson(String jsonString) {
        return GsonUtils.jsonDeserializer(jsonString, HttpModelBase.class);
    }
}

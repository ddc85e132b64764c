package com.calrelix;

import com.google.gson.Gson;

public class GsonUtils {

    /**
     * Returns null when the text is null, empty or does not parse as the given class.
     */
    public static <T> T jsonDeserializer(String json, Class<T> classObj) {
        try {
            return new Gson().fromJson(json, classObj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

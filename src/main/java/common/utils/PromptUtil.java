/*
 * Shows a short or long Toast from a string resource id or from text, building and showing a new
 * Toast on the given context at each call.
 */
package common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具：短/长 Toast
 */
public class PromptUtil {

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}

/*
 * Small static queries about the platform: whether a touch ended inside a view, window size in
 * pixels, status bar height, whether a package is installed, and whether this app's process is in
 * the foreground.
 */
package common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * 屏幕尺寸、已安装应用、前后台等平台信息
 */
public class PlatformUtil {

    /**
     * True for a finger lifted inside the view, so a button that acts on the lift does nothing
     * when the finger slides off it first.
     */
    public static boolean isLiftedInside(View v, MotionEvent event) {
        // Event coordinates are relative to the view, so inside means 0 up to, but not including,
        // the width and height.
        return event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() < v.getWidth()
                && event.getY() >= 0 && event.getY() < v.getHeight();
    }

    public static int windowWidth(Activity activity) {
        return displayMetrics(activity).widthPixels;
    }

    public static int windowHeight(Activity activity) {
        return displayMetrics(activity).heightPixels;
    }

    /**
     * 状态栏高度（px），取系统的 status_bar_height 尺寸，取不到时为 0
     */
    public static int statusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the system has no such dimension, which gives a height of
        // 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data. The lookup only has to succeed or throw
            // NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 本应用的进程是否在前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // The list can be null, which counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, and the first match decides the
            // answer.
            if (process.processName.equals(packageName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    private static DisplayMetrics displayMetrics(Activity activity) {
        // Filled in by the default display of the activity's window manager.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}

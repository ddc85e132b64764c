/*
 * Static helpers for caller-tagged debug logging, with an optional copy to a file. Accessors keep
 * the web state, previous URL, username, access token, device UUID and location in the private
 * "mode_settings" preferences. Username is written to both that file and UtilSharedPreferences and
 * is read from UtilSharedPreferences first; the password is kept only in UtilSharedPreferences.
 * The device UUID is derived from telephony identifiers and the Wi-Fi MAC address, and reading the
 * MAC may turn Wi-Fi on and wait for it. ENABLE_DEBUG gates all logging, and configLog must run
 * before PcpService messages reach the log file.
 */
package com.calrelix.compat;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.calrelix.SharedPreferences.UtilSharedPreferences;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class OldVersionUtil {
    private static final String TAG = "PCP : ";
    public static final boolean DEBUG_PUSH_LOG = true;

    /**
     * Mutable at runtime; when false, all three log methods return at once.
     */
    public static boolean ENABLE_DEBUG = true;

    private static final SimpleDateFormat sSimpleDataFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    private static final Calendar sCALENDAR = Calendar.getInstance();

    /**
     * Keys into UtilSharedPreferences; they are not final, so reassigning them changes where
     * credentials are stored.
     */
    public static String USER_NAME = "user_name";
    public static String PASS_WORD = "pass_word";

    private static Toast sToast;

    private static Context sContext;

    public static void log(String value) {
        if (!ENABLE_DEBUG) {
            return;
        }

        // Frame 3 is read, past the stack-trace lookup and this method, so the message is prefixed
        // with the calling file and line.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d(TAG, "[" + caller.getFileName() + ":" + caller.getLineNumber() + "]->" + value);
    }

    public static void setContext(Context context) {
    }

    public static void configLog() {
        try {
            // Autoflush is on, so each later println reaches the file at once. If the file cannot
            // be opened, the stack trace is printed and System.out stays unchanged.
            System.setOut(new PrintStream(new FileOutputStream("/sdcard/pcp.log"), true));
            System.out.println(now() + "------------------------- LOG START -------------------------------- ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Synchronized because the shared Calendar and SimpleDateFormat are not thread-safe; the
     * format yields e.g. "03-14 09:05:07".
     */
    private static synchronized String now() {
        long timeInMillis = System.currentTimeMillis();
        sCALENDAR.setTimeInMillis(timeInMillis);
        return sSimpleDataFormat.format(sCALENDAR.getTime());
    }

    public static void log(String tag, String value) {
        if (!ENABLE_DEBUG) {
            return;
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        // A null or empty tag falls back to TAG.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.d(tag, "[" + caller.getFileName() + ":"
                + caller.getLineNumber() + "]->" + value);

        // Only PcpService messages are copied to System.out, which is the log file only after
        // configLog has run.
        if (tag.equals("PcpService")) {
            System.out.println(now() + "    " + value);
        }
    }

    public static void log(String tag, String value, Throwable throwable) {
        if (!ENABLE_DEBUG) {
            return;
        }

        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.d(TextUtils.isEmpty(tag) ? TAG : tag, "[" + caller.getFileName() + ":"
                + caller.getLineNumber() + "]->" + value, throwable);
    }

    /**
     * Web state codes; getWebState returns 0 when nothing was stored, which matches none of these.
     */
    public static final int WEB_INDEX = 1;
    public static final int WEB_LOGIN = 2;
    public static final int WEB_LOGOUT = 3;
    public static final int WEB_WELCOME = 4;
    public static final int WEB_CHPWD = 5;

    public static int getWebState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "mode_settings", Context.MODE_PRIVATE);
        return preferences.getInt("webstate", 0);
    }

    public static void setWebState(Context context, int flag) {
        context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE).edit().putInt("webstate", flag).commit();
    }

    public static String getPreviouseUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
        String url = preferences.getString("previous_url", "");
        return url;
    }

    public static void setPreviouseUrl(Context context, String url) {
        context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE).edit().putString("previous_url", url)
                .commit();
    }

    public static String getUsername(Context context) {
        // A null default separates a missing entry from a stored empty string. Only a missing
        // entry falls back to the "username" key, then to "".
        String prefString = com.calrelix.SharedPreferences.UtilSharedPreferences.getPrefString(context, USER_NAME, null);
        if (prefString != null) {
            return prefString;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "mode_settings", Context.MODE_PRIVATE);
        prefString = preferences.getString("username", "");
        return prefString;
    }

    public static void setUsername(Context context, String name) {
        com.calrelix.SharedPreferences.UtilSharedPreferences.setPrefString(context, USER_NAME, name);
        // Writes both stores so that either read path in getUsername finds the name.
        context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE).edit().putString("username", name).commit();
    }

    public static String getPassword(Context context) {
        String prefString = com.calrelix.SharedPreferences.UtilSharedPreferences.getPrefString(context, PASS_WORD, "");
        return prefString;
    }

    public static void setPassword(Context context, String password) {
        com.calrelix.SharedPreferences.UtilSharedPreferences.setPrefString(context, PASS_WORD, password);
    }

    public static String getAccessToken(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
        // Returns null, not an empty string, when no token has been stored.
        String string = preferences.getString("access_token", null);
        return string;
    }

    public static void setAccessToken(Context context, String token) {
        context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE).edit().putString("access_token", token)
                .commit();
    }

    public static String getDeviceUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
        String uuid = preferences.getString("deviceuuid", "");
        // A generated UUID is returned but not saved, so it is rebuilt on each call until
        // setDeviceUuid stores one; it may be null.
        if (TextUtils.isEmpty(uuid)) {
            uuid = createDeviceUuid(context);
        }
        return uuid;
    }

    public static void setDeviceUuid(Context context, String uuid) {
        context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE).edit().putString("deviceuuid", uuid)
                .commit();
    }


    public static void getLocation(Context context, String tempLatitude, String tempLongitude) {
        SharedPreferences sp = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
        String latitude = sp.getString("latitude", "0");
        String longitude = sp.getString("longitude", "0");
        Log.d("Location", "lat: " + latitude);
    }

    public static void setLocation(Context context, String latitude, String longitude) {
        SharedPreferences sp = context.getSharedPreferences("mode_settings", Context.MODE_PRIVATE);
        // Two separate edits, each committed on its own.
        sp.edit().putString("latitude", latitude).commit();
        sp.edit().putString("longitude", longitude).commit();
    }

    public static String toSafeString(String value) {
        // Trims first, so null, blank text and "null" in any case, such as " Null ", all give "".
        value = value != null ? value.trim() : null;
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (value.toUpperCase().equals("NULL")) {
            return "";
        }
        return value;
    }

    public static String getWifiMac(Context context) {
        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiMac = info.getMacAddress();
        // With no MAC, Wi-Fi is switched on and polled up to 10 times with a 500 ms sleep after
        // each read. That blocks the calling thread for up to about five seconds and may still
        // return null or empty. An interrupt is printed and polling continues.
        if (TextUtils.isEmpty(wifiMac)) {
            wifiMgr.setWifiEnabled(true);
            int wifiCount = 0;
            while (TextUtils.isEmpty(wifiMac) && wifiCount < 10) {
                wifiMac = wifiMgr.getConnectionInfo().getMacAddress();
                wifiCount ++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return wifiMac;
    }

    public static String createDeviceUuid(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String tmDevice = tm.getDeviceId();
        String tmSerial = tm.getSimSerialNumber();
        String androidId = getWifiMac(context);

        String uuid = null ;
        // All three identifiers must be non-empty, or null is returned. The high 64 bits come from
        // the device ID hash; the low bits put the SIM serial hash in the upper half, combined
        // with the MAC hash. For hashes 5, 1 and 2 the result is
        // "00000000000000050000000100000002".
        if (!TextUtils.isEmpty(tmDevice) && !TextUtils.isEmpty(tmSerial) && !TextUtils.isEmpty(androidId)) {
            UUID deviceUuid = new UUID(tmDevice.hashCode(), ((long) tmSerial.hashCode() << 32) | androidId.hashCode());
            uuid = deviceUuid.toString().replace("-","");
        }
        return uuid;
    }

    public static String getCurrentLanguage() {

        // Returns the fixed "zh-cn" whatever the device locale is.
        return "zh-cn";
    }

}

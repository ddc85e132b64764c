/*
 * Static helpers that report the running device's API level, release name, model and brand, and
 * build one device identifier. The identifier comes from the first usable value among the
 * telephony device ID, the Wi-Fi MAC address and ANDROID_ID. Each lookup goes through
 * MyApplication.getInstance(), so that instance must exist before any of these are called.
 */
package com.calrelix;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fennovel.xiaobawang.watches.component.MyApplication;

/**
 * General information
 *
 */
public class CommonDeviceInfo {
    public static int getOsVersionInt(){
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Returns an empty string without reading anything when READ_PHONE_STATE is not granted, so
     * callers must treat empty as unknown. Each later source replaces the value only when the
     * earlier one is empty or matches a listed value. If ANDROID_ID is also empty or the listed
     * value, the MAC result is returned as it stands.
     */
    public static String getDeviceUUID() {
        if (ActivityCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager mTm = (TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTm.getDeviceId();
        // Fall back to the Wi-Fi MAC address when the IMEI is missing or a known placeholder
        if (TextUtils.isEmpty(deviceId)
                || "0".equals(deviceId)
                || "352005048247251".equals(deviceId) ) {
            WifiManager wifi = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            deviceId = wifi.getConnectionInfo().getMacAddress();
        }

        // Fall back to ANDROID_ID when the MAC address is missing or the fixed placeholder
        if (TextUtils.isEmpty(deviceId)
                || "02:00:00:00:00:00".equals(deviceId)) {
            String android_id_mac = Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            if(!TextUtils.isEmpty(android_id_mac) && !"9774d56d682e549c".equals(android_id_mac)) {
                deviceId = android_id_mac;
            }
        }
        return deviceId;
    }
}

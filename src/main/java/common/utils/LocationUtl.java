/*
 * Reports whether the network and GPS location providers are enabled, and opens the system
 * location settings so the user can switch them on.
 */
package common.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * 定位开关
 */
public class LocationUtl {

    /**
     * 网络定位（AGPS：基站/WiFi）是否打开
     */
    public static boolean isAGPSOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Network location uses cell towers and Wi-Fi, so it can be on while GPS is off.
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * GPS 是否打开
     */
    public static boolean isGPSOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开系统的定位设置页，由用户开启定位
     */
    public static void openGPS(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Required when the context is not an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Static helpers that read the current Wi-Fi name and network state through the application
 * context, and post Wi-Fi changes to the default EventBus as WifiChangeEvent objects.
 */
package com.calrelix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.fennovel.xiaobawang.watches.component.MyApplication;

import de.greenrobot.event.EventBus;

public class UtilWifi {

    /**
     * Returns null when Wi-Fi is not enabled or no connection info is available; otherwise it
     * returns the SSID with all double quotes removed.
     */
    public static String getWifiName() {
        Context context = MyApplication.getInstance().getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String wifiName = null;
        if( wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                wifiName = info.getSSID();
            }
            if( wifiName != null ){
                wifiName = wifiName.replace("\"", "");
            }
        }
        return wifiName;
    }

    public static void changeWifiEvent(String wifiName, NetworkInfo.State state){

        WifiChangeEvent wifiChangeEvent = new WifiChangeEvent();
        wifiChangeEvent.setWifiName(wifiName);
        wifiChangeEvent.setState(state);

        // Any subscriber registered on the default EventBus for WifiChangeEvent receives this
        // event.
        EventBus.getDefault().post(wifiChangeEvent);
    }


    /**
     * True only when there is an active network and it reports being connected.
     */
    public static boolean isNetworkConnected(){
        Context context = MyApplication.getInstance().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo == null || activeNetInfo.isConnected() == false) {
            return false;
        }
        return true;
    }
}

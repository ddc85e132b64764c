/*
 * Carries a Wi-Fi name and network state, posted on the default EventBus by
 * UtilWifi.changeWifiEvent() to its subscribers.
 */
package com.calrelix;

import android.net.NetworkInfo;

public class WifiChangeEvent {

    private NetworkInfo.State mState;

    private String mWifiName;

    public NetworkInfo.State getState() {
        return mState;
    }

    public void setState(NetworkInfo.State state) {
        this.mState = state;
    }

    public String getWifiName() {
        return mWifiName;
    }

    public void setWifiName(String wifiName) {
        this.mWifiName = wifiName;
    }
}

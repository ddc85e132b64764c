package com.fennovel.xiaobawang.watches.component;

import com.facebook.soloader.SoLoader;

/**
 * The app as Robolectric hosts it: Robolectric's ApplicationInfo has no native library folder,
 * so Fresco's SoLoader is put in its test mode before MyApplication initialises Fresco.
 */
public class RobolectricApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}

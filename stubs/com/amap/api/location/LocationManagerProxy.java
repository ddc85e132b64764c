// Stand-in for the AMap location SDK's LocationManagerProxy (a location device that can't be had here):
// answers with the newest last known location Android's LocationManager holds, or with a failed request.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    private static final int ERROR_NO_LOCATION = 1;

    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> requests = new HashMap<>();
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * Answers on the main thread; with a positive minTime again every minTime ms until removeUpdates,
     * otherwise once. The provider and minDistance do not change the answer.
     */
    public void requestLocationData(String provider, final long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                } else {
                    requests.remove(listener);
                }
                listener.onLocationChanged(lastKnownLocation());
            }
        };
        requests.put(listener, answer);
        handler.post(answer);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable answer = requests.remove(listener);
        if (answer != null) {
            handler.removeCallbacks(answer);
        }
    }

    public void destroy() {
        requests.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation lastKnownLocation() {
        Location newest = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                if (!gpsEnable && LocationManager.GPS_PROVIDER.equals(provider)) continue;
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: same as having no location
        }
        if (newest == null) {
            return new AMapLocation("lbs", new AMapLocException(ERROR_NO_LOCATION, "no last known location"));
        }
        return new AMapLocation(newest);
    }
}

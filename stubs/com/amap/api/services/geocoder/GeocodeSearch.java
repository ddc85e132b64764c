// Stand-in for the AMap search SDK's GeocodeSearch (a geocoding server that can't be had here): the address
// of a point is the point itself written out as "latitude,longitude"; province, city and district are unknown.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** Result code of a successful search. */
    private static final int CODE_SUCCESS = 0;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Blocking search.
     */
    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        return address(query);
    }

    /**
     * Answers the listener on the main thread.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address(query)), CODE_SUCCESS);
                }
            }
        });
    }

    private static RegeocodeAddress address(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String text = String.format(Locale.US, "%.6f,%.6f", point.getLatitude(), point.getLongitude());
        return new RegeocodeAddress(text, "", "", "");
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

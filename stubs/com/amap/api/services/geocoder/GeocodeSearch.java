// Stand-in for the AMap search SDK's GeocodeSearch (a geocoding server that can't be had here): the address
// of a point is the point itself written out as "latitude,longitude"; the province is known within 100 km of the
// centres of the municipalities below (which AMap gives as province, with no city), else it is unknown.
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
        String province = "";
        for (Object[] m : MUNICIPALITIES) {
            double dLat = Math.toRadians((Double) m[1] - point.getLatitude());
            double dLng = Math.toRadians((Double) m[2] - point.getLongitude());
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(point.getLatitude()))
                    * Math.cos(Math.toRadians((Double) m[1])) * Math.pow(Math.sin(dLng / 2), 2);
            if (2 * 6371.0 * Math.asin(Math.sqrt(a)) < 100)
                province = (String) m[0];
        }
        return new RegeocodeAddress(text, province, "", "");
    }

    private static final Object[][] MUNICIPALITIES = {{"北京市", 39.9042, 116.4074}, {"上海市", 31.2304, 121.4737},
            {"天津市", 39.0842, 117.2009}, {"重庆市", 29.5630, 106.5516}};

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}

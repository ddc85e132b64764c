package com.fennovel.xiaobawang.watches.mvp.geocode;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fennovel.xiaobawang.watches.component.MyApplication;

/**
 * 高德逆地理编码：结果原样（带结果码）交给 GeocodeEventHandler
 */
public class AMapGeocodeModel implements IGeocodeModel, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Search radius in metres around the point.
     */
    private static final float RADIUS = 200;

    private final GeocodeEventHandler handler;
    private final GeocodeSearch geocodeSearch;
    /**
     * Set by onStop so results of searches already sent are dropped. The next search clears it.
     */
    private boolean stopped;

    public AMapGeocodeModel(GeocodeEventHandler handler) {
        this.handler = handler;
        geocodeSearch = new GeocodeSearch(MyApplication.getInstance());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void regeocodeSearch(double latitude, double longitude) {
        stopped = false;
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latitude, longitude), RADIUS, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onStop() {
        stopped = true;
    }

    /**
     * Drops the handler for good: no result reaches it after this, even for later searches.
     */
    public void onDestroy() {
        geocodeSearch.setOnGeocodeSearchListener(null);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (!stopped) {
            handler.onRegeocodeAMap(rCode, result);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (!stopped) {
            handler.onGeocodeAMap(rCode, result);
        }
    }
}

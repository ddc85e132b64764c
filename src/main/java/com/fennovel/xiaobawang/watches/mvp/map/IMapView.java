/*
 * Map screen contract: callers push last-update time with freshness, a location, locus point
 * lists, toast resources, location enabling and the phone's position.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import java.util.List;

public interface IMapView {
    void updateLastLocation(String time, boolean upToDate);
    void showLocation(LocationResult.Data data);
    void showLocus(List<LocusResult.Data> datas);
    void showToast(int resId);
    void setLocationEnable(boolean enable);
    void updatePhoneLocation(LatLng location);
}

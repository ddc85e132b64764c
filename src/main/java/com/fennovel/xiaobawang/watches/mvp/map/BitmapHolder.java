package com.fennovel.xiaobawang.watches.mvp.map;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.fennovel.xiaobawang.watches.R;

/**
 * Static getters that turn drawable resources into AMap BitmapDescriptor marker icons for start,
 * end, violet, blue and track points. Each call asks BitmapDescriptorFactory for a descriptor
 * again; nothing is held in fields between calls.
 */
public class BitmapHolder {

    public static BitmapDescriptor getStartPoint() {
        return BitmapDescriptorFactory.fromResource(R.drawable.start_point);
    }

    public static BitmapDescriptor getEndPoint() {
        return BitmapDescriptorFactory.fromResource(R.drawable.end_point);
    }

    public static BitmapDescriptor getVioletPoint() {
        return BitmapDescriptorFactory.fromResource(R.drawable.violet_point);
    }

    public static BitmapDescriptor getBluePoint() {
        return BitmapDescriptorFactory.fromResource(R.drawable.blue_point);
    }

    public static BitmapDescriptor getTrackPoint() {
        return BitmapDescriptorFactory.fromResource(R.drawable.track_image);
    }

}

// Stand-in for the AMap search SDK's RouteSearch (a route server that can't be had here): every route is the
// straight path from start to end, one step long, with its real great-circle length.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double EARTH_RADIUS = 6371000.0;

    public RouteSearch(Context context) {
    }

    /**
     * Blocking search; the mode is not used.
     */
    public WalkRouteResult calculateWalkRoute(WalkRouteQuery query) throws AMapException {
        FromAndTo fromAndTo = query.fromAndTo;
        WalkStep step = new WalkStep(straightLine(fromAndTo), distance(fromAndTo));
        return new WalkRouteResult(Collections.singletonList(new WalkPath(Collections.singletonList(step))));
    }

    /**
     * Blocking search; the mode, passed-by points and areas and road to avoid are not used.
     */
    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        FromAndTo fromAndTo = query.fromAndTo;
        DriveStep step = new DriveStep(straightLine(fromAndTo), distance(fromAndTo));
        return new DriveRouteResult(Collections.singletonList(new DrivePath(Collections.singletonList(step))));
    }

    private static List<LatLonPoint> straightLine(FromAndTo fromAndTo) {
        List<LatLonPoint> line = new ArrayList<>();
        line.add(fromAndTo.from);
        line.add(fromAndTo.to);
        return line;
    }

    /** Haversine distance in metres. */
    private static float distance(FromAndTo fromAndTo) {
        double lat1 = Math.toRadians(fromAndTo.from.getLatitude());
        double lat2 = Math.toRadians(fromAndTo.to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(fromAndTo.to.getLongitude() - fromAndTo.from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}

/*
 * Draws a watch's tracking data on an AMap: it applies the saved map style, plots the latest
 * location and a track of start, middle and end markers joined by polylines, draws home and school
 * fences, and converts coordinates between systems. A track must go through processLocusData as a
 * whole list before showLocus is called on each element, because that pass links neighbours,
 * converts coordinates, works out headings and builds the segment points that showLocus reads. Two
 * pieces of static state live across calls: the per-terminal latest timestamp map and a z-index
 * counter that rises with each middle marker. Incoming coordinates are millionths of a degree and
 * are divided by 1E06 before use.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import android.graphics.Color;
import android.graphics.Point;
import android.support.v4.util.SimpleArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import java.util.ArrayList;
import java.util.List;

public class MapUtil {
    /**
     * The three style keys saved per user through UserDefault; setupMap and changeMapType turn
     * each into a map type and a camera tilt.
     */
    public static final String MAP_UISETTINGS_2D = "2D";
    public static final String MAP_UISETTINGS_SATELLITE = "SATELLITE";
    public static final String MAP_UISETTINGS_3D = "3D";
    public static final int ZOOM_LEVEL = 15;
    /**
     * Not final because showLocus post-increments it for every middle marker, so after n middle
     * markers it is 2 + n, and it keeps growing for as long as the process lives.
     */
    public static int OTHER_POINT_Z_INDEX = 2;
    private static final int PHONE_LOCATION_Z_INDEX = 3;
    private static final int START_POINT_Z_INDEX = 999;
    private static final int END_POINT_Z_INDEX = 1000;
    private static final int POLYLINE_Z_INDEX = 1;

    /**
     * Reads the current user's saved style and falls back to 2D when nothing is saved. An
     * unrecognised string also lands in the default branch. It then turns off rotate and tilt
     * gestures, so only the tilt set here applies. It also hides the zoom buttons and shows the
     * scale bar.
     */
    public static void setupMap(AMap aMap) {
        UserDefault userDefault = new UserDefault(new AppDefault().getUserid());
        String mapUISettings = userDefault.getMapUISettings();
        if (mapUISettings == null) {
            mapUISettings = MAP_UISETTINGS_2D;
        }
        switch (mapUISettings) {
            case MAP_UISETTINGS_SATELLITE:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
                break;
            case MAP_UISETTINGS_3D:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(45f));
                break;
            case MAP_UISETTINGS_2D:
            default:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
                break;
        }

        final UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
    }

    /**
     * Saves the choice before applying it, so the next setupMap restores it. mapUISettings must
     * not be null: a switch on a null String throws NullPointerException, and by then the value
     * has already been saved.
     */
    public static void changeMapType(AMap aMap, String mapUISettings) {
        UserDefault userDefault = new UserDefault(new AppDefault().getUserid());
        userDefault.setMapUISettings(mapUISettings);
        switch (mapUISettings) {
            case MAP_UISETTINGS_SATELLITE:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
                break;
            case MAP_UISETTINGS_3D:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(45f));
                break;
            case MAP_UISETTINGS_2D:
            default:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.moveCamera(CameraUpdateFactory.changeTilt(0f));
                break;
        }
    }

    /**
     * Latest datetime string seen for each terminal id, held for the life of the process and read
     * by getDateTime and getOldDateTime.
     */
    private static SimpleArrayMap<String, String> times = new SimpleArrayMap<>();

    public static String getDateTime(String terminalid, String datetime) {
        // latest datetime seen per terminal
        String oldDatetime = times.get(terminalid);
        if (oldDatetime != null) {
            try {
                // Compares the two values as longs. Stored "150" with incoming "120" returns "150"
                // and leaves the map unchanged. Incoming "180" is stored and returned. If either
                // value fails to parse, the exception is swallowed and the incoming value
                // overwrites the stored one.
                if (Long.parseLong(datetime) < Long.parseLong(oldDatetime)) {
                    // never go back in time
                    return oldDatetime;
                }
            } catch (Exception e) {
            }
        }
        times.put(terminalid, datetime);
        return datetime;
    }

    public static String getOldDateTime(String terminalid) {
        // Returns null for a terminal that getDateTime has never seen.
        return times.get(terminalid);
    }

    public static Marker showLocation(AMap aMap, LocationResult.Data data, boolean needMove) {
        // Writes the newest known time back onto data, so an update that arrives out of order
        // still shows the latest time.
        data.datetime = getDateTime(data.terminalid, data.datetime);

        LatLng latLng = new LatLng(
                data.googleLat / 1E06,
                data.googleLng / 1E06
        );

        if (needMove) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MapUtil.ZOOM_LEVEL));
        }

        data.latlng = latLng;

        // Uses the end-point z-index so this marker draws above track markers. Anchor (0.5, 1)
        // puts the bottom centre of the icon on the position.
        return drawPoint(aMap, latLng,
                BitmapHolder.getTrackPoint(), END_POINT_Z_INDEX,
                0.5f, 1f);
    }

    /**
     * A single pass that mutates the list in place and returns the same list. For element i it
     * sets pre to i-1 and next to i+1, and it gives i+1 its LatLng and a two-point polylinePoints
     * [latlng of i, latlng of i+1]. So each element's latlng exists before the next iteration
     * reads it. Element 0 gets its latlng directly and has no polylinePoints; the last element
     * keeps its default rotate. An empty list is returned untouched, and a single element only
     * gets a latlng.
     */
    public static List<LocusResult.Data> processLocusData(List<LocusResult.Data> list) {
        final int size = list.size();

        for (int i = 0; i < size; i++) {
            LocusResult.Data data = list.get(i);

            if (i == 0) {
                // First point
                data.latlng = new LatLng(
                        data.googleLat / 1E06,
                        data.googleLng / 1E06
                );
            } else {
                data.pre = list.get(i - 1);
            }

            if (i != size - 1) {
                data.next = list.get(i + 1);
                // The heading is computed from the origilat/origilng fields, not from the
                // googleLat/googleLng values used for drawing.
                data.rotate = getRotate(data, data.next);
                data.next.latlng = new LatLng(
                        data.next.googleLat / 1E06,
                        data.next.googleLng / 1E06
                );
                data.next.polylinePoints = new ArrayList<>();
                data.next.polylinePoints.add(data.latlng);
                data.next.polylinePoints.add(data.next.latlng);
            }

        }

        return list;
    }

    /**
     * The role comes from the links processLocusData set: no pre means start (this includes a
     * one-element list), no next means end, and anything else is a middle point. Dummy points get
     * no marker and return null, and they draw their segment even when isPolylineVisible is false.
     * In both branches the camera pans to a point outside the view and keeps the current zoom.
     */
    public static Marker showLocus(AMap aMap, LocusResult.Data data, boolean isPolylineVisible, MapView mapView, int width) {
        if (!data.isDummy) {

            BitmapDescriptor bitmap;
            float rotate = 0f;
            int zindex;
            float anchorV;
            if (data.pre == null) {
                // Start point
                zindex = START_POINT_Z_INDEX;
                bitmap = BitmapHolder.getStartPoint();
                anchorV = 1f;

            } else if (data.next != null) {
                // Intermediate point
                zindex = OTHER_POINT_Z_INDEX++;
                // positiontype 1 selects the violet icon; every other value selects blue.
                if (data.positiontype == 1) {
                    bitmap = BitmapHolder.getVioletPoint();
                } else {
                    bitmap = BitmapHolder.getBluePoint();
                }
                rotate = data.rotate;
                // Middle icons are centred (anchor 0.5, 0.5), so a rotated icon turns about the
                // point itself. Start and end pins keep rotation 0 and a bottom anchor.
                anchorV = 0.5f;
            } else {
                // End point
                zindex = END_POINT_Z_INDEX;
                bitmap = BitmapHolder.getEndPoint();
                anchorV = 1f;
            }
            if (isOutOfScreen(aMap, data.latlng, mapView)) {
                float zoom = aMap.getCameraPosition().zoom;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latlng, zoom));
            }
            Marker marker = drawPoint(aMap, data.latlng, bitmap, zindex, 0.5f, anchorV);
            marker.setRotateAngle(rotate);
            if (isPolylineVisible) {
                data.polyline = drawPolyLine(aMap, data, width);
            }
            return marker;
        } else {
            // dummy point: only the connecting line is drawn
            data.polyline = drawPolyLine(aMap, data, width);
            if (isOutOfScreen(aMap, data.latlng, mapView)) {
                float zoom = aMap.getCameraPosition().zoom;
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(data.latlng, zoom));
            }
            return null;
        }
    }

    /**
     * Returns null for the first point, which has no pre and no polylinePoints. Otherwise it draws
     * the two-point segment from the previous point to this one.
     */
    private static Polyline drawPolyLine(AMap aMap, LocusResult.Data data, int lineWidth) {
        if (data.pre != null) {
            PolylineOptions polylineOptions = new PolylineOptions()
                    .addAll(data.polylinePoints)
                    .color(Color.MAGENTA)
                    .width(lineWidth)
                    .zIndex(POLYLINE_Z_INDEX);
            return aMap.addPolyline(polylineOptions);
        }
        return null;
    }

    private static Marker drawPoint(AMap aMap, LatLng latLng, BitmapDescriptor bitmapDescriptor, int zIndex, float anchorU, float anchorV) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .zIndex(zIndex)
                .anchor(anchorU, anchorV)
                .icon(bitmapDescriptor);
        return aMap.addMarker(markerOptions);
    }

    /**
     * 显示手机当前位置
     */
    public static Marker showPhoneLocation(AMap aMap, LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                .zIndex(PHONE_LOCATION_Z_INDEX)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation));
        return aMap.addMarker(markerOptions);
    }


    public static void moveZoomController(MapView mapView, int heightOfMarkers) {
        try {
            // Depends on the map view's internal layout: the zoom control is taken to be the
            // fourth child of the first child. Any mismatch throws, the exception is printed, and
            // nothing moves.
            View zoomView = ((ViewGroup) mapView.getChildAt(0)).getChildAt(3);
            zoomView.setTranslationY((float) heightOfMarkers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static float getRotate(LocusResult.Data data0, LocusResult.Data data) {
        return getRotate(data0.origilat, data0.origilng, data.origilat, data.origilng);
    }

    /**
     * b is positive when moving west and a is the change in latitude. asin(a / distance) gives an
     * angle in degrees in [-90, 90], which is then rounded. Tracing it: moving east gives 0,
     * moving north gives 90, and moving west (b > 0, a = 0) gives -180. For identical points the
     * division is 0/0, which gives NaN, and Math.round(NaN) returns 0.
     */
    public static float getRotate(double lat0, double lng0, double lat1, double lng1) {
        double b = (lng0 - lng1);
        double a = (lat1 - lat0);
        double cos = a / Math.sqrt(a * a + b * b);
        double angle1 = Math.asin(cos) / Math.PI * 180;
        long angle = Math.round(angle1);
        if (b > 0) {
            return -angle - 180;
        } else {
            return angle;
        }
    }

    /**
     * A 100-pixel band at the bottom of the view also counts as off screen. If projecting the
     * point throws, the method reports false, so no pan happens.
     */
    public static boolean isOutOfScreen(AMap aMap, LatLng latLng, MapView mapView) {
        try {
            Point p = aMap.getProjection().toScreenLocation(latLng);
            return p.x < 0
                    || p.x > mapView.getWidth()
                    || p.y < 0
                    || p.y > mapView.getHeight() - 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static double rad(double d) {
        // Degrees to radians, e.g. 180 becomes π.
        return d * Math.PI / 180.0;
    }

    public static LatLng LatLng(String thumbnail) {
        // Parses "lat,lng" in millionths of a degree: "39900000,116400000" becomes (39.9, 116.4).
        // Input with fewer than two parts throws ArrayIndexOutOfBoundsException.
        String[] array = thumbnail.split(",");
        return new LatLng(
                Double.parseDouble(array[0]) / 1E06,
                Double.parseDouble(array[1]) / 1E06
        );
    }

    /**
     * Only fences named 家 (home) or 学校 (school) are drawn; every other name is skipped.
     * fencingtype 1 is a circle described as "lat,lng,radius", and any other type is a polygon
     * described as "lat,lng;lat,lng;...".
     */
    public static void showFencings(AMap aMap, List<FencingListResult.Data> fencings) {
        final int size = fencings.size();
        for (int i = 0; i < size; i++) {
            FencingListResult.Data data = fencings.get(i);

            BitmapDescriptor bitmapDescriptor;
            if ("家".equals(data.fencingname)) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.fencing_home);
            } else if ("学校".equals(data.fencingname)) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.fencing_school);
            } else {
                continue;
            }

            if (data.fencingtype == 1) {
                String[] para = data.fencingdesc.split(",");
                // A circle description that does not split into exactly three parts is skipped
                // without any message.
                if (para.length == 3) {
                    double lat = Double.valueOf(para[0]) / 1E06;
                    double lng = Double.valueOf(para[1]) / 1E06;
                    int radius = Double.valueOf(para[2]).intValue();
                    drawCircleFencing(aMap, bitmapDescriptor, new LatLng(lat, lng), radius);
                }
            } else {
                // The rotated string is written back into data, so calling this again on the same
                // list rotates the text again.
                data.fencingdesc = sort(data.fencingdesc);
                List<LatLng> points = new ArrayList<>();
                String[] array = data.fencingdesc.split(";");
                double max = 0;
                int index = 0;
                for (int j = 0; j < array.length; j++) {
                    String[] pos = array[j].split(",");
                    double lat = Double.parseDouble(pos[0]) / 1E06;
                    double lng = Double.parseDouble(pos[1]) / 1E06;

                    LatLng latLng = new LatLng(lat, lng);
                    points.add(latLng);
                    double sum = lat + lng;
                    // Strict > keeps the first maximum. However large index is, the list is
                    // rotated by only one place. Example: sums [5, 9, 7] give index 1, and the
                    // order becomes p1, p2, p0.
                    if (sum > max) {
                        max = sum;
                        index = j;
                    }
                }
                if (index != 0) {
                    points.add(points.remove(0));
                }
                drawPolygonFencing(aMap, bitmapDescriptor, points);
            }
        }
    }

    /**
     * Needs at least three points, because the icon position reads points 0, 1 and 2: the
     * longitude is halfway between points 2 and 1, and the latitude is halfway between points 1
     * and 0.
     */
    private static void drawPolygonFencing(AMap aMap, BitmapDescriptor bitmap, List<LatLng> points) {
        aMap.addPolygon(new PolygonOptions()
                .addAll(points)
                .fillColor(Color.argb(150, 162, 185, 246))
                .strokeWidth(2)
                .strokeColor(Color.rgb(0, 255, 255)));

        double lng = points.get(2).longitude + (points.get(1).longitude - points.get(2).longitude) / 2;
        double lat = points.get(1).latitude + (points.get(0).latitude - points.get(1).latitude) / 2;
        // The icon is placed as a ground overlay 156 by 204 map units. Anchor (0.5, 0.8) puts the
        // position 80% of the way down the image.
        aMap.addGroundOverlay(new GroundOverlayOptions()
                .anchor(0.5f, 0.8f)
                .position(new LatLng(lat, lng), 156, 204)
                .image(bitmap));
    }

    private static void drawCircleFencing(AMap aMap, BitmapDescriptor bitmap, LatLng center, int radius) {
        aMap.addCircle(new CircleOptions()
                .center(center)
                .radius(radius)
                .fillColor(Color.argb(150, 162, 185, 246))
                .strokeWidth(2)
                .strokeColor(Color.rgb(0, 255, 255)));

        // Uses the same fill, stroke and icon overlay as polygon fences, with the icon centred on
        // the circle's centre.
        aMap.addGroundOverlay(new GroundOverlayOptions()
                .anchor(0.5f, 0.8f)
                .position(center, 156, 204)
                .image(bitmap));
    }

    /**
     * Sums the integer lat and lng of each point and finds the largest sum. Ties go to the later
     * point because of <=. If the largest is at index 0, the input is returned unchanged.
     * Otherwise the first point is moved to the end once. Example: "1,1;5,5;2,2" has sums 2, 10,
     * 4, so index is 1 and the result is "5,5;2,2;1,1". Values must parse as int.
     */
    public static String sort(String thumbnail) {
        String[] array = thumbnail.split(";");
        int[] points = new int[array.length];
        for (int i = 0; i < points.length; i++) {
            String[] ll = array[i].split(",");
            points[i] = Integer.parseInt(ll[0]) + Integer.parseInt(ll[1]);
        }
        int index = 0;
        for (int i = 1; i < points.length; i++) {
            if (points[index] <= points[i]) {
                index = i;
            }
        }
        if (index == 0) {
            // 维持不变
            return thumbnail;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < array.length; i++) {
            builder.append(array[i]).append(";");
        }
        builder.append(array[0]);
        return builder.toString();
    }

    ///////////////////////////////////////////////
    //////////////////MAP ENCRYPTION///////////////
    ///////////////////////////////////////////////
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * GCJ-02(火星坐标系) to BD-09(百度坐标系)的转换算法 将 GCJ-02 坐标转换成 BD-09 坐标</p>
     * 百度坐标系(BD-09) ：是在GCJ-02基础上二次加密
     * 火星坐标系(GCJ-02)：用于国内互联网地图服务公司对原始数据进行一定的偏移混淆后得出
     *
     * @return 在火星坐标系(GCJ-02)基础上增加偏移纠正算法出现的标准百度坐标系(BD-09)
     *
     * @param lat 纬度
     * @param lng 经度
     */
    public static double[] gcj2bd(double lat, double lng) {
        // Treats (lng, lat) as a point in polar form, nudges the radius and angle by small sin/cos
        // terms scaled with x_pi, converts back and adds fixed offsets. Because theta is
        // atan2(lat, lng), element 0 of the result is latitude and element 1 is longitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * x_pi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * x_pi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    public static boolean outOfChina(double lat, double lng) {
        // A rectangular latitude/longitude box; points outside it skip the offset in gcj_encrypt.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    public static double[] gcj_encrypt(double wgsLat, double wgsLng) {
        // Outside the box the input comes back unchanged in a new array. Inside it, delta's
        // offsets are added.
        if (outOfChina(wgsLat, wgsLng)) {
            return new double[]{wgsLat, wgsLng};
        }

        double[] d = delta(wgsLat, wgsLng);
        return new double[]{wgsLat + d[0], wgsLng + d[1]};
    }

    /**
     * Evaluates offset polynomials around the reference point (105, 35). It then turns them into
     * degrees by dividing by the meridian and parallel radii of curvature at lat, using a as the
     * semi-major axis and ee as the eccentricity squared.
     */
    public static double[] delta(double lat, double lng) {
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double gcjLat = transformLat(lng - 105.0, lat - 35.0);
        double gcjLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        gcjLat = (gcjLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        gcjLng = (gcjLng * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{gcjLat, gcjLng};
    }

    /**
     * delta passes the longitude offset first, so here lat holds lng - 105 and lon holds lat - 35.
     */
    private static double transformLat(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * Math.PI) + 40.0 * Math.sin(lon / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon / 12.0 * Math.PI) + 320 * Math.sin(lon * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double lat, double lon) {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * Math.PI) + 20.0 * Math.sin(2.0 * lat * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat / 12.0 * Math.PI) + 300.0 * Math.sin(lat / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

}

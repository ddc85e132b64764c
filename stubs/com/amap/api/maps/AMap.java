// Stand-in for the AMap SDK's map controller (a map renderer that can't be had here): keeps the camera and
// what is placed on the map, and reports map load, camera changes, touches and taps to the listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 20;

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean loaded;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<PolygonOptions> polygons = new ArrayList<>();
    private final List<CircleOptions> circles = new ArrayList<>();
    private final List<GroundOverlayOptions> groundOverlays = new ArrayList<>();

    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    /** Kept but never called: nothing is drawn, so no marker can be tapped. */
    private OnMarkerClickListener markerClickListener;

    private final Runnable mapLoaded = new Runnable() {
        @Override
        public void run() {
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    };

    /**
     * Calls each listener method once per batch of moveCamera calls, with the final position,
     * whereas the AMap SDK calls onCameraChange repeatedly while the camera moves.
     */
    private final Runnable cameraChanged = new Runnable() {
        @Override
        public void run() {
            OnCameraChangeListener listener = cameraChangeListener;
            if (listener != null) {
                CameraPosition position = camera;
                listener.onCameraChange(position);
                listener.onCameraChangeFinish(position);
            }
        }
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Only stored here and read by nothing, so the map never changes look, unlike the AMap SDK,
     * which switches between normal and satellite tiles.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.getWidth(), mapView.getHeight());
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        float tilt = camera.tilt;
        if (update.bounds != null) {
            double west = Projection.worldX(update.bounds.southwest.longitude);
            double east = Projection.worldX(update.bounds.northeast.longitude);
            double north = Projection.worldY(update.bounds.northeast.latitude);
            double south = Projection.worldY(update.bounds.southwest.latitude);
            target = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
            int width = mapView.getWidth() - 2 * update.padding;
            int height = mapView.getHeight() - 2 * update.padding;
            // Before the view is laid out there is nothing to fit, so the zoom stays.
            if (width > 0 && height > 0) {
                zoom = (float) (Math.log(Math.min(width / (east - west), height / (south - north))) / Math.log(2));
            }
        }
        if (update.target != null) target = update.target;
        if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        if (!Float.isNaN(update.tilt)) tilt = update.tilt;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));

        boolean changed = !target.equals(camera.target) || zoom != camera.zoom || tilt != camera.tilt;
        camera = new CameraPosition(target, zoom, tilt);
        if (changed) {
            handler.removeCallbacks(cameraChanged);
            handler.post(cameraChanged);
        }
    }

    /**
     * Nothing is drawn, so the camera jumps straight to the end of the animation.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Returns nothing and keeps only the options here, whereas the AMap SDK's addPolygon,
     * addCircle and addGroundOverlay return the placed Polygon, Circle or GroundOverlay.
     */
    public void addPolygon(PolygonOptions options) {
        polygons.add(options);
    }

    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public void addGroundOverlay(GroundOverlayOptions options) {
        groundOverlays.add(options);
    }

    /**
     * Removes everything placed on the map; the camera stays.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(mapLoaded);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The map counts as loaded once its view has a size.
     */
    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            handler.post(mapLoaded);
        }
    }

    /**
     * Every touch goes to the touch listener; lifting the finger is a tap on the map.
     */
    void onTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
        // Any lift of the finger counts as a map tap here, even at the end of a drag, unlike the
        // AMap SDK, which reports map clicks only for taps.
        if (event.getAction() == MotionEvent.ACTION_UP && mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    void restoreCamera(CameraPosition position) {
        camera = position;
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}

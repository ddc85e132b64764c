package com.fennovel.xiaobawang.watches.mvp.map;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.AMapActivity;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

/**
 * 地图上的信息窗：手表名、电量、时间、地址和导航，悬在所选的点上方。
 * The window lives in the activity's info-window container, which has to lie over the map; update
 * moves it after every camera change.
 */
public class InfoWindow {

    private final AMapActivity activity;
    private final String name;
    private FrameLayout container;
    private View view;
    private TextView time_tv;
    private TextView address_tv;
    private ImageView battery_iv;
    private TextView battery_tv;
    /**
     * The point shown, or null while hidden.
     */
    private LatLng latLng;
    private boolean showing;
    /**
     * Markers are anchored at their bottom centre, so the window is lifted by the icon height.
     */
    private int markerHeight;

    public InfoWindow(AMapActivity activity, String name) {
        this.activity = activity;
        this.name = name;
    }

    /**
     * Must run once before any other call.
     */
    public void init() {
        container = activity.getInfowindowContener();
        // inflated against the container, so the window keeps its layout's width
        view = LayoutInflater.from(activity).inflate(R.layout.map_info_window, container, false);
        ((TextView) view.findViewById(R.id.info_name_tv)).setText(name);
        time_tv = (TextView) view.findViewById(R.id.info_time_tv);
        address_tv = (TextView) view.findViewById(R.id.info_address_tv);
        battery_iv = (ImageView) view.findViewById(R.id.info_battery_iv);
        battery_tv = (TextView) view.findViewById(R.id.info_battery_tv);
        view.findViewById(R.id.info_navi_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latLng != null) {
                    activity.startNavigation(latLng, address_tv.getText().toString());
                }
            }
        });
        markerHeight = activity.getResources().getDrawable(R.drawable.track_image).getIntrinsicHeight();
        view.setVisibility(View.GONE);
        container.addView(view);
    }

    /**
     * An empty address is looked up through the activity, which fills the text view when it
     * arrives.
     */
    public void show(LocationResult.Data data, AMap aMap, MapView mapView) {
        setBattery(battery_iv, battery_tv, data.battery, data.batteryBar);
        time_tv.setText(formatTime(data.datetime));
        if (TextUtils.isEmpty(data.address)) {
            address_tv.setText("");
            activity.getAddress(data, address_tv);
        } else {
            address_tv.setText(data.address);
        }
        show(data.latlng, aMap, mapView);
    }

    public void show(LocusResult.Data data, AMap aMap, MapView mapView) {
        setBattery(battery_iv, battery_tv, data.battery, data.batteryBar);
        time_tv.setText(formatTime(data.dateTime));
        if (TextUtils.isEmpty(data.address)) {
            address_tv.setText("");
            activity.getAddress(data, address_tv);
        } else {
            address_tv.setText(data.address);
        }
        show(data.latlng, aMap, mapView);
    }

    private void show(LatLng latLng, final AMap aMap, final MapView mapView) {
        this.latLng = latLng;
        showing = true;
        view.animate().cancel();
        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
        update(aMap, mapView);
        // The size of fresh text is known only after the next layout pass, so place it again then.
        view.post(new Runnable() {
            @Override
            public void run() {
                update(aMap, mapView);
            }
        });
    }

    /**
     * animate fades the window out (a tap on the map); otherwise it goes at once. Either way the
     * point is forgotten, so camera changes no longer move it.
     */
    public void hide(boolean animate) {
        showing = false;
        latLng = null;
        if (animate) {
            view.animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // A show during the fade keeps the window.
                    if (!showing) {
                        view.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            view.animate().cancel();
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Puts the window's bottom centre just above the point's marker.
     */
    public void update(AMap aMap, MapView mapView) {
        if (!showing) {
            return;
        }
        Point point = aMap.getProjection().toScreenLocation(latLng);
        int[] mapLocation = new int[2];
        int[] containerLocation = new int[2];
        mapView.getLocationInWindow(mapLocation);
        container.getLocationInWindow(containerLocation);
        view.setTranslationX(mapLocation[0] - containerLocation[0] + point.x - view.getWidth() / 2f);
        view.setTranslationY(mapLocation[1] - containerLocation[1] + point.y - markerHeight - view.getHeight());
    }

    public void updateTimeStr(String timeString) {
        time_tv.setText(formatTime(timeString));
    }

    /**
     * 电量：百分比文字，图标按格数（0–1 红，2 黄，3 及以上绿）
     */
    public static void setBattery(ImageView battery_iv, TextView battery_tv, int battery, int batteryBar) {
        battery_tv.setText(battery + "%");
        battery_iv.setImageResource(R.drawable.info_battery_level);
        battery_iv.setImageLevel(batteryBar);
    }

    /**
     * "20170305080910" (yyyyMMddHHmmss) is shown as "2017-03-05 08:09".
     */
    static String formatTime(String time) {
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8) + " "
                + time.substring(8, 10) + ":" + time.substring(10, 12);
    }
}

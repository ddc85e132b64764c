/*
 * Lets the user place a geofence for a watch terminal by moving an AMap map under a fixed
 * on-screen circle or rectangle drawn by FencingView, then saves it to the server. After the map
 * loads, the camera centers on the fence's stored center, or on the device's network location if
 * there is none. Each camera move updates the view's pixels-per-metre scale. A finished move also
 * records the new center and reverse-geocodes it into the panel's address. Saving turns the
 * overlay into micro-degree coordinates and sends a save or update request over the socket. A
 * non-null finishIntent marks a guided setup flow that blocks back navigation and chains from a
 * school fence to a home fence and then to FamilyActivity.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.AMapGeocodeModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.GeocodeEventHandler;
import com.fennovel.xiaobawang.watches.mvp.map.MapUtil;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.MyEditDialog;
import com.fennovel.xiaobawang.watches.mvp.terminalinfo.TerminalInfoCallBack;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveFencingParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateFencingParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.MapUiSettingsDialog;
import com.fennovel.xiaobawang.watches.view.fencing.FencingPanelView;
import com.fennovel.xiaobawang.watches.view.fencing.FencingTypeView;
import com.fennovel.xiaobawang.watches.view.fencing.FencingView;

import common.utils.PromptUtil;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_fencing_edit)
public class FencingEditActivity extends BaseActivity {
    NetworkModel networkModel;
    @Extra("terminalid")
    String terminalid;
    String userkey, userid;
    @ViewById(R.id.fencing)
    FencingView fencingView;
    @ViewById(R.id.map)
    MapView mapView;
    @ViewById(R.id.root)
    View rootView;
    AMap aMap;
    /**
     * Geographic point under the screen center. It is set when the map is first placed and after
     * every finished camera move, and it is read as the circle center when saving, so it must be
     * set before a circle can be saved.
     */
    LatLng centerLatLng;
    @ViewById(R.id.fencing_type)
    FencingTypeView fencingTypeView;
    LocationManagerProxy mLocationManagerProxy;
    /**
     * Last zoom reported by the camera listener; onCameraChangeFinish compares it with
     * findBestZoom's result.
     */
    float zoom;
    /**
     * Screen width in pixels, used by findBestZoom as the span whose ground distance sets the
     * scale.
     */
    int windowWidth;

    @ViewById(R.id.fencing_panel_view)
    FencingPanelView fencing_panel_view;
    /**
     * Fence being edited. It must be supplied, since setupViews reads it unconditionally. A null
     * fencingid means a new fence, code 2 picks the home variant and code 1 the school variant,
     * and a zero center asks for the device location instead.
     */
    @Extra("fencing")
    FencingListResult.Data fencing;

    /**
     * Non-null only in the guided setup flow. It swaps the right button for the next-step image,
     * hides the back icon, disables back, shows the help popup and chains to the next screen after
     * saving.
     */
    @Extra("finishIntent")
    String finishIntent;
    @Extra("userterminalid")
    String userterminalid;

    /**
     * Kept because mapView.onCreate needs the bundle, but the MapView is only bound once
     * setupViews runs, after onCreate has returned.
     */
    Bundle savedInstanceState;
    PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @AfterViews
    void setupViews() {
        // When cached terminal info exists, setupTitleIcon builds the title bar; otherwise only
        // the title text is set. In both branches a non-Chinese locale shows the literal "Back"
        // instead of a localized title.
        QueryUserTerminalInfoResult.Data data = new UserTerminalDefault(userterminalid).getInfo();
        String title = getString(R.string.f_title);
        if (fencing.fencingcode == 2) {
            title = getString(R.string.fence_home);
        } else if (fencing.fencingcode == 1) {
            title = getString(R.string.fence_school);
        }
        if (data != null) {
            String lg = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
            if ("ZH".equals(lg)) {
                setupTitleIcon(data, terminalid, userterminalid, title);
            } else {
                setupTitleIcon(data, terminalid, userterminalid, "Back");
            }
        } else {

            TextView title_bar_title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
            String lg = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
            if ("ZH".equals(lg)) {
                title_bar_title_tv.setText(R.string.security_area_edit);
            } else {
                title_bar_title_tv.setText("Back");
            }
        }
        // Theme attributes supply the right-button image: index 0 is the next-step image for the
        // setup flow and index 1 the save image. The array is recycled once both are read.
        TypedArray a = obtainStyledAttributes(new int[]{R.attr.bg_next_btn, R.attr.bg_save_btn});
        ImageView title_bar_right_iv = (ImageView) findViewById(R.id.title_bar_right_iv);
        if (finishIntent != null) {
            title_bar_right_iv.setImageDrawable(a.getDrawable(0));
            ImageView title_back_iv = (ImageView) findViewById(R.id.title_back_iv);
            // A transparent image hides the back icon, matching clickLeftBtn, which ignores taps
            // in this flow.
            title_back_iv.setImageResource(R.color.transparent);
        } else {
            title_bar_right_iv.setImageDrawable(a.getDrawable(1));
        }
        a.recycle();
        // The MapView must receive each lifecycle call, so this and the overrides below forward
        // them.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();

        aMapGeocodeModel = new AMapGeocodeModel(geoHandler);
        mLocationManagerProxy = LocationManagerProxy.getInstance(this);
        // With GPS disabled, getLocationFromAmap relies on network-based positioning.
        mLocationManagerProxy.setGpsEnable(false);
        networkModel = new NetworkModel();
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
        // The panel shows the stored fence data before the map is ready.
        fencing_panel_view.bindData(fencing);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Clearing the listener makes this setup run once per map instance.
                aMap.setOnMapLoadedListener(null);
                MapUtil.setupMap(aMap);
                // Both coordinates must be nonzero to count as a stored center; otherwise the
                // device is located first and the overlay is set up in that callback.
                if (fencing.centerLat != 0 && fencing.centerLng != 0) {
                    mapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    }, 50);
                } else {
                    getLocationFromAmap();
                }

            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guard shows the tips once per activity instance. Waiting for window focus ensures
        // rootView is attached before the popup is anchored to it.
        if (!isShow) {
            isShow = true;
            showTips();
        }
    }

    private void showTips() {
        if (finishIntent != null) {
            View contentView = View.inflate(this, R.layout.reai_fencing_help_pop, null);
            ImageView fencing_jjww_iv = (ImageView) contentView.findViewById(R.id.fencing_jjww_iv);
            if (fencing.fencingcode == 2) {
                fencing_jjww_iv.setImageResource(R.drawable.fencing_edit_home);
            } else {
                fencing_jjww_iv.setImageResource(R.drawable.fencing_edit_school);
            }

            contentView.findViewById(R.id.i_get_it_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // The popup covers the whole window and is not focusable; its got-it button dismisses
            // it.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            popupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, 0, 0);

        }
    }

    private boolean isShow;

    @UiThread
    void initView() {
        initFencingViews();
        centerLatLng = new LatLng(fencing.centerLat, fencing.centerLng);
        // Both paths that place the map use zoom level 16.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
    }

    /**
     * Shapes the overlay from the stored fence and wires the panel, type, touch and camera
     * listeners. It is called once, from initView or from the location callback, after the map has
     * loaded.
     */
    private void initFencingViews() {
        fencingView.setFencingName(fencing.fencingname);

        if (fencing.fencingtype == 1) {
            fencingTypeView.setType(1);
            fencingView.setIsCircle(true);
            // update takes a diameter for circles, so a stored radius of 500 becomes 500 * 2 =
            // 1000.
            fencingView.update(fencing.radius * 2);

        } else {
            fencingTypeView.setType(2);
            fencingView.setIsCircle(false);
            fencingView.update(fencing.width, fencing.height);
        }
        fencingView.showTextviews();
        fencing_panel_view.fencingNameEvents().subscribe(new Action1<TextView>() {
            @Override
            public void call(TextView tv) {
                showSetFencingNameDialog(tv);
            }
        });
        fencingTypeView.getType().subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer type) {
                // Switching shape keeps the current size: a circle uses it as the diameter, and a
                // rectangle becomes a square with that side.
                int size = (int) fencingView.calculateSize();
                if (type == 1) {
                    fencingView.setIsCircle(true);
                    fencingView.update(size);

                } else {
                    fencingView.setIsCircle(false);
                    fencingView.update(size, size);
                }
                fencingView.showTextviews();
            }

        });
        // The labels are hidden while a finger is down and return on up or cancel; move events
        // change nothing.
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        fencingView.hideTextViews();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        fencingView.showTextviews();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        fencingView.showTextviews();
                        break;
                }
            }
        });

        // Read before the camera listener is registered, because findBestZoom divides it by the
        // measured ground distance.
        windowWidth = new AppDefault().getWindowWidth();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The scale is refreshed on every intermediate frame, so the overlay's size labels
                // follow the zoom while it changes.
                zoom = cameraPosition.zoom;
                findBestZoom();

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                zoom = cameraPosition.zoom;
                // The new center is what a circle will be saved with.
                centerLatLng = cameraPosition.target;
                float bestZoom = findBestZoom();
                // The camera is only re-positioned when findBestZoom returns a zoom different from
                // the one just reported.
                if (bestZoom != zoom) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, bestZoom));
                }
                // Reverse geocoding the new center fills the panel's address through geoHandler.
                aMapGeocodeModel.regeocodeSearch(cameraPosition.target.latitude, cameraPosition.target.longitude);
            }
        });

    }


    /**
     * Encodes the overlay as "lat,lng" pairs in micro-degrees, truncated by the int cast. A circle
     * is "lat,lng,radius" with shape size 1. For example, center 31.230416,121.473701 with
     * diameter 1000 gives "31230416,121473701,500". A rectangle is four ";"-separated pairs with
     * shape size 2.
     */
    private BasicParams getParams_2() {
        String fencingName = fencing_panel_view.getFencingName();

        String lngs;
        int size = 2;
        int fencingtype = 3;
        if (fencingView.isCircle()) {
            lngs = (int) (centerLatLng.latitude * 1000000) + ","
                    + (int) (centerLatLng.longitude * 1000000) + ","
                    + (fencingView.getFencingDiameter() / 2);
            size = 1;
        } else {
            // The rectangle's screen corners are projected to map coordinates in the order
            // top-right, bottom-right, bottom-left, top-left.
            Rect fencingRect = fencingView.getFencingRect();
            LatLng latLng0 = aMap.getProjection().fromScreenLocation(new Point(fencingRect.right, fencingRect.top));
            LatLng latLng1 = aMap.getProjection().fromScreenLocation(new Point(fencingRect.right, fencingRect.bottom));
            LatLng latLng2 = aMap.getProjection().fromScreenLocation(new Point(fencingRect.left, fencingRect.bottom));
            LatLng latLng3 = aMap.getProjection().fromScreenLocation(new Point(fencingRect.left, fencingRect.top));

            lngs = (int) (latLng0.latitude * 1000000) + "," + (int) (latLng0.longitude * 1000000) + ";"
                    + (int) (latLng1.latitude * 1000000) + ","
                    + (int) (latLng1.longitude * 1000000) + ";"
                    + (int) (latLng2.latitude * 1000000) + "," + (int) (latLng2.longitude * 1000000) + ";"
                    + (int) (latLng3.latitude * 1000000) + "," + (int) (latLng3.longitude * 1000000);

            size = 2;
        }
        BasicParams basicParams;
        // A fence without an id is saved as new and carries its fencingcode; an existing fence is
        // updated by its fencingid.
        if (fencing.fencingid == null) {
            basicParams = new SaveFencingParams(userkey, terminalid, lngs, fencingName, size, fencingtype, 1, fencing.fencingcode);
        } else {
            basicParams = new UpdateFencingParams(userkey, terminalid, lngs, fencingName, size, fencingtype, fencing.fencingid, 1);
        }
        return basicParams;
    }

    @Click(R.id.title_bar_right_iv)
    void clickRightBtn() {
        showProgress();
        fencing_panel_view.getSilenceTime();
        BasicParams basicParams = getParams_2();
        // Both callbacks hide the progress indicator first. A failure only shows a no-connection
        // toast and leaves the screen open for another try.
        SocketRequest socketRequest = new SocketRequest(basicParams, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult response) {
                hideProgress();
                // In the setup flow, a saved home fence (code 2) moves on to FamilyActivity. Any
                // other fence is followed by a new edit screen for a home fence.
                if (finishIntent != null) {
                    if (fencing.fencingcode == 2) {
                        TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
                        terminal.terminalid = terminalid;
                        terminal.userterminalid = userterminalid;
                        Intent intent = new Intent(FencingEditActivity.this, FamilyActivity.class);
                        intent.putExtra("finishIntent", "setFamily");
                        intent.putExtra("terminal", terminal);
                        startActivity(intent);
                        FencingEditActivity.this.finish();
                    } else {

                        // The follow-up home fence is a circle of radius 500 centered on the
                        // current camera target, so it opens where the previous fence was placed.
                        FencingListResult.Data data = new FencingListResult.Data();
                        data.fencingcode = 2;
                        data.fencingname = getString(R.string.fence_home);
                        data.fencingtype = 1;
                        data.radius = 500;
                        LatLng target = aMap.getCameraPosition().target;
                        data.centerLat = target.latitude;
                        data.centerLng = target.longitude;
                        Intent intent = new Intent(FencingEditActivity.this, FencingEditActivity_.class);
                        intent.putExtra("terminalid", terminalid);
                        intent.putExtra("userterminalid", userterminalid);
                        intent.putExtra("fencing", data);
                        intent.putExtra("finishIntent", "setFamily");
                        // The flag and both overridePendingTransition(0, 0) calls suppress
                        // animation, so the swap to the next editor appears seamless.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        overridePendingTransition(0, 0);
                        finish();
                        overridePendingTransition(0, 0);

                        startActivity(intent);
                    }
                } else {
                    // Outside the setup flow, the screen closes with result code 10087 for the
                    // caller.
                    FencingEditActivity.this.setResult(10087);
                    FencingEditActivity.this.finish();
                }
            }
        });
        networkModel.loadDataFromServer(socketRequest);
    }

    @Override
    public void onBackPressed() {

        // In the setup flow, back does nothing, so the user can only leave by saving.
        if (finishIntent != null) {
            return;
        }
        finish();
    }

    /**
     * Measures the ground distance across the full screen width along the pixel row at y = 400 and
     * derives pixels per metre for the overlay. For example, a 1080-pixel width spanning 540 m
     * gives 2 px/m. It returns the current zoom.
     */
    private float findBestZoom() {
        LatLng latLng1 = aMap.getProjection().fromScreenLocation(new Point(0, 400));
        LatLng latLng2 = aMap.getProjection().fromScreenLocation(new Point(windowWidth, 400));
        float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
        float pointPerMeter = windowWidth / distance;
        fencingView.setMeterPx(pointPerMeter);
        return zoom;
    }

    /**
     * Opens the name editor prefilled with the current label and, when cached, the terminal's
     * name.
     */
    private void showSetFencingNameDialog(final TextView textView) {
        QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(userterminalid).getInfo();
        MyEditDialog dialog =
                new MyEditDialog(this, 5, textView.getText().toString(),
                        info != null ? info.name : null,
                        new TerminalInfoCallBack() {
                            @Override
                            public void inputOver(String text) {
                                // A name equal to the home or school label is ignored and the
                                // previous text stays.
                                if (!getString(R.string.fence_school).equals(text)
                                        && !getString(R.string.fence_home).equals(text)) {
                                    textView.setText(text);
                                }
                            }
                        });
        dialog.show();
    }

    AMapGeocodeModel aMapGeocodeModel;

    /**
     * Only reverse-geocoding results are used; forward geocoding results are ignored.
     */
    private GeocodeEventHandler geoHandler = new GeocodeEventHandler() {
        @Override
        public void onGeocodeAMap(int i, GeocodeResult geocodeResult) {

        }

        @Override
        public void onRegeocodeAMap(int i, RegeocodeResult regeocodeResult) {

            // Only a result code of 0 updates the address; any other code leaves the previous
            // address in place.
            if (i == 0) {
                String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                fencing_panel_view.setAddress(formatAddress);
            }
        }
    };

    @Click(R.id.change_map_type_fl)
    void changeMapType() {
        String userid = new AppDefault().getUserid();
        // Reads the stored map display setting for the current user to preselect the dialog's
        // option.
        String mapuiSettings = new UserDefault(userid).getMapUISettings();
        int checkId = R.id.uisettings_2d_btn;
        // Any stored value other than "3D" or "SATELLITE", including null, preselects 2D.
        if ("3D".equals(mapuiSettings)) {
            checkId = R.id.uisettings_3d_btn;
        } else if ("SATELLITE".equals(mapuiSettings)) {
            checkId = R.id.uisettings_satellite_btn;
        }
        new MapUiSettingsDialog(this, checkId, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the 3D and satellite buttons applies 2D.
                String mapType = "2D";
                switch (checkedId) {
                    case R.id.uisettings_3d_btn:
                        mapType = "3D";
                        break;
                    case R.id.uisettings_satellite_btn:
                        mapType = "SATELLITE";
                        break;
                }
                MapUtil.changeMapType(aMap, mapType);
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Besides the map, the location proxy and geocode model are released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mLocationManagerProxy.destroy();
        aMapGeocodeModel.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both models are stopped each time the activity stops, not only when it is destroyed.
        aMapGeocodeModel.onStop();
        networkModel.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Click(R.id.title_back_iv)
    void clickLeftBtn() {
        // Same rule as onBackPressed: the back icon is inert during the setup flow.
        if (finishIntent != null) {
            return;
        }

        finish();
    }

    /**
     * Requests a location from the "lbs" provider. Either outcome centers the camera and builds
     * the overlay, so the editor always becomes usable.
     */
    private void getLocationFromAmap() {
        mLocationManagerProxy.requestLocationData("lbs", -1, 15, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location or a nonzero error code falls back to a fixed coordinate.
                if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
                    centerLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                } else {
                    centerLatLng = new LatLng(39.908156, 116.3974);
                }
                // The overlay is built only after centerLatLng is set, because saving a circle
                // reads it.
                initFencingViews();
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onLocationChanged(Location location) {

            }
        });
    }
}

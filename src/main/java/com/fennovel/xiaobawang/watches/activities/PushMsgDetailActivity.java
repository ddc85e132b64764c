/*
 * Shows the detail of one pushed watch alert on an AMap map. The intent's "type" picks one of four
 * kinds: 7 (sos_notice), 61 (arrived_notice), 62 (leave_notice) or 9 (detach_notice). onCreate
 * sets up the MapView and then calls initView and initData. initView fills the title, icon, timed
 * description and avatar from intent extras and stored terminal info. initData turns the pushed
 * coordinates into the watch position, drops a marker there and starts a reverse geocode, whose
 * callback onRegeocodeAMap fills the address text. For the two fence kinds it also fetches the
 * terminal's fence list and draws the fence whose id matches the push.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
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
import com.fennovel.xiaobawang.watches.mvp.map.BitmapHolder;
import com.fennovel.xiaobawang.watches.mvp.map.MapUtil;
import com.fennovel.xiaobawang.watches.mvp.map.Navigate;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.FencingListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.dialog.MapUiSettingsDialog;

import common.utils.NetUtil;
import common.utils.PromptUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推送详情界面
 */
public class PushMsgDetailActivity extends BaseActivity implements GeocodeEventHandler{
    /**
     * Every lifecycle override below forwards its event to this view, which the map relies on.
     */
    private MapView mapView;
    private AMap aMap;
    private Context mContext;
    private ImageView mNavi_Image;
    //导航终点即手表地址
    private LatLng mWatchPositon;
    /**
     * Set on the first onMapLoaded so that MapUtil.setupMap runs once even if the load callback
     * fires again.
     */
    boolean hasSetupMap;
    /**
     * terminalid comes from the intent and is used for the avatar and the fence request; fencingid
     * is only set for types 61 and 62 and is matched in processData.
     */
    private String terminalid,fencingid;
    /**
     * Stored info for this terminal; its gender picks the avatar and its name is passed to
     * navigation.
     */
    private QueryUserTerminalInfoResult.Data info;
    private TextView pushmsg_detail_address_tv;
    /**
     * Set in initView and read in initData, so initView must run first.
     */
    private int type;
    private NetworkModel networkModel;
    /**
     * Built with this activity as its GeocodeEventHandler, so reverse-geocode results come back to
     * onRegeocodeAMap.
     */
    private AMapGeocodeModel aMapGeocodeModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_msg_detail);

        networkModel = new NetworkModel();
        aMapGeocodeModel = new AMapGeocodeModel(this);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                //防止重复初始化地图
                if(!hasSetupMap){
                    hasSetupMap = true;
                    MapUtil.setupMap(aMap);
                }
            }
        });

        initView();
        // Runs after initView because it branches on type, which initView reads from the intent.
        initData();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        TextView title_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        title_tv.setVisibility(View.VISIBLE);
        View icon = findViewById(R.id.pushmsg_detail_desc_iv);
        TextView desc_tv = (TextView) findViewById(R.id.pushmsg_detail_desc_tv);
        mNavi_Image = (ImageView) findViewById(R.id.navi_image);

        // A missing extra gives 0, which matches no branch: the title and icon keep their layout
        // defaults, and initData adds neither a marker nor a fence.
        type = getIntent().getIntExtra("type", 0);
        String desc = getIntent().getStringExtra("desc");
        // Expects "time" to hold a date part, a space and a clock part, and keeps the part after
        // the first space, e.g. 14:05:30.
        String time = getIntent().getStringExtra("time").split(" ")[1];
        // Cuts at the last colon and adds two spaces as a separator: 14:05:30 becomes "14:05  ".
        time = time.substring(0,time.lastIndexOf(":")) +"  ";

        if (type == 7) {
            title_tv.setText(R.string.sos_notice);
            icon.setBackgroundResource(R.drawable.sosmsg);
        } else if (type == 61) {
            title_tv.setText(R.string.arrived_notice);
            icon.setBackgroundResource(R.drawable.pushfencing_come);
        } else if (type == 62) {
            title_tv.setText(R.string.leave_notice);
            icon.setBackgroundResource(R.drawable.pushfencing_gone);
        } else if (type == 9) {
            title_tv.setText(R.string.detach_notice);
            icon.setBackgroundResource(R.drawable.push_antioff);
        }
        desc_tv.setText(time + desc);

        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        terminalid = getIntent().getStringExtra("terminalid");
        String userterminalid = getIntent().getStringExtra("userterminalid");

        // Loaded from local storage by the userterminalid extra; a null result would fail on the
        // gender lookup below.
        info = new UserTerminalDefault(userterminalid).getInfo();

        ImageView image = (ImageView) findViewById(R.id.title_bar_terminal_icon_iv);
        image.setVisibility(View.VISIBLE);
        Bitmap bitmap = ImageUtils.getImageBitmap(this, terminalid, userterminalid, info.gender);
        image.setImageBitmap(bitmap);

        pushmsg_detail_address_tv = (TextView) findViewById(R.id.pushmsg_detail_address_tv);
        mNavi_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation starts only when the network check passes; mWatchPositon is already
                // set because initData runs in onCreate, before any click.
                if (NetUtil.checkNet(getApplicationContext())) {
                    Navigate navigate = new Navigate(PushMsgDetailActivity.this);
                    navigate.start(mWatchPositon, info.name);
                } else {
                    PromptUtil.toast(getApplicationContext(), getString(R.string.network_error));
                }
            }
        });

        findViewById(R.id.map_uisettings_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMapUiSettingsDialog();
            }
        });
    }

    /**
     * 加载数据
     */
    private void initData() {
        Intent intent = getIntent();
        int origi_lng = intent.getIntExtra("origilng", 0);
        int origi_lat = intent.getIntExtra("origilat", 0);
        // The extras are integers in millionths of a degree, so 39908692 becomes 39.908692.
        // Missing extras default to 0 and give the point (0, 0).
        mWatchPositon = new LatLng(origi_lat/1E6, origi_lng/1E6);

        // Types 7 and 9 only mark the position, while 61 and 62 also look up and draw the fence.
        if (type == 7 || type == 9) {
            showLocation(mWatchPositon);
        } else if(type == 61 || type == 62){
            fencingid = intent.getStringExtra("fencingid");
            showLocation(mWatchPositon);
            getFencingList();
        }
    }

    /**
     * 获取围栏信息
     */
    private void getFencingList() {
        // Hidden again in both callbacks, so the indicator does not stay up after success or
        // failure.
        showProgress();

        String userkey = new AppDefault().getUserkey();
        FencingListParams fencingListParams = new FencingListParams(userkey, terminalid);
        SocketRequest socketRequest = new SocketRequest(fencingListParams, new NetworkListener<FencingListResult>() {
            @Override
            public void onSuccess(FencingListResult fencingListResult) {
                hideProgress();
                // A non-zero code hides the progress indicator but draws nothing and shows no
                // message.
                if (fencingListResult.code == 0) {
                    List<FencingListResult.Data> list = fencingListResult.result;
                    processData(list);
                }

            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }
        });

        // The request goes through networkModel, which onStop notifies when the activity stops.
        networkModel.loadDataFromServer(socketRequest);
    }

    /**
     * 从围栏列表中找到推送对应的围栏并显示
     * @param list
     */
    private void processData(List<FencingListResult.Data> list) {
        //过滤掉所有不匹配的fencingid的,并返回找到的fencing
        FencingListResult.Data d = null;
        // Linear scan for the pushed fencingid; on duplicates the first match wins, and an empty
        // list leaves d null.
        Iterator<FencingListResult.Data> iterator = list.iterator();

        while (iterator.hasNext()) {
            d = iterator.next();
            if (d.fencingid.equals(fencingid)) {
                break;
            }
            // Resetting d after each miss makes d null when the loop ends without a match; without
            // it the last fence in the list would be drawn even though it does not match.
            d = null;
        }


        if(d != null){
            showFencing(d);
        }else{
            //如果找不到这个围栏则提示已删除
            PromptUtil.toast(getApplicationContext(), R.string.fencing_deleted);
        }
    }

    /**
     * 根据传入的围栏在地图上显示相应的围栏
     */
    private void showFencing(FencingListResult.Data d) {
        // Type 1 is a circle described as "lat,lng,radius", with the coordinates in millionths of
        // a degree. For example, "39908692,116397477,500" gives the centre (39.908692, 116.397477)
        // and a radius of 500. Any other number of fields draws nothing.
        if (d.fencingtype == 1) {
            String[] array = d.fencingdesc.split(",");
            if (array.length == 3) {
                double lat = Double.valueOf(array[0]) / 1E6;
                double lng = Double.valueOf(array[1]) / 1E6;
                // The radius is parsed as a double and truncated, so "500.7" becomes 500, which
                // AMap takes in metres.
                int radius = Double.valueOf(array[2]).intValue();
                addCircle(new LatLng(lat, lng), radius);
            }
        } else {
            // Any other type is treated as a polygon written as "lat,lng;lat,lng;...". Each vertex
            // is scaled the same way, so
            // "39900000,116300000;39910000,116300000;39910000,116310000" gives three vertices.
            List<LatLng> list = new ArrayList<>();
            String[] markers = d.fencingdesc.split(";");
            for (String s : markers) {
                String[] points = s.split(",");
                double lat = Double.parseDouble(points[0]) / 1E6;
                double lng = Double.parseDouble(points[1]) / 1E6;
                list.add(new LatLng(lat, lng));
            }
            addRect(list);
        }
    }

    /**
     * 添加多边形覆盖物
     *
     * @param points
     */
    private void addRect(List<LatLng> points) {
        // Uses the same fill and stroke colours as addCircle, so both fence shapes look alike.
        PolygonOptions options = new PolygonOptions();
        options.addAll(points);
        options.fillColor(getResources().getColor(R.color.circle_fill_color)).strokeWidth(2)
                .strokeColor(getResources().getColor(R.color.safe_overlay_bg));
        aMap.addPolygon(options);
    }

    /**
     * 添加圆形覆盖物
     *
     * @param center
     * @param radius
     */
    private void addCircle(LatLng center, int radius) {
        CircleOptions options = new CircleOptions();
        options.center(center).radius(radius);
        options.fillColor(getResources().getColor(R.color.circle_fill_color)).strokeWidth(2)
                .strokeColor(getResources().getColor(R.color.safe_overlay_bg));
        aMap.addCircle(options);
    }

    /**
     * Marks the point, centres the camera there at zoom 15 and requests its address; the address
     * arrives asynchronously in onRegeocodeAMap.
     */
    private void showLocation(LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        // An anchor of (0.5, 1) puts the bottom centre of the icon on the point, so the pin's tip
        // marks the position.
        markerOptions.position(latLng).anchor(0.5f, 1f).icon(BitmapHolder.getTrackPoint());
        aMap.addMarker(markerOptions);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        aMapGeocodeModel.regeocodeSearch(latLng.latitude, latLng.longitude);
    }

    /**
     * Preselects the radio button from the current user's stored map setting; a missing or unknown
     * value falls back to the 2D button.
     */
    private void showMapUiSettingsDialog() {
        String uid = new AppDefault().getUserid();
        UserDefault default1 = new UserDefault(uid);
        String mapuisetting = default1.getMapUISettings();
        int checkid = R.id.uisettings_2d_btn;
        if ("2D".equals(mapuisetting)) {
            checkid = R.id.uisettings_2d_btn;
        } else if ("3D".equals(mapuisetting)) {
            checkid = R.id.uisettings_3d_btn;
        } else if ("SATELLITE".equals(mapuisetting)) {
            checkid = R.id.uisettings_satellite_btn;
        }
        // The listener maps the checked button to a mode string and applies it to this map through
        // MapUtil.changeMapType; the listener itself writes nothing back to UserDefault.
        MapUiSettingsDialog dialog = new MapUiSettingsDialog(this, checkid, new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String mapuisetting;
                switch (checkedId) {
                    case R.id.uisettings_2d_btn:
                        mapuisetting = "2D";
                        break;
                    case R.id.uisettings_3d_btn:
                        mapuisetting = "3D";
                        break;
                    case R.id.uisettings_satellite_btn:
                        mapuisetting = "SATELLITE";
                        break;
                    default:
                        mapuisetting = "2D";
                        break;
                }
                MapUtil.changeMapType(aMap, mapuisetting);
            }
        });
        dialog.show();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Both models are told the activity stopped, and this is the only place the geocode model
        // is stopped.
        networkModel.onStop();
        aMapGeocodeModel.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * This persistable-state variant also forwards only outState to the MapView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    /**
     * Forward geocoding is never requested here, so this callback does nothing.
     */
    @Override
    public void onGeocodeAMap(int code, GeocodeResult result) {

    }

    @Override
    public void onRegeocodeAMap(int code, RegeocodeResult result) {
        // Any non-zero code leaves the address text unchanged.
        if (code == 0) {
            String address = result.getRegeocodeAddress().getFormatAddress();
            pushmsg_detail_address_tv.setText(address);
        }
    }
}

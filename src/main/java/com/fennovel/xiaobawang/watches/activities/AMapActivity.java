/*
 * Shows one watch terminal's live position and the track it recorded on a chosen day, on an AMap
 * map driven by a MapPresenter that calls back through the IMapView methods. Live location runs
 * from the location button through the presenter to showLocation and updateLastLocation. A track
 * runs from locus or a date change through the presenter to showLocus, which processes the points
 * and hands them to doLocus. doLocus then starts a PlayLocusRunnable whose handler messages reach
 * handleMessage, which draws each point and moves the seek bar. The marker-to-data maps and point
 * lists are shared by drawing, marker taps and seeking, and clearMap empties them with the map
 * before each redraw. Addresses come from reverse geocoding, or from a signed HTTP request when
 * the point has a city, and runningProcessId lets only the newest lookup write to its label.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.TerminalConfig;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.fencing.FencingModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.AMapGeocodeModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.GeocodeEventHandler;
import com.fennovel.xiaobawang.watches.mvp.map.CalculateUtil;
import com.fennovel.xiaobawang.watches.mvp.map.IMapView;
import com.fennovel.xiaobawang.watches.mvp.map.InfoWindow;
import com.fennovel.xiaobawang.watches.mvp.map.MapPresenter;
import com.fennovel.xiaobawang.watches.mvp.map.MapUtil;
import com.fennovel.xiaobawang.watches.mvp.map.Navigate;
import com.fennovel.xiaobawang.watches.mvp.map.PlayLocusRunnable;
import com.fennovel.xiaobawang.watches.mvp.reai.LocationFencingModel;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.MapUiSettingsDialog;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.GsonFactory;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.PromptUtil;
import common.utils.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;

/**
 * Registered in setupViews as the map's marker-click, map-click and camera-change listener and as
 * the seek bar's listener.
 */
@EActivity(R.layout.activity_amap)
public class AMapActivity extends BaseActivity implements IMapView, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, AMap.OnCameraChangeListener, SeekBar.OnSeekBarChangeListener {
	/**
	 * The what code of the delayed message posted by location(). handleMessage acts on it only
	 * while locusRunnable is null, and showLocus removes any pending copy.
	 */
	private static final int TURN_ON_LOCATION_BUTTON = 10086;
	@ViewById(R.id.map)
	com.amap.api.maps.MapView mapView;
	@ViewById(R.id.location_btn)
	Button location_btn;
	@ViewById(R.id.locus_btn)
	Button locus_btn;
	@ViewById(R.id.locus_date_rl)
	View locus_date_rl;
	@ViewById(R.id.locus_today_btn)
	TextView locus_today_btn;
	@ViewById(R.id.locus_next_btn)
	View locus_next_btn;
	@ViewById(R.id.locus_play_control_ll)
	View locus_play_control_ll;
	@ViewById(R.id.locus_play_contol_play_iv)
	ImageView locus_play_contol_play_iv;
	@ViewById(R.id.locus_play_contol_seekbar)
	SeekBar locus_play_contol_seekbar;
	/**
	 * Date-picker popup, built on the first tap of the date label together with calendarView and
	 * reused after that.
	 */
	PopupWindow popupWindow;
	/**
	 * Months in these fields are 1-based, unlike Calendar and CalendarDay, so each conversion adds
	 * or subtracts 1.
	 */
	int todayYear;
	int todayMonth;
	int todayDay;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	/**
	 * Today in the same year/month/day label format the day navigation builds; a plain string
	 * comparison with it tells whether the selected day is today.
	 */
	String todayDateStr;
	AMap aMap;
	/**
	 * Processed points of the day being played. Index 0 seeds each new PlayLocusRunnable, and
	 * seekTo indexes it by position minus one.
	 */
	List<LocusResult.Data> locusData;
	InfoWindow infoWindow;
	/**
	 * Null when no track is loaded or after stopPlayLocus(true). handleMessage uses this to choose
	 * between playback messages and the location-button timer.
	 */
	PlayLocusRunnable locusRunnable;
	@ViewById(R.id.phone_location_btn)
	RadioButton phone_location_btn;
	Marker phoneMarker;
	/**
	 * Pixel width of the drawn track line, set in setupViews.
	 */
	int polyLineWidth;
	MapPresenter mapPresenter;
	TerminallistResult.Terminal terminal;
	/**
	 * Inverted flag: true means the phone's position is hidden. showPhoneLocation toggles it, and
	 * updatePhoneLocation and clearMap draw the phone marker only while it is false.
	 */
	boolean mOpenMyLocation = true;
	boolean isLine = true;
	/**
	 * Pending track calculation, cancelled before a new one starts and in onStop.
	 */
	Subscription locusSubscription;
	/**
	 * Marker whose info window was last shown, so a second tap on the same marker hides the
	 * window.
	 */
	Marker selectedMarker;
    /**
     * Incremented by each getAddress call. A lookup writes to its TextView only if its id still
     * equals this counter, so a slow older answer cannot overwrite a newer one.
     */
    int runningProcessId;
	@ViewById(R.id.map_uisettings_btn)
	View map_uisettings_btn;
    private AppDefault appDefault;
	/**
	 * Kept from onCreate because the map view is created later, in setupViews, and
	 * MapView.onCreate needs this bundle to restore its state.
	 */
	Bundle savedInstanceState;
	MaterialCalendarView calendarView;
	Subscription fencingSubscription;
	/**
	 * Guards MapUtil.setupMap so it runs once even if the loaded callback fires again.
	 */
	boolean hasSetupMap;
	/**
	 * Lets a tap on a live-location marker find its data; cleared along with the map.
	 */
	SimpleArrayMap<Marker, LocationResult.Data> locationPoints = new SimpleArrayMap<>();//Marker, LocationResult.Data
	private LocationResult.Data lastLocation;
	/**
	 * Track markers drawn so far. handleMessage also scans its values to tell whether a point has
	 * already been drawn.
	 */
	SimpleArrayMap<Marker, LocusResult.Data> locusPoints = new SimpleArrayMap<>();//Marker, LocusResult.Data
	/**
	 * Track points for which MapUtil.showLocus returned no marker. handleMessage checks it to tell
	 * whether a dummy point has already been drawn.
	 */
	ArrayList<LocusResult.Data> dummyPoints = new ArrayList<>();
	/**
	 * Reverse-geocode models still waiting for a result, keyed by request id, so onStop can stop
	 * them. Each callback deletes its own entry.
	 */
	SparseArray<AMapGeocodeModel> models = new SparseArray<>();//请求id, AMapGeocodeModel
	/**
	 * Points counted as played, in drawing order. Its size is the seek bar's progress and the
	 * starting position for seekTo.
	 */
	ArrayList<LocusResult.Data> locusPoints_Copy = new ArrayList<>();
	/**
	 * Last fencing list from the server, redrawn by showFencings after each map clear.
	 */
	List<FencingListResult.Data> fencings;
	/**
	 * Handler given to PlayLocusRunnable and also used for the delayed location-button message.
	 */
	MyHandler mHandler = new MyHandler(this);
    private Controller mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored for setupViews, which runs after the views are bound and is where the map view
		// gets created.
		this.savedInstanceState = savedInstanceState;
	}

	@AfterViews
	void setupViews() {
		// Keeps the screen on while the map is open, so playback is not interrupted by the display
		// timing out.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Track line width: 7 dp converted to pixels for this screen's density.
		polyLineWidth = DensityUtil.dip2px(this, 5f+2);
		terminal = getTerminal();
		QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(terminal.userterminalid).getInfo();
		setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.location_title));
        mController = Controller.getInstance();
        // Loads this terminal's stored configuration into the shared Controller, so the feature
        // checks at the end of this method read this terminal's flags.
        mController.resetTerminalConfig(new TerminalDefault(terminal.terminalid).getConfig());
		appDefault = new AppDefault();
		// Must run before getMap() and any other map call. The saved bundle lets the map view
		// restore its own state.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
			aMap.setOnMapClickListener(this);
			aMap.setOnCameraChangeListener(this);
			// The listener removes itself on the first load, and hasSetupMap stops a second run of
			// MapUtil.setupMap.
			aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
				@Override
				public void onMapLoaded() {
					aMap.setOnMapLoadedListener(null);
					if ( !hasSetupMap) {
						MapUtil.setupMap(aMap);
						hasSetupMap = true;
					}
				}
			});

		locus_play_contol_seekbar.setOnSeekBarChangeListener(this);
		//初始化infowindow
		infoWindow = new InfoWindow(this, info.name);
		infoWindow.init();
		// Auto-location mode decides whether this terminal has tracks at all; the presenter and
		// the button layout below both depend on it.
		boolean isAudoLocationMode = TerminalConfig.isAudoLocationMode(new TerminalDefault(
				terminal.terminalid).getConfig().workmode);
		//初始化mapMap
		mapPresenter = new MapPresenter(terminal.terminalid, isAudoLocationMode);
		// The presenter calls back through this view from here on; onDestroy detaches it.
		mapPresenter.attachView(this);
		//设置缓存位置
			String LatLng = new AppDefault()
					.getLatLng();
		// onDestroy caches the camera target as "latitude,longitude". Splitting on the comma turns
		// "1.5,2.5" into LatLng(1.5, 2.5), and the camera opens there at zoom 15.
		if (LatLng != null){
			String[] sp = LatLng.split(",");
			LatLng latLng = new LatLng(Double.parseDouble(sp[0]), Double.parseDouble(sp[1]));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
		}
		//查询并显示电子围栏
		FencingModel model = new FencingModel();
		// Fencings are fetched once per screen. On code 0 they are kept in fencings and drawn, so
		// clearMap can redraw them later.
		fencingSubscription = model.getFencings(new AppDefault().getUserkey(), terminal.terminalid, this)
				.subscribe(new Action1<FencingListResult>() {
					@Override
					public void call(FencingListResult fencingListResult) {
						if (fencingListResult.code == 0) {
							fencings = fencingListResult.result;
							MapUtil.showFencings(aMap, fencings);
						}
					}
				});
		// With auto location the presenter caches the track. Without it, the track button and
		// warning are hidden and the location button is centred.
		if (isAudoLocationMode) {
			mapPresenter.cacheLocus();
		} else { //移除轨迹按钮，并调整定位按钮中心对齐
			locus_btn.setVisibility(View.INVISIBLE);
			View warning_tv = findViewById(R.id.warning_tv);
			warning_tv.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) location_btn.getLayoutParams();
			layoutParams.leftMargin = 0;
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			location_btn.setLayoutParams(layoutParams);
		}
        //判断实时定位和轨迹功能是否支持
        if (!mController.isLocation_enable() && mController.isTracker_enable()) {
            // Location off, tracker on: the location button is hidden, and its layout parameters,
            // with the left margin cleared and horizontal centring added, are given to the track
            // button.
            location_btn.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) location_btn.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            locus_btn.setLayoutParams(layoutParams);
        } else if (mController.isLocation_enable() && !mController.isTracker_enable()) {
            // Location on, tracker off: the track button is hidden, the warning shown and the
            // location button centred. With both features on, none of these branches runs and the
            // layout from above stays.
            locus_btn.setVisibility(View.INVISIBLE);
            View warning_tv = findViewById(R.id.warning_tv);
            warning_tv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) location_btn.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            location_btn.setLayoutParams(layoutParams);
            location_btn.setVisibility(View.VISIBLE);
        } else if (!mController.isLocation_enable() && !mController.isTracker_enable()) {
            // Neither feature is supported, so both buttons are hidden.
            location_btn.setVisibility(View.INVISIBLE);
            locus_btn.setVisibility(View.INVISIBLE);
        }
	}

	/**
	 * Switches to live location. Playback is stopped and hidden, the map cleared and an active fix
	 * requested. After 3000 ms TURN_ON_LOCATION_BUTTON re-enables the button and redraws the last
	 * position, unless showLocus has removed the message first.
	 */
	@Click(R.id.location_btn)
	void location() {
		MobclickAgent.onEvent(this, "aMapAct_location");
		stopPlayLocus(true);
		clearMap();
		mapPresenter.locationActive();
		mHandler.sendEmptyMessageDelayed(TURN_ON_LOCATION_BUTTON, 3 * 1000);
		locus_btn.setEnabled(true);
		locus_date_rl.setVisibility(View.INVISIBLE);
	}

	@UiThread
	@Override
	public void setLocationEnable(boolean enable) {
		location_btn.setEnabled(enable);
	}

	/**
	 * An empty date label marks the first use: today's date is captured once, with the month
	 * converted to 1-based, and todayDateStr is built for later comparisons. Each call pauses
	 * playback and requests the selected day's start and end times. The track button stays
	 * disabled until location() or the end-of-playback message enables it again.
	 */
	@Click(R.id.locus_btn)
	void locus() {
		MobclickAgent.onEvent(this, "aMapAct_locus");
		if (TextUtils.isEmpty(locus_today_btn.getText())) {
			Calendar calendar = Calendar.getInstance();
			selectedYear = todayYear = calendar.get(Calendar.YEAR);
			selectedMonth = todayMonth = calendar.get(Calendar.MONTH) + 1;//0 base
			selectedDay = todayDay = calendar.get(Calendar.DAY_OF_MONTH);
			todayDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
			locus_today_btn.setText(getString(R.string.today));
			locus_next_btn.setEnabled(false);
		}
		stopPlayLocus(false);
		String[] startAndEndTime = TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);
		mapPresenter.locus(startAndEndTime[0], startAndEndTime[1], 0);
		locus_btn.setEnabled(false);
		locus_date_rl.setVisibility(View.VISIBLE);
	}

	/**
	 * Calendar takes a 0-based month, so selectedMonth - 1 goes in and + 1 comes out. add(DATE,
	 * -1) rolls over month and year boundaries. Any earlier day is not today, so the next button
	 * is enabled and the label shows the full date.
	 */
	@Click(R.id.locus_previous_btn)
	void previousDay() {
		MobclickAgent.onEvent(this, "aMapAct_locus_pre");
		Calendar calendar = Calendar.getInstance();
		calendar.set(selectedYear, selectedMonth - 1, selectedDay);
		calendar.add(Calendar.DATE, -1);
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;//0 base
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		String date = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
		locus_today_btn.setText(date);
		locus_next_btn.setEnabled(true);
		stopPlayLocus(false);
		String[] startAndEndTime = TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);
		mapPresenter.locus(startAndEndTime[0], startAndEndTime[1], 0);
	}

	/**
	 * Steps forward one day and compares the new label with todayDateStr. On reaching today the
	 * label reads today and the next button is disabled, so navigation cannot pass today.
	 */
	@Click(R.id.locus_next_btn)
	void nextDay() {
		MobclickAgent.onEvent(this, "aMapAct_locus_next");
		//判断next日期是不是今天
		Calendar calendar = Calendar.getInstance();
		calendar.set(selectedYear, selectedMonth - 1, selectedDay);
		calendar.add(Calendar.DATE, +1);
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH) + 1;//0 base
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		String date = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
		if (date.equals(todayDateStr)) {
			locus_today_btn.setText(getString(R.string.today));
			locus_next_btn.setEnabled(false);
		} else {
			locus_today_btn.setText(date);
			locus_next_btn.setEnabled(true);
		}
		stopPlayLocus(false);
		String[] startAndEndTime = TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);
		mapPresenter.locus(startAndEndTime[0], startAndEndTime[1], 0);
	}

	/**
	 * The first call builds the popup and calendar. Later calls only re-select the current day and
	 * show the popup below the date bar.
	 */
	@Click(R.id.locus_today_btn)
	void showCalendarView() {
		MobclickAgent.onEvent(this, "aMapAct_locus_today");
		if (popupWindow == null) {
			View content = View.inflate(this, R.layout.pop_locus_date, null);
			calendarView = (MaterialCalendarView) content.findViewById(R.id.calendarView);
			calendarView.setTopbarVisible(false);
			calendarView.setDynamicHeightEnabled(true);
			calendarView.setWeekDayLabels(new CharSequence[]{getString(R.string.short_week_sunday), getString(R.string.short_week_monday),
					getString(R.string.short_week_tuesday), getString(R.string.short_week_wednesday), getString(R.string.short_week_thursday),
					getString(R.string.short_week_firday), getString(R.string.short_week_saturday)});
			//最多显示3个月内的
			Calendar min = Calendar.getInstance();
			// The earliest pickable day is three months before today, e.g. the 10th of month 5
			// gives the 10th of month 2. The latest pickable day is today.
			min.set(todayYear, todayMonth - 1, todayDay);
			min.add(Calendar.MONTH, -3);
			calendarView.state().edit().setMinimumDate(min).commit();
			//最大显示到今天
			calendarView.state().edit().setMaximumDate(new CalendarDay(todayYear, todayMonth - 1, todayDay)).commit();
			// A picked day closes the popup, pauses playback and loads that day. CalendarDay's
			// 0-based month is turned into the 1-based selectedMonth, and the label shows today or
			// the full date as in nextDay.
			calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
				@Override
				public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {
					popupWindow.dismiss();
					stopPlayLocus(false);
					selectedYear = calendarDay.getYear();
					selectedMonth = calendarDay.getMonth() + 1;//0 base
					selectedDay = calendarDay.getDay();
					String date = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
					if (date.equals(todayDateStr)) {
						locus_today_btn.setText(getString(R.string.today));
						locus_next_btn.setEnabled(false);
					} else {
						locus_today_btn.setText(date);
						locus_next_btn.setEnabled(true);
					}
					String[] startAndEndTime = TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);
					mapPresenter.locus(startAndEndTime[0], startAndEndTime[1], 0);
				}
			});
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. A focusable popup with a
			// transparent background drawable closes on an outside tap.
			popupWindow = new PopupWindow(content, -1, -2, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
		// Selected again on each show, so the calendar also reflects days reached with the arrow
		// buttons.
		calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));//显示当前日期
		popupWindow.showAsDropDown(locus_date_rl);
	}

	/**
	 * The dialog opens at the settings button's top margin, with the stored map type checked; 2D
	 * is the default for anything other than "3D" or "SATELLITE".
	 */
	@Click(R.id.map_uisettings_btn)
	void changeMapType() {
		// 修改dialog显示位置
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) map_uisettings_btn.getLayoutParams();
		String map_uisettings = new UserDefault(new AppDefault().getUserid()).getMapUISettings();
		int checkId = R.id.uisettings_2d_btn;
		if ("3D".equals(map_uisettings)) {
			checkId = R.id.uisettings_3d_btn;
		} else if ("SATELLITE".equals(map_uisettings)) {
			checkId = R.id.uisettings_satellite_btn;
		}
		// Any button other than 3D or satellite falls through to "2D". Only those two choices send
		// an analytics event.
		MapUiSettingsDialog dialog = new MapUiSettingsDialog(this, checkId, new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int viewId) {
				String type = "2D";
                HashMap<String, String> map = new HashMap<String, String>();
				switch (viewId) {
					case R.id.uisettings_3d_btn:
						type = "3D";
						map.put("map_type", "3D");
						MobclickAgent.onEvent(AMapActivity.this, "aMapAct_map_uisettings", map);
						break;
					case R.id.uisettings_satellite_btn:
						type = "SATELLITE";
						map.put("map_type", "SATELLITE");
						MobclickAgent.onEvent(AMapActivity.this, "aMapAct_map_uisettings", map);
						break;
				}
				MapUtil.changeMapType(aMap, type);
			}
		}, params.topMargin);
		dialog.show();
	}

	/**
	 * Toggles the phone marker. When it is shown, the cached phone "latitude,longitude" is parsed
	 * and drawn at once through updatePhoneLocation. The visibility of an existing marker then
	 * follows the inverted mOpenMyLocation flag.
	 */
	@Click(R.id.phone_location_btn)
	void showPhoneLocation() {
		MobclickAgent.onEvent(this, "aMapAct_phone_location");
		if (mOpenMyLocation) {
			mOpenMyLocation = false;
			phone_location_btn.setChecked(true);
			PromptUtil.toast(this, getString(R.string.open_phone_position));
				String LatLng = new AppDefault()
						.getPhoneLatLng();
			if (LatLng != null){
				String[] sp = LatLng.split(",");
				LatLng latLng = new LatLng(Double.parseDouble(sp[0]), Double.parseDouble(sp[1]));
				updatePhoneLocation(latLng);
			}
		} else {
			mOpenMyLocation = true;
			phone_location_btn.setChecked(false);
			PromptUtil.toast(this, R.string.hide_phone_location);
		}
		if (phoneMarker != null) {
			phoneMarker.setVisible(!mOpenMyLocation);
		}
	}

	/**
	 * Draws only while the phone position is shown. The marker is created once and moved after
	 * that. The camera is fitted to the phone, every live and track marker and the last fix.
	 */
	@Override
	public void updatePhoneLocation(LatLng phoneLocation) {
		if (!mOpenMyLocation) {
			if (phoneMarker == null) {
				phoneMarker = MapUtil.showPhoneLocation(aMap, phoneLocation);
			} else {
				phoneMarker.setPosition(phoneLocation);
				phoneMarker.setVisible(true);
			}
			//移动camera到最佳位置
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			builder.include(phoneLocation);
			int size = locationPoints.size();
			for (int i = 0; i < size; i++) {
				builder.include(locationPoints.valueAt(i).latlng);
			}
			size = locusPoints.size();
			for (int i = 0; i < size; i++) {
				builder.include(locusPoints.valueAt(i).latlng);
			}
			if (lastLocation != null) {
				builder.include(lastLocation.latlng);
			}
			LatLngBounds bounds = builder.build();
			// The 100 pixel padding keeps the outermost markers away from the screen edge.
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
			aMap.animateCamera(cameraUpdate);
		}
	}

	@Click(R.id.title_bar_left_iv)
	void finishActivity() {
		MobclickAgent.onEvent(this, "aMapAct_title_bar_left");
		finish();
	}

	/**
	 * The map view and location tracking follow the activity lifecycle, and onPause stops what
	 * this starts. The terminal's time is synced on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		mapPresenter.startTrack();
		MapPresenter.syncTime(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid);
	}

	/**
	 * Tracking stops before the map view pauses.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapPresenter.stopTrack();
		mapView.onPause();
	}

	/**
	 * Stops the work that must not outlive visibility: track calculation, the presenter's jobs,
	 * playback and pending address lookups.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
			locusSubscription.unsubscribe();
		}
		mapPresenter.onStop();
		stopPlayLocus(false);
		//遍历models，将其逆地理编码搜索停止
		int size = models.size();
		// Each pending reverse-geocode model is stopped and the array emptied. A callback that
		// still arrives only deletes an id that is no longer there.
		for (int i = 0; i < size; i++) {
			if (models.valueAt(i) != null) {
				models.valueAt(i).onDestroy();
			}
		}
		models.clear();
	}

	/**
	 * Cancels the fencing request, saves the camera target, detaches the presenter and then
	 * destroys the map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fencingSubscription != null && !fencingSubscription.isUnsubscribed()) {
			fencingSubscription.unsubscribe();
		}
		//缓存camera latlng
		CameraPosition cameraPosition = aMap.getCameraPosition();
		// Saved as "latitude,longitude" for setupViews to parse next time. It is read before
		// mapView.onDestroy tears the map down.
		LatLng latLng = cameraPosition.target;
			AppDefault appDefault = new AppDefault();
			appDefault.setLatLng("" + latLng.latitude + "," + latLng.longitude);
		mapPresenter.detachView();
		mapView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Skipped once the activity is destroyed, or when either coordinate is 0. Otherwise the map is
	 * cleared and only this fix is drawn, becoming lastLocation and the selected marker with its
	 * info window open.
	 */
	@UiThread
	@Override
	public void showLocation(LocationResult.Data data) {
		//如果activity已经被destroy,就直接不更新了
		if (!isDestroyed && (data.googleLat != 0 && data.googleLng != 0)) {
			clearMap();
			Marker marker;
			// A fix with the same time as the last one and a matching latitude or longitude is
			// drawn with the false flag; every other fix is drawn with true.
			if (lastLocation != null && lastLocation.datetime.equals(data.datetime)
					&& (lastLocation.googleLat == data.googleLat || lastLocation.googleLng == data.googleLng)) {
				marker = MapUtil.showLocation(aMap, data, false);
			} else {
				marker = MapUtil.showLocation(aMap, data, true);
			}
			//保存点
			locationPoints.put(marker, data);
			//显示infowindow
			lastLocation = data;  //update  last location
			infoWindow.show(lastLocation, aMap, mapView);
			selectedMarker = marker;
		}
	}

	@Override
	public void showLocus(List<LocusResult.Data> locus) {
		// The raw track is also written as JSON to a new time-stamped file in the external cache
		// directory. If the file cannot be opened, the stack trace is printed and no file is
		// written.
		File file=new File(getExternalCacheDir() + "/" + System.currentTimeMillis()+"jsonchild.txt");
		PrintStream fileOutputStream = null;
		try {
			fileOutputStream = new PrintStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String json = GsonFactory.newInstance().toJson(locus);
		if (fileOutputStream != null) {
			fileOutputStream.println(json);
			fileOutputStream.close();
		}
		// A track arriving cancels the pending location-button message and stops active location,
		// so the two modes do not draw over each other.
		mHandler.removeMessages(TURN_ON_LOCATION_BUTTON);
		//停止连接服务器
		mapPresenter.stopLocationActive();
		//停止轨迹计算
		if (locusSubscription != null && !locusSubscription.isUnsubscribed()) {
			locusSubscription.unsubscribe();
		}


		// Unless the application's domain IP equals one fixed value, the controller's fence flag
		// decides whether the track is calculated. Otherwise iscaculate keeps its last value,
		// which starts as true.
		if (!"203.0.113.10".equals(MyApplication.domainIP)){
			iscaculate = mController.isfence_enable();
		}

		//开始计算轨迹
		if (iscaculate) {
			// Calculation runs through a subscription with the progress indicator shown. Each
			// result list goes to doLocus, and an error only hides the indicator.
			locusSubscription = CalculateUtil.calculateLocus(locus)
					.subscribe(new Subscriber<List<LocusResult.Data>>() {

						@Override
						public void onStart() {
							showProgress();
						}

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							hideProgress();
						}

						@Override
						public void onNext(List<LocusResult.Data> data) {
							hideProgress();
							doLocus(data);
						}
					});
		} else {
			// Without calculation, the points are processed synchronously and played at once.
			doLocus(MapUtil.processLocusData(locus));
		}
	}

	/**
	 * An empty day shows a toast and leaves the map as it was. Otherwise the old playback is
	 * paused, the map cleared and a new runnable started from the first point, with the play
	 * controls shown and the button showing the stop image.
	 */
	private void doLocus(List<LocusResult.Data> locus) {
		MyLogger.kLog().i(" doLocus======位置信息数量:"+locus.size());
		if (locus.size() == 0) {
			showToast(R.string.not_track_info);
			return;
		}
		stopPlayLocus(false);
		locusData = locus;
		clearMap();
		locusRunnable = new PlayLocusRunnable(mHandler, locusData.get(0));
		locus_play_control_ll.setVisibility(View.VISIBLE);
		// Shifts the zoom controls up 48 dp so they clear the play controls; stopPlayLocus(true)
		// sets the shift back to 0.
		MapUtil.moveZoomController(mapView, -DensityUtil.dip2px(this, 48));
		//显示地图中心点
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
		// The seek bar's maximum equals the number of points, so progress n means n points have
		// been played.
		locus_play_contol_seekbar.setMax(locusData.size());
		locus_play_contol_play_iv.setBackgroundResource(R.drawable.stop_select);
		// Playback runs on its own thread and reports back through mHandler, whose messages
		// handleMessage turns into map updates.
		new Thread(locusRunnable).start();
	}

	private void showFencings() {
		if (fencings != null) {
			MapUtil.showFencings(aMap, fencings);
		}
	}

	/**
	 * With a track loaded, what 0 carries one point to draw or revisit and what 1 marks the end of
	 * playback. With none loaded, only TURN_ON_LOCATION_BUTTON is handled.
	 */
	@Override
    protected void handleMessage(Message msg) {
		if (locusRunnable != null) {
		switch (msg.what) {
			case 0:
				LocusResult.Data data = (LocusResult.Data) msg.obj;
				int index = -1;
				// index stays -1 for a point not yet drawn. A drawn real point gets its marker
				// position; a drawn dummy point gets -2.
				if (!data.isDummy) {
					int size = locusPoints.size();
					for (int i = 0; i < size; i++) {
						if (locusPoints.valueAt(i).equals(data)) {
							index = i;
							break;
						}
					}
				} else {
					if (dummyPoints.contains(data)) {
						index = -2;
					}
				}
				// A new point is drawn and keyed by its marker, or kept in dummyPoints when no
				// marker comes back. It is counted as played either way.
				if (index == -1) {
					//显示轨迹点
					Marker locusMarker = MapUtil.showLocus(aMap, data, isLine, mapView,polyLineWidth);
					if (locusMarker != null) {
						Log.e("lmj", "put="+data.address);
						locusPoints.put(locusMarker, data);
					} else {
						dummyPoints.add(data);
					}
					locusPoints_Copy.add(data);
				} else {
					//不在加点了
					//轨迹回转指定位置
					if (data.pre != null) {
						// A point already drawn means playback has come back to it. The camera
						// recentres on its predecessor at the current zoom and the info window
						// moves there for real points, or hides when there is no predecessor.
						float zoom = aMap.getCameraPosition().zoom;
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(data.pre.latlng, zoom);
						aMap.animateCamera(cameraUpdate);
						if (!data.pre.isDummy) {
							Log.e("lmj", "pre="+data.pre.address);
							infoWindow.show(data.pre, aMap, mapView);
						}
					} else {
						//隐藏并重置InfoWindow显示的点
						infoWindow.hide(false);
					}
					// Revisiting toggles the point in the played list. Stepping back removes it
					// and lowers progress by one; a point not in the list is added back.
					if (locusPoints_Copy.contains(data)) {
						locusPoints_Copy.remove(data);
					} else {
						locusPoints_Copy.add(data);
					}
				}
				// Progress is the played count, on the same scale as the maximum set in doLocus.
				locus_play_contol_seekbar.setProgress(locusPoints_Copy.size());
				break;
			// End of playback: the play image returns, the camera fits every track marker with 100
			// pixel padding and the track button works again.
			case 1:
				locus_play_contol_play_iv.setBackgroundResource(R.drawable.play_select);
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				int size = locusPoints.size();
				for (int i = 0; i < size; i++) {
					builder.include(locusPoints.valueAt(i).latlng);
				}
				LatLngBounds bounds = builder.build();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 100);
				aMap.animateCamera(cameraUpdate);
				locus_btn.setEnabled(true);
				break;
		}
		} else {
		// Reached 3000 ms after location(): the button is re-enabled and the last fix redrawn
		// through the refresh path.
		if (msg.what == TURN_ON_LOCATION_BUTTON) {
			//turn on location btn
			setLocationEnable(true);
			//显示上次位置
			updateLastLocation(null, true);
		}
	}
	}

	/**
	 * Whether showLocus runs CalculateUtil on a track. It starts true and is reassigned in
	 * showLocus.
	 */
	boolean iscaculate = true;

	/**
	 * Hands the runnable the last point of the day.
	 */
	@Click(R.id.locus_play_contol_previous_iv)
	void playPre() {
		MobclickAgent.onEvent(this, "aMapAct_playPre");
		locusRunnable.playPre(locusData.get(locusData.size() - 1));
	}

	@Click(R.id.locus_play_contol_next_iv)
	void playNext() {
		MobclickAgent.onEvent(this, "aMapAct_playNext");
		locusRunnable.playNext();
	}

	/**
	 * Toggles pause and resume. When the runnable cannot resume, playback restarts from the first
	 * point on a cleared map with progress 0.
	 */
	@Click(R.id.locus_play_contol_play_iv)
	void play() {
		MobclickAgent.onEvent(this, "aMapAct_play");
		if (locusRunnable.isPlaying()) {
			locus_play_contol_play_iv.setBackgroundResource(R.drawable.play_select);
			locusRunnable.pause();
		} else {
			locus_play_contol_play_iv.setBackgroundResource(R.drawable.stop_select);
			if (!locusRunnable.reStart()) {
				//重新开始
				clearMap();
				locusRunnable = new PlayLocusRunnable(mHandler, locusData.get(0));
				locus_play_contol_seekbar.setProgress(0);
				NetUtil.execute(locusRunnable);
				showFencings();
			}
		}
	}

	/**
	 * Moves playback from the played count to the dragged position. With 3 played and a drag to 7,
	 * it seeks from locusData[2] to locusData[6] with reverse set because 3 < 7. A count or
	 * position of 0 is raised to 1, setting start or end. If the two are equal, nothing happens.
	 */
	private void seekTo(int progress) {
		boolean start = false;
		boolean end = false;
		boolean reverse = false;
		int size = locusPoints_Copy.size();
		if (size != progress) {
			if (size == 0) {
				size = 1;
				start = true;
			}
			if (progress == 0) {
				progress = 1;
				end = true;
			}
			if (size < progress) {
				reverse = true;
			}
			locusRunnable.seekTo(locusData.get(size - 1), locusData.get(progress - 1), start, end, reverse);
		}
	}

	/**
	 * aMap.clear() removes every overlay, so all marker lookups are emptied with it, and the phone
	 * marker, when shown, and the fencings are drawn again.
	 */
	private void clearMap() {
		//隐藏infowindow
		infoWindow.hide(false);
		aMap.clear();
		//清空locationPoint
		locationPoints.clear();
		locusPoints.clear();
		dummyPoints.clear();
		locusPoints_Copy.clear();
		//reset
		MapUtil.OTHER_POINT_Z_INDEX = 2;
		// The new phone marker replaces the removed one at its last position. When the phone
		// position is hidden, the reference is dropped.
		if (!mOpenMyLocation) {//开启手机位置时
			if (phoneMarker != null) {
				phoneMarker = MapUtil.showPhoneLocation(aMap, phoneMarker.getPosition());
			}
		} else {
			phoneMarker = null;
		}
		showFencings();
	}

	/**
	 * A second tap on the selected marker with its window open hides the window. Otherwise the
	 * live-location map is searched first, then the track map, for data to show. The method
	 * returns false in every case.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		MobclickAgent.onEvent(this, "aMapAct_MarkerInfo");
		//如果选择的marker已经显示,就直接隐藏
		if (selectedMarker == marker && infoWindow.isShowing()) {
			infoWindow.hide(false);
			return false;
		}
		selectedMarker = marker;
		LocationResult.Data location = locationPoints.get(marker);
		if (location != null) {
			Log.e("lmj", "locationPoints"+location.address);
			infoWindow.show(location, aMap, mapView);
		} else {
			LocusResult.Data locus = locusPoints.get(marker);
			if (locus != null) {
				Log.e("lmj", "locusPoints=="+locus.address);
				// A non-empty track address with no character in the U+4E00 to U+9FA5 range is
				// blanked before the info window shows it.
				if (!TextUtils.isEmpty( locus.address )&& !isContainsChinese( locus.address )){
					locus.address = "";
				}
				infoWindow.show(locus, aMap, mapView);
			}
		}
		return false;
	}
	/**
	 * True if any character of str falls in the U+4E00 to U+9FA5 range.
	 */
	public boolean isContainsChinese(String str) {
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		//单击地图删除infowindow
		infoWindow.hide(true);
	}

	/**
	 * Keeps the info window on its marker while the camera moves.
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		//update infowindow
		infoWindow.update(aMap, mapView);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

	}

	/**
	 * Left empty, so setProgress calls from handleMessage never trigger a seek. Only a finished
	 * drag seeks.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Seeks once, when the finger lifts, rather than on every step of the drag.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seekTo(seekBar.getProgress());
	}

	/**
	 * true ends playback: the controls are hidden, the zoom controls moved back and the runnable
	 * stopped and dropped. false only pauses, keeping the runnable so play() can resume it.
	 */
	private void stopPlayLocus(boolean alsoHide) {
		if (alsoHide) {
			//恢复zoom,版权,距离尺布局的position
			locus_play_control_ll.setVisibility(View.INVISIBLE);
			MapUtil.moveZoomController(mapView, 0);
			if (locusRunnable != null) {
				locusRunnable.stopPlay();
				locusRunnable = null;
			}
		} else {
			if (locusRunnable != null) {
				locus_play_contol_play_iv.setBackgroundResource(R.drawable.play_select);
				locusRunnable.pause();
			}
		}
	}

	/**
	 * Uses the application context, so the toast does not depend on this activity still being
	 * alive.
	 */
	@UiThread
	@Override
	public void showToast(int errorStringId) {
		PromptUtil.toast(getApplicationContext(), errorStringId);
	}

	/**
	 * With refresh, the map is redrawn with only lastLocation, taking timeString as its time when
	 * given. Without refresh, only the first live marker's time and the info window's time text
	 * change, and the map stays as it is.
	 */
	@UiThread
	@Override
	public void updateLastLocation(String timeString, boolean refresh) {
		//如果当前是显示上次位置,改变其时间
		if (refresh) {
			if (!isDestroyed && lastLocation != null) {
				if (timeString != null) {
					lastLocation.datetime = timeString;
				}
				clearMap();
				Marker marker = MapUtil.showLocation(aMap, lastLocation, true);
				locationPoints.put(marker, lastLocation);
				selectedMarker = marker;
				infoWindow.show(lastLocation, aMap, mapView);
			}
		} else {
			if (!isDestroyed && !locationPoints.isEmpty()) {
				locationPoints.valueAt(0).datetime = timeString;
				infoWindow.updateTimeStr(timeString);
			}
		}
	}

	/**
	 * Each call takes a new id and registers its model so onStop can stop it. The formatted
	 * address of the reverse geocode is stored on the point and shown only if no newer lookup has
	 * started.
	 */
	public void getAddress(final LocationResult.Data location, final TextView address_tv) {
		final int id = ++runningProcessId;
		AMapGeocodeModel superModel = new AMapGeocodeModel(new GeocodeEventHandler() {
			@Override
			public void onRegeocodeAMap(int resultType, RegeocodeResult result) {
				models.delete(id);
				// Type 0 counts as success. When the point already has a city, the address comes
				// from preciseLocation instead, which gets the label only if this lookup is still
				// the newest.
				if (resultType == 0) {
					if (TextUtils.isEmpty(location.city)) {
						String address = result.getRegeocodeAddress().getFormatAddress();
						location.address = address;
						if (id == runningProcessId) {
							address_tv.setText(address);
						}
					} else {
						//第二参数是轨迹
						preciseLocation(location,  null, id == runningProcessId ? address_tv : null);
					}
				}
			}

			@Override
			public void onGeocodeAMap(int resultType, GeocodeResult result) {

			}
		});
		models.put(id, superModel);
		superModel.regeocodeSearch(location.latlng.latitude, location.latlng.longitude);
	}
	/**
	 * Same flow as the overload above, storing the address on a track point instead.
	 */
	public void getAddress(final LocusResult.Data locus, final TextView address_tv) {
		final int id = ++runningProcessId;
		AMapGeocodeModel superModel = new AMapGeocodeModel(new GeocodeEventHandler() {
			@Override
			public void onRegeocodeAMap(int resultType, RegeocodeResult result) {
				models.delete(id);
				if (resultType == 0) {
					if (TextUtils.isEmpty(locus.city)) {
						String address = result.getRegeocodeAddress().getFormatAddress();
						locus.address = address;
						if (id == runningProcessId) {
							address_tv.setText(address);
						}
					} else {
						//第二参数是轨迹
						preciseLocation(null,  locus, id == runningProcessId ? address_tv : null);
					}
				}
			}

			@Override
			public void onGeocodeAMap(int resultType, GeocodeResult result) {

			}
		});
		models.put(id, superModel);
		superModel.regeocodeSearch(locus.latlng.latitude, locus.latlng.longitude);
	}
	public void startNavigation(com.amap.api.maps.model.LatLng latLng, String address) {
		Navigate navigate = new Navigate(AMapActivity.this);
		navigate.start(latLng,address);
	}

	/**
	 * Container view for the info window's layout.
	 */
	public FrameLayout getInfowindowContener() {
		return (FrameLayout) findViewById(R.id.infowindow_contener);
	}


	/**
	 * Used only as the last segment of the signature in preciseLocation; it is not sent itself.
	 */
	private String appkey = "YOUR_APP_KEY";
	private String appId = "YOUR_APP_ID";
	/**
	 * Endpoint that postLocation posts the signed request to.
	 */
	private String url = "https://api.scene.example/v2/scene/result";
	private TextView mAddressTV;
	/**
	 * Media type of the JSON request body in postLocation.
	 */
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * 精准定位
	 *
	 * @param location
	 */
	private void preciseLocation(LocationResult.Data location,LocusResult.Data locus,TextView textView) {
		// Builds the signed request. The timestamp, app id, device id, id type 1 and the point's
		// city are sorted by key name ignoring case, their values are joined with "#", and the app
		// key is appended before SHA-1 hashing. The call is made only when location or locus is
		// non-null with a city.
		String controlAndroidId = "";
		// The telephony device id is sent as oid; a null id becomes the text "null" in the
		// signature string.
		controlAndroidId = ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		Map<String, String> map = new HashMap<>();
		long timestamp = System.currentTimeMillis();
		map.put("timestamp", timestamp + "");
		map.put("appId", appId);
		map.put("oid", controlAndroidId);
		map.put("oidType", "1");//oid类型 1:android,2:ios,3:wp
		map.put("requestSign", location == null ? locus.city : location.city);//用户自定义
		Log.e("lmj", "city=="+(location == null ? locus.city : location.city));
		String sign = "";
		Set<String> keys = map.keySet();
		// HashMap order is not fixed, so the keys are sorted: appId, oid, oidType, requestSign,
		// timestamp. The server can then rebuild the same string.
		String[] chatParamsNameKey = keys.toArray(new String[keys.size()]);//获取参数名
		List<String> chatParamsNameKeyArray =  Arrays.asList(chatParamsNameKey);
		Collections.sort(chatParamsNameKeyArray,String.CASE_INSENSITIVE_ORDER);
		Iterator<String> keyIter = chatParamsNameKeyArray.iterator();
		String key;
		String value;
		while (keyIter.hasNext()) {
			key = keyIter.next();
			value = map.get(key);
			sign+=("#"+ value);
		}
		// The loop puts "#" before every value, so the first one is dropped. "#a#b" becomes "a#b",
		// then "a#b#" plus the app key is hashed. The sign key is added only after hashing and so
		// is not part of its own input.
		sign = sign.substring(1);
		sign += "#" + appkey;
		sign = getSha1(sign);
		map.put("sign", sign);
		postLocation(map,location,locus,textView);
	}

	/**
	 * 请求服务器
	 *
	 * @param map
	 */
	@SuppressLint("NewApi")
	public void postLocation(Map<String, String> map, final LocationResult.Data lcationData, final LocusResult.Data locusData, final TextView pTextView) {
		// The id is read, not incremented, so the answer counts only if no getAddress call has
		// started since this request was sent.
		OkHttpClient okHttpClient = new OkHttpClient();
		final int id = runningProcessId;
		JSONObject data = new JSONObject(map);
		Log.e("lmj", "json==="+data);
		RequestBody body = RequestBody.create(JSON, data.toString());
		// The Authorization header repeats the signed fields in the format built by
		// authorization(map).
		Request request = new Request.Builder()
				.addHeader("Content-Type", "application/json")
				.addHeader("Authorization", authorization(map))
				.url(url)
				.post(body)
				.build();
		Call call = okHttpClient.newCall(request);
		//同步请求用execute,异步用enqueue
		call.enqueue(new Callback() {
			// Network failures are ignored, and the label keeps its current text.
			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					JSONObject jsonObject = new JSONObject(response.body().string());
					//msg 是服务器返回的值
					String retCode = jsonObject.getString("retCode");
					String msg = jsonObject.getString("msg");
					Log.e("lmj", retCode + "-----------" + msg);
					// Only retCode "0" with msg "OK" is treated as success. Any other reply, or a
					// parse error caught below, leaves the address unchanged.
					if (TextUtils.equals(retCode, "0") && TextUtils.equals(msg, "OK")) {
						String data = jsonObject.getString("data");
						final LocationFencingModel.PreciseLocationBean preciseLocationBean = new Gson()
								.fromJson(data, LocationFencingModel.PreciseLocationBean.class);
						// The callback runs off the main thread, so the label is set through
						// runOnUiThread.
						AMapActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.e("lmj", "address="+preciseLocationBean.getAddress());
								if (pTextView != null && id == runningProcessId) {
									pTextView.setText(preciseLocationBean.getAddress());
								}
							}
						});
						// The address is also stored on the point itself, so a later info window
						// can show it without another request.
						if (lcationData != null){
							lcationData.address = preciseLocationBean.getAddress();
						}
						if (locusData != null){
							locusData.address = preciseLocationBean.getAddress();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * getSha1加密
	 *
	 * @param text
	 * @return
	 */
	public String getSha1(String text) {
		// Returns the SHA-1 digest of text's UTF-8 bytes as 40 lowercase hex characters, or null
		// if hashing throws.
		char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA1");
			digest.update(text.getBytes("UTF-8"));
			byte[] hash = digest.digest();
			char[] hex = new char[hash.length * 2];
			int pos = 0;
			byte[] bytes = hash;
			int length = hash.length;
			for (int i = 0; i < length; ++i) {
				byte b = bytes[i];
				// Two hex digits per byte: the sign-extended byte shifted right 4 and masked gives
				// the high nibble. (byte)0xAB is -85, which becomes 0xFFFFFFAB; shifted and masked
				// that is 10, giving 'a', and b & 15 is 11, giving 'b'.
				hex[pos++] = HEX_DIGITS[b >>> 4 & 15];
				hex[pos++] = HEX_DIGITS[b & 15];
			}
			return new String(hex);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 设置authorization
	 *
	 * @param map
	 * @return
	 */
	public String authorization(Map<String, String> map) {
		// Joins the values with their short labels, each followed by ";", as in
		// "t=<timestamp>;a=<appId>;o=<oid>;ot=1;n=0;p=v2;m=m;s=<sign>;".
		return String.format("t=%s;a=%s;o=%s;ot=%s;n=%s;p=%s;m=%s;s=%s;",
				map.get("timestamp"), //授权时间 (当前时间戳)
				map.get("appId"), //应用编号
				map.get("oid"),
				map.get("oidType"), //oid类型 1:android,2:ios,3:wp
				"0", //网络下发数据，暂时不用
				"v2", //网络版本
				"m", //m:明文; s,ssl加密(客户端不用管传什么值，根据自己发起请求是Https或者Http选定)
				map.get("sign") //签名数据
		);
	}
}

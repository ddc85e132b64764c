/*
 * Runs the app's home screen: it lists the user's bound watches in a swipeable header pager and
 * shows a four-page "book" of feature pages, switched by flip gestures or bookmark tabs. bindData
 * reads the watch list from UserDefault. init then builds per-watch presenter and settings arrays,
 * all indexed like mTerminals, and initTerminalHeaders builds the pager and calls changeTerminal.
 * changeTerminal copies the entries at the selected index into the "current" fields, and those
 * fields drive the rest of the screen. EventBus StringMessage events trigger refreshes, dialogs
 * and re-binds, and monitor results come back through monitorHandler into handleMessage. The
 * phone's own location is requested from LocationManager, reverse-geocoded, and uploaded when the
 * province, city or county changes.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.calrelix.Config;
import com.facebook.drawee.view.SimpleDraweeView;
import com.igexin.sdk.PushManager;
import com.fennovel.xiaobawang.order.ActivitySuborYouzan;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.bean.HFNowWeather;
import com.fennovel.xiaobawang.watches.bean.Phone;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.bean.TerminalIcon;
import com.fennovel.xiaobawang.watches.component.DBUtils;
import com.fennovel.xiaobawang.watches.component.HeartService;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.config.TerminalConfig;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.CacheEntry;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.manager.ModeHandler;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.Presenter;
import com.fennovel.xiaobawang.watches.mvp.authphone.AuthPhoneDelegate;
import com.fennovel.xiaobawang.watches.mvp.authphone.AuthPhoneDelegateImpl;
import com.fennovel.xiaobawang.watches.mvp.delterminal.DeleteTerminalDelegate;
import com.fennovel.xiaobawang.watches.mvp.delterminal.DeleteTerminalDelegateImpl;
import com.fennovel.xiaobawang.watches.mvp.map.IMapView;
import com.fennovel.xiaobawang.watches.mvp.map.InfoWindow;
import com.fennovel.xiaobawang.watches.mvp.map.MapPresenter;
import com.fennovel.xiaobawang.watches.mvp.pedometer.IPedometerView;
import com.fennovel.xiaobawang.watches.mvp.pedometer.PedometerPresenter;
import com.fennovel.xiaobawang.watches.mvp.reai.HeaderAdapter;
import com.fennovel.xiaobawang.watches.mvp.reai.LocationFencingModel;
import com.fennovel.xiaobawang.watches.mvp.reai.ShadowTransformer;
import com.fennovel.xiaobawang.watches.mvp.silent.DefaultSilentDelegate;
import com.fennovel.xiaobawang.watches.mvp.silent.SilentDelegate;
import com.fennovel.xiaobawang.watches.mvp.weather.IWeatherView;
import com.fennovel.xiaobawang.watches.mvp.weather.WeatherPresenter;
import com.fennovel.xiaobawang.watches.network.SetMonitorRunnable;
import com.fennovel.xiaobawang.watches.network.onNetWorkListener;
import com.fennovel.xiaobawang.watches.network.socket.request.PositionUploadParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SetMonitorParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateUserTerminalInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.network.socket.response.UserReadResult;
import com.fennovel.xiaobawang.watches.view.HeaderViewPager;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.ReaiBookView;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.DialPhoneDialog;
import com.fennovel.xiaobawang.watches.view.dialog.DialPhoneNumberCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MonitorDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.utils.DensityUtil;
import common.utils.LocationUtl;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.PermissionUtils;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@EActivity(R.layout.activity_reai_main)
public class MainActivity extends BaseActivity implements IPedometerView, IWeatherView, IMapView, LocationListener {
    /**
     * Request codes passed to PermissionUtils.CheckPermission and handed back through
     * onRequestPermissionsResult. STORAGE is shared by both storage checks in startChatActivity.
     */
    private static final int ADD_TERMINAL = 0;
    private static final int DELETE_TERMINAL = 1;
    private static final int CHAT = 2;
    private static final int STORAGE = 3;
    private static final int READ_CONTACTS = 4;
    private static final int TERMINAL_INFO = 5;
    private static final int LOCATION = 6;
    /**
     * Page indices of the book, in left-to-right order. flipListener moves through them by adding
     * or subtracting one, and it bounds-checks against MODE_ZAINAER and MODE_KANSHIJIE, so the
     * four values must stay consecutive from 0.
     */
    private static final int MODE_ZAINAER = 0;
    private static final int MODE_AIZHISHI = 1;
    private static final int MODE_OSCARD = 2;
    private static final int MODE_KANSHIJIE = 3;
    /**
     * A newly chosen page is revealed FILP + FADE = 800 + 300 = 1100 ms after a flip starts, then
     * fades in over 300 ms, finishing at 1400 ms. That is when startFlipAnimation hides the flip
     * overlay.
     */
    private static final int FILP_ANIMATION_DURATION = 800;
    private static final int FADE_ANIMATION_DURATION = 300;

    @ViewById(R.id.zainaer_rl_bg)
    ImageView zainaer_rl_bg;
    @ViewById(R.id.zainaer_rl)
    ReaiBookView zainaer_rl;
    @ViewById(R.id.kanshijie_rl)
    ReaiBookView kanshijie_rl;
    @ViewById(R.id.kanshijie_bear_iv)
    ImageView kanshijie_bear_iv;
    @ViewById(R.id.flip_iv)
    ImageView flip_iv;
    @ViewById(R.id.aizhishi_rl)
    ReaiBookView aizhishi_rl;
    @ViewById(R.id.aizhishi_bear_iv)
    ImageView aizhishi_bear_iv;
    @ViewById(R.id.oscard_rl)
    ReaiBookView oscard_rl;
    @ViewById(R.id.reai_bear_iv)
    ImageView reai_bear_iv;
    @ViewById(R.id.chat_red_point)
    TextView chat_red_point;
    @ViewById(R.id.chat_tv)
    TextView chat_tv;
    @ViewById(R.id.dial_btn)
    View dial_btn;
    @ViewById(R.id.chat_btn)
    View chat_btn;
    @ViewById(R.id.phone_book_btn)
    View phone_book_btn;
    @ViewById(R.id.control_btn)
    View control_btn;
    @ViewById(R.id.add_watch_btn)
    View add_watch_btn;
    @ViewById(R.id.app_setting_btn)
    View app_setting_btn;
    /**
     * The selected bookmark is raised by a negative translationY. Markers 1 and 4 use
     * book_marker_offset1 (12dp) and markers 2 and 3 use book_marker_offset2 (10dp), in every
     * place that selects them.
     */
    @ViewById(R.id.book_marker1)
    ImageView book_marker1;
    @ViewById(R.id.book_marker2)
    ImageView book_marker2;
    @ViewById(R.id.book_marker3)
    ImageView book_marker3;
    @ViewById(R.id.book_marker4)
    ImageView book_marker4;

    @ViewById(R.id.viewPager)
    HeaderViewPager viewPager;
    @ViewById(R.id.card_view)
    View card_view;
    @ViewById(R.id.card_view_shadow)
    ImageView card_view_shadow;
    @ViewById
    SimpleDraweeView weather_iv;
    @ViewById
    TextView weather_tv;
    @ViewById
    TextView pedometer_tv;
    @ViewById
    TextView current_address_tv;
    @ViewById
    TextView time_tv;
    @ViewById
    TextView location_mode_tv;
    @ViewById
    TextView location_fenging_tv;
    @ViewById
    TextView location_time_tv;
    @ViewById
    ImageView location_battery_iv;
    @ViewById
    TextView location_battery_tv;
    @ViewById
    View fvMall;
    @ViewById
    TextView reward_content_tv;
    @ViewById
    RatingBar ratingBar;
    @ViewById
    TextView dial_tv;
    @ViewById
    TextView control_tv;
    @ViewById
    View new_heart_rate_iv;
    @ViewById(R.id.guide_anim_rl)
    View guide_anim_rl;
    @ViewById(R.id.guide_anim_iv)
    ImageView guide_anim_iv;
    @ViewById(R.id.repeat_rl)
    View repeat_rl;
    @ViewById
    View skip_rl;
    @ViewById(R.id.root)
    View rootView;
    /**
     * The current-terminal fields below are copies of one index of the parallel arrays, made by
     * changeTerminal. They are null until the first changeTerminal and keep their old values when
     * the list becomes empty.
     */
    TerminalDefault mCurrentTermianal;
    /**
     * Parallel to mTerminals: index i of each array and of mMapPresenters and mWeatherPresenters
     * belongs to mTerminals.get(i). All of them are rebuilt together in init.
     */
    TerminalDefault[] mTerminalDefaults;
    UserTerminalDefault[] mUserTerminalDefaults;
    UserDefault userDefault;
    /**
     * Read from UserDefault in bindData. A null or empty list means no watch is bound, and most
     * click handlers then send the user to addTerminal instead.
     */
    List<TerminallistResult.Terminal> mTerminals;
    HeaderAdapter headerAdapter;
    /**
     * Index of the selected watch in mTerminals and in the pager. It survives bindData, so a
     * rebind reselects the same index when it is still in range; otherwise initTerminalHeaders
     * falls back to 0.
     */
    int selectedPosition;
    AppDefault appDefault;
    UserTerminalDefault mCurrentUserTerminalDefault;
    TerminallistResult.Terminal selectedTerminal;
    Controller mConroller;
    DeleteTerminalDelegate viewDelagate;
    /**
     * Created on the first apply event (cmd 12) and keyed by terminal id, with one delegate per
     * terminal reused afterwards. Every delegate is detached in onDestroy.
     */
    SimpleArrayMap<String, AuthPhoneDelegate> authPhoneDelegates;
    PedometerPresenter pedometerPresenter;
    SilentDelegate silentDelegate;
    /**
     * One presenter per watch. release detaches the old arrays before init replaces them, and stop
     * calls onStop on each in onStop.
     */
    MapPresenter[] mMapPresenters;
    WeatherPresenter[] mWeatherPresenters;
    LocationFencingModel locationFencingModel;
    /**
     * locationFencingsubscription is replaced on every terminal change.
     * locationAddressSubscription is made once in setupViews and lasts until onDestroy.
     */
    Subscription locationFencingsubscription;
    Subscription locationAddressSubscription;
    /**
     * Page currently shown. changeMode sets it at the start of an animated flip, and
     * changeModeWithoutAnimation sets it at once.
     */
    int mCurrentMode;
    /**
     * Shared by all four pages. Left means the next page to the right in index order and right
     * means the previous one; pages disabled for the current terminal's config are skipped.
     */
    private ReaiBookView.FlipListener flipListener = new ReaiBookView.FlipListener() {
        @Override
        public void onFlipLeft() {
            // Each check runs on the value left by the one before, so runs of disabled pages are
            // skipped. Example from MODE_ZAINAER: mode 1; the Q&A page is off, so 2; oscard is
            // off, so 3; find is off, so 4, which fails the bound check and no flip happens.
            int mode = mCurrentMode + 1;
            if (mode == MODE_AIZHISHI && (mConroller.isOldMainMode() || mConroller.isPet_product_enable() || !mConroller.isQ_a_enable())) {
                mode++;
            }
            if (mode == MODE_OSCARD) {
                if (!mConroller.oscard_enable()) {
                    mode++;
                }
            }

            if (mode == MODE_KANSHIJIE) {
                if (!mConroller.isfind()) {
                    mode++;
                }
            }
            // Past the last page the gesture is ignored, because mode can only be MODE_KANSHIJIE +
            // 1.
            if (mode <= MODE_KANSHIJIE) {
                doFlip(mode);
            }

        }

        @Override
        public void onFlipRight() {
            // Only the oscard and aizhishi pages are skipped here, since a right flip can never
            // land on MODE_KANSHIJIE. Example from MODE_KANSHIJIE with oscard and the Q&A page
            // both off: 2, then 1, then 0, and doFlip(0) runs.
            int mode = mCurrentMode - 1;
            if (mode == MODE_OSCARD && !mConroller.oscard_enable()) {
                mode--;
            }
            if (mode == MODE_AIZHISHI && (mConroller.isOldMainMode() || mConroller.isPet_product_enable() || !mConroller.isQ_a_enable())) {
                mode--;
            }
            // At the first page mode is -1 and the gesture is ignored.
            if (mode >= MODE_ZAINAER) {
                doFlip(mode);
            }

        }
    };
    /**
     * Pixel values computed once in setupViews with DensityUtil.dip2px.
     */
    int book_marker_offset1;
    int book_marker_offset2;
    DialPhoneDialog dialPhoneDialog;
    private ShadowTransformer shadowTransformer;
    /**
     * elapsedRealtime of the last back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long exitTime = 0L;
    MapPresenter mCurrentMapPresenter;
    /**
     * Maps location-mode strings from the location stream to string resources. It is filled by an
     * instance initializer of an anonymous HashMap subclass, and strings not in it are shown as
     * received.
     */
    HashMap<String, Integer> locationModeName = new HashMap<String, Integer>() {
        {
            put("在坐车", R.string.by_car);
            put("在坐地铁", R.string.metro);
            put("在室内", R.string.indoor);
            put("在走路", R.string.walk);
            put("学校", R.string.school);
            put("家里", R.string.home);
            put("静止", R.string.sstatic);
            put("已关机", R.string.main_power_off);
        }
    };
    /**
     * Non-null only while a monitor request is pending. monitorOk and monitorErrorCode dismiss it
     * and set it back to null.
     */
    private MonitorDialog monitorDialog;
    /**
     * Passed to SetMonitorRunnable. It also carries the delayed message 100, which handleMessage
     * treats as "close the monitor dialog".
     */
    MyHandler monitorHandler = new MyHandler(this);
    /**
     * Taken from getTerminal() in setupViews. When it is set, bindData selects the matching entry
     * of mTerminals.
     */
    private TerminallistResult.Terminal notificationTerminal = null;

    @AfterViews
    void setupViews() {
        // Makes sure an empty "PushFlag" file exists in the app's files directory. A failure to
        // create it is only printed.
        File file =new File(MainActivity.this.getApplicationContext().getFilesDir(), "PushFlag");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        notificationTerminal = getTerminal();
        // Lets the pager keep up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        book_marker_offset1 = DensityUtil.dip2px(this, 12);
        book_marker_offset2 = DensityUtil.dip2px(this, 10);
        // Starts on the first page with marker 1 raised, the same state changeModeWithoutAnimation
        // produces for MODE_ZAINAER.
        mCurrentMode = MODE_ZAINAER;
        book_marker1.setSelected(true);
        book_marker1.setTranslationY(-book_marker_offset1);
        // The location permission request and the phone location request both start here, before
        // any presenter exists. Their results are handled later in their own callbacks.
        checkPermission();
        openAndGetPhoneLocation();
        PushManager.getInstance().initialize(getApplicationContext());
        // HeartService is started with the "start" action and stopped in onDestroy.
        Intent intent = new Intent(MainActivity.this, HeartService.class);
        intent.setAction("start");
        startService(intent);
        // Must be set before bindData, because changeTerminal and initBlackboard read the
        // controller's flags.
        mConroller = Controller.getInstance();
        pedometerPresenter = new PedometerPresenter(this);
        pedometerPresenter.attachView(this);
        viewDelagate = new DeleteTerminalDelegateImpl(this);
        silentDelegate = new DefaultSilentDelegate();
        locationFencingModel = new LocationFencingModel();
        // Subscribed once for the whole activity. onBackpressureDrop discards address updates that
        // arrive while an earlier one is still being handled.
        locationAddressSubscription = locationFencingModel.addressChange()
                .onBackpressureDrop()
                .subscribe(new Action1<LocationResult.Data>() {
                    @Override
                    public void call(LocationResult.Data data) {
                        // Location updates for other terminals are ignored, and the time label is
                        // cleared only when no terminal is selected.
                        if (selectedTerminal != null && selectedTerminal.terminalid.equals(data.terminalid)) {
                            // Takes characters 8 to 11 of datetime (datetime needs at least 12
                            // characters), then inserts the hour label after the first two and the
                            // minute label at index 5. For example, "0930" with a one-character
                            // hour label H and minute label M becomes "09H30M".
                            String time = data.datetime.substring(8, 12);
                            StringBuilder sb = new StringBuilder(time);
                            sb.insert(2, getString(R.string.main_hour));
                            sb.insert(5, getString(R.string.minute));
                            time = sb.toString();
                            location_time_tv.setText(time);
                            // The battery indicator is only updated while at least one watch is
                            // bound.
                            if (mTerminals != null && mTerminals.size() != 0) {
                                InfoWindow.setBattery(location_battery_iv, location_battery_tv, data.battery, data.batteryBar);
                                location_battery_iv.setVisibility(View.VISIBLE);
                            }
                            // Cleared first, so an update without an address leaves the label
                            // empty.
                            current_address_tv.setText("");
                            if (!TextUtils.isEmpty(data.address)) {
                                if (mTerminals != null && mTerminals.size() != 0) {
                                    location_fenging_tv.setText("");
                                    // An address of "{}" or "{ }" is treated as empty.
                                    if (data.address.equals("{}") || data.address.equals("{ }")) data.address = "";
                                    Log.e("____>","data.address===" + data.address);
                                    current_address_tv.setText(data.address);
                                }
                            }

                            // showLocation uses this update's terminalid to ask that watch's
                            // weather presenter for weather at these coordinates. Updates with a
                            // zero coordinate do not reach it.
                            if (data.googleLng != 0 && data.googleLat != 0) {
                                TerminalDefault temp = new TerminalDefault(selectedTerminal.terminalid);
                                temp.setCityName("");
                                temp.setLat(data.googleLat + "");
                                temp.setLng(data.googleLng + "");
                                showLocation(data);
                            }
                        } else if (selectedTerminal == null) {
                            location_time_tv.setText("");
                        }
                    }
                });
        // The listener consumes every touch, so the rating bar is display-only and is changed only
        // through setRating.
        ratingBar.setNumStars(5);
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // 从启动页进入且开启了手势锁时，先经过手势解锁，解锁后本页重新打开
        if ("MAIN".equals(Config.GO_ACTIVITY) && new UserDefault(new AppDefault().getUserid()).isOpenGestureLock()) {
            // Cleared before leaving, so when the page is opened again after unlocking it takes
            // the bindData branch instead of locking again.
            Config.GO_ACTIVITY = "";
            startLockActivity();
        } else {
            bindData();
        }

        // The check avoids registering twice. EventBus delivers StringMessage posts to
        // onEventMainThread on the main thread.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // All four pages report swipes to the same listener, which works from mCurrentMode.
        zainaer_rl.setOnFlipListener(flipListener);
        aizhishi_rl.setOnFlipListener(flipListener);
        kanshijie_rl.setOnFlipListener(flipListener);
        oscard_rl.setOnFlipListener(flipListener);
    }

    long lastFlipTimeMillis;
    /**
     * Drops any flip that comes within 1000 ms of the last accepted one. Example: flips at 5000,
     * 5600 and 6100 ms of elapsedRealtime; the second is dropped and the third accepted.
     * elapsedRealtime is not affected by wall-clock changes.
     */
    private void doFlip(int mode){
        long currentTimeMillis = SystemClock.elapsedRealtime();
        if (currentTimeMillis - lastFlipTimeMillis > 1000){
            changeMode(mode);
            lastFlipTimeMillis = currentTimeMillis;
        }
    }

    /**
     * Re-reads the user and watch list from storage and restarts the pedometer with that list. It
     * then either clears the screen for "no watch" or rebuilds every per-watch object and
     * reselects a watch.
     */
    private void bindData() {
        appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());
        mTerminals = userDefault.getTerminals();
        pedometerPresenter.startPedo(mTerminals);


        // All three bear images are hidden before either branch runs.
        aizhishi_bear_iv.setVisibility(View.INVISIBLE);
        kanshijie_bear_iv.setVisibility(View.INVISIBLE);
        reai_bear_iv.setVisibility(View.INVISIBLE);
        // No watch: clear the selection and the guide, reset the blackboard, and open the
        // add-watch flow. A non-null headerAdapter means an earlier bind had watches, so the pager
        // is also given an empty adapter and the weather and step widgets are hidden.
        if (mTerminals == null || mTerminals.isEmpty()) {
            selectedTerminal = null;
            hideGuideAnimation();
            initBlackboard();
            addTerminal();
            if (headerAdapter != null) {
                pedometer_tv.setVisibility(View.INVISIBLE);
                weather_iv.setVisibility(View.INVISIBLE);
                weather_tv.setText("");
                viewPager.setAdapter(new HeaderAdapter(null));
            }
        } else {
            // The operation guide plays only with exactly one watch. With more than one, the flag
            // is cleared so it will not play later.
            if (mTerminals.size() == 1 && appDefault.isShowOperationGuide()) {
                showGuideAnimation();
            } else if (mTerminals.size() > 1 && appDefault.isShowOperationGuide()) {
                appDefault.setOperationGuide(false);
            }

            // Points selectedPosition at the watch passed in with the launch. If no entry matches,
            // the previous selectedPosition stays; selectedTerminal itself is replaced by the list
            // entry in changeTerminal.
            if (notificationTerminal != null){
                selectedTerminal = notificationTerminal;
                for (TerminallistResult.Terminal terminal : mTerminals){
                    if (selectedTerminal.terminalid.equals(terminal.terminalid)){
                        selectedPosition = mTerminals.indexOf(terminal);
                    }
                }
            }

            if (viewPager != null) viewPager.setCurrentItem(0);
            // init must come before initTerminalHeaders, because getImages and changeTerminal read
            // the arrays that init builds.
            init();
            initTerminalHeaders();
            viewDelagate.setTerminals(mTerminals);

        }
    }

    /**
     * Rebuilds every per-watch array at mTerminals.size(), detaching the old presenters first. For
     * each watch it creates its settings wrappers, its weather and map presenters with this
     * activity as their view, starts the map presenter's location sync, and queries its message
     * counts.
     */
    private void init() {
        int count = mTerminals.size();
        release(mMapPresenters);
        release(mWeatherPresenters);
        mMapPresenters = new MapPresenter[count];
        mWeatherPresenters = new WeatherPresenter[count];
        mTerminalDefaults = new TerminalDefault[count];
        mUserTerminalDefaults = new UserTerminalDefault[count];

        for (int i = 0; i < count; i++) {
            TerminallistResult.Terminal terminal = mTerminals.get(i);
            mTerminalDefaults[i] = new TerminalDefault(terminal.terminalid);
            mUserTerminalDefaults[i] = new UserTerminalDefault(terminal.userterminalid);
            mWeatherPresenters[i] = new WeatherPresenter(this, terminal.terminalid);
            mWeatherPresenters[i].attachView(this);
            mMapPresenters[i] = new MapPresenter(terminal.terminalid, false);
            mMapPresenters[i].attachView(this);
            mMapPresenters[i].locationSync();
            // 加载未读消息
            DBUtils.queryMsgCount(this, terminal);
        }
    }

    /**
     * Builds a fresh adapter and ShadowTransformer on each call and then selects a watch directly.
     * An out-of-range selectedPosition falls back to 0: for example, two icons with
     * selectedPosition 2 gives 2 - 1 < 2, so watch 0 is used.
     */
    private void initTerminalHeaders() {
        List<TerminalIcon> icons = getImages();
        headerAdapter = new HeaderAdapter(icons);
        shadowTransformer = new ShadowTransformer(viewPager, headerAdapter, card_view,card_view_shadow);
        viewPager.setAdapter(headerAdapter);
        viewPager.setPageTransformer(false, shadowTransformer);
        if (icons.size() - 1 < selectedPosition) {
            changeTerminal(0);
            // Asks MapPresenter to sync time for the watch just selected. onResume repeats this
            // for the selected watch.
            MapPresenter.syncTime(appDefault.getUserkey(), appDefault.getUserid(), mTerminals.get(0).terminalid);
            viewPager.setCurrentItem(0);
        } else {
            changeTerminal(selectedPosition);
            MapPresenter.syncTime(appDefault.getUserkey(), appDefault.getUserid(), mTerminals.get(selectedPosition).terminalid);
            viewPager.setCurrentItem(selectedPosition);
        }
        // Attached after the initial selection, so the watch chosen above is applied by the direct
        // call rather than through this listener.
        shadowTransformer.setListener(new ShadowTransformer.SelectedTerminalChangeListener() {
            @Override
            public void onChange(int position) {
                changeTerminal(position);
            }

            @Override
            public void onClick(int position) {
                // A tap on the header opens the info page for the selected watch, whatever
                // position was tapped. A long press runs deleteTerminal for the selected watch.
                if (MainActivity.this.selectedTerminal != null){
                    startActivityWithTerminal(TerminalInfoActivity_.class, MainActivity.this.selectedTerminal);
                }

            }

            @Override
            public void onLongClick(int position) {
                deleteTerminal();
            }


        });
    }


    /**
     * Makes the watch at position the current one and rebuilds the feature and location UI from
     * its config. An out-of-range position only clears the badge text and leaves every current
     * field as it was.
     */
    private void changeTerminal(int position) {
        if (position < 0 || position >= mTerminals.size()) {
            chat_red_point.setText("");
            return;
        }
        selectedPosition = position;
        mCurrentTermianal = mTerminalDefaults[position];
        mCurrentUserTerminalDefault = mUserTerminalDefaults[position];
        selectedTerminal = mTerminals.get(position);
        mCurrentMapPresenter = mMapPresenters[position];
        // The controller's enable flags now describe this watch, so every check below and in
        // initMode uses the new config.
        mConroller.resetTerminalConfig(mCurrentTermianal.getConfig());
        ModeHandler modeHandler = mConroller.getModeHandler();
        // Moves down off a page the new watch does not support. Example: on MODE_KANSHIJIE with
        // find and oscard both off, it goes to 2 and then to 1, and to 0 if the Q&A page is also
        // off. The change is shown without the flip animation.
        int mode = mCurrentMode;
        if (mode == MODE_KANSHIJIE) {
            if (!mConroller.isfind()) {
                mode--;
            }
        }
        if (mode == MODE_OSCARD) {
            if (!mConroller.oscard_enable()) {
                mode--;
            }
        }
        if (mode == MODE_AIZHISHI && (mConroller.isOldMainMode() || mConroller.isPet_product_enable() || !mConroller.isQ_a_enable())) {
            mode--;
        }
        if (mode != mCurrentMode) {
            changeModeWithoutAnimation(mode);
        }
        // Runs after the page adjustment, so ModeHandler sets up the layout with the new watch's
        // flags and its user-terminal settings.
        modeHandler.initMode(this, rootView, mConroller.isQ_a_enable(), mConroller.isfind(), mConroller.isfamily_enable(),
                mConroller.isWechat_enable(), mConroller.ismake_call_enable(), mCurrentUserTerminalDefault, null, mConroller.oscard_enable(), shadowTransformer);
        silentDelegate.changeTerminal(selectedTerminal.terminalid);
        // The heart-rate shortcut is shown only in old main mode when heart rate is supported.
        if (mConroller.isOldMainMode() && mConroller.isheart_rate()) {
            new_heart_rate_iv.setVisibility(View.VISIBLE);
        } else {
            new_heart_rate_iv.setVisibility(View.GONE);
        }
        initMainViewByWorkMode();
        // Drops the previous watch's mode stream, so only the selected watch updates the location
        // labels.
        if (locationFencingsubscription != null && !locationFencingsubscription.isUnsubscribed()) {
            locationFencingsubscription.unsubscribe();
        }
        locationFencingsubscription = locationFencingModel.locationChange(mCurrentTermianal.getTerminalid())
                .onBackpressureDrop()
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String mode) {
                        // Mode updates are ignored while no watch is bound.
                        if (mTerminals == null || mTerminals.size() == 0) return;
                        // Manual location: show the manual-locate label, clear the address, pick
                        // the placeholder background for old, pet or default mode, and return
                        // before the map lookup.
                        if ("手动定位".equals(mode)) {
                            location_mode_tv.setText("");
                            location_fenging_tv.setText(getString(R.string.manual_locate));

                            current_address_tv.setText("");
                            if (mConroller.isOldMainMode()) {
                                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non_old);
                            } else if (mConroller.isPet_product_enable()) {
                                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non_pet);
                            } else {
                                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non);
                            }
                            return;
                        } else if ("已关机".equals(mode)) {
                            location_mode_tv.setText("");
                            current_address_tv.setText("");
                            pedometer_tv.setVisibility(View.INVISIBLE);
                            weather_tv.setVisibility(View.INVISIBLE);
                            weather_iv.setVisibility(View.INVISIBLE);
                            location_time_tv.setVisibility(View.INVISIBLE);
                            location_battery_tv.setVisibility(View.INVISIBLE);
                            location_battery_iv.setVisibility(View.INVISIBLE);
                        } else {
                            location_mode_tv.setText("(" + getString(R.string.smart_locate) + ")");
                            pedometer_tv.setVisibility(mConroller.isSupportPedometer() ? View.VISIBLE : View.INVISIBLE);
                            weather_tv.setVisibility(mConroller.isweather_enable() ? View.VISIBLE : View.INVISIBLE);
                            weather_iv.setVisibility(mConroller.isweather_enable() ? View.VISIBLE : View.INVISIBLE);
                            location_time_tv.setVisibility(View.VISIBLE);
                            location_battery_tv.setVisibility(View.VISIBLE);
                            location_battery_iv.setVisibility(View.VISIBLE);
                        }

                        // After the visibility changes above, a null mode ends here and the labels
                        // keep their text.
                        if (mode == null) return;
                        if (mode.equals("{}") || mode.equals("{ }")) mode = "";
                        // Known strings show their localized resource, and unknown ones show as
                        // received. Every path that reaches this point clears the address label.
                        Integer text = locationModeName.get(mode);
                        if (text != null){
                            location_fenging_tv.setText(getString(text));
                            current_address_tv.setText("");
                        } else {
                            location_fenging_tv.setText(mode);
                            current_address_tv.setText("");
                        }
                        current_address_tv.setText("");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appDefault is set in bindData. The gesture-lock path skips bindData but leaves
        // selectedTerminal null, so this call is skipped there.
        if (selectedTerminal != null)
            MapPresenter.syncTime(appDefault.getUserkey(), appDefault.getUserid(), selectedTerminal.terminalid);
    }

    public void deleteTerminal() {
        // Returns when no watch is selected or when CheckPermission reports false for
        // READ_CONTACTS; DELETE_TERMINAL is the request code passed with it.
        if (selectedTerminal == null || !PermissionUtils.CheckPermission(
                this, Manifest.permission.READ_CONTACTS, DELETE_TERMINAL)) {
            return;
        }
        // The delegate receives the watch's display name from its cached user info and its IMEI
        // from its config.
        viewDelagate.doDelete(selectedTerminal, mCurrentUserTerminalDefault.getInfo().name,
                mCurrentTermianal.getConfig().imei);
    }

    /**
     * 启动手表信息页面
     */
    public void startTerminalInfoActivity() {
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        // The info page needs CAMERA. Without it the method returns, using TERMINAL_INFO as the
        // request code.
        if (!PermissionUtils.CheckPermission(this,
                Manifest.permission.CAMERA, TERMINAL_INFO)) {
            return;
        }

        if (selectedTerminal != null)
            startActivityWithTerminal(TerminalInfoActivity_.class, selectedTerminal);
    }


    /**
     * 心率
     */
    @Click(R.id.new_heart_rate_iv)
    void showHeartRate() {
        // Opens the heart-rate page for the selected watch; it does nothing when no watch is
        // selected.
        if (selectedTerminal != null)
            startActivityWithTerminal(HeartRateActivity_.class,  selectedTerminal);
    }

    /**
     * APP通用设置
     */
    @Click(R.id.app_setting_btn)
    void startAppSettingActivity() {
        // With no selected watch the settings page opens without a terminal instead.
        if (selectedTerminal != null)
            startActivityWithTerminal(AppSettingActivity_.class, selectedTerminal);
        else {
            startActivity(AppSettingActivity_.class);
        }
    }

    /**
     * 计步
     */
    @Click(R.id.pedometer_tv)
    void startPedometerActivity() {
        // Like the other feature buttons, it sends the user to add a watch when none is bound and
        // needs a selected watch to open its page.
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        if (selectedTerminal != null)
            startActivityWithTerminal(RPedometerActivity_.class, selectedTerminal);
    }

    /**
     * 天气
     */
    @Click(R.id.weather_iv)
    void startWeatherActivity() {
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        if (selectedTerminal != null)
            startActivityWithTerminal(WeatherActivity_.class, selectedTerminal);
    }

    /**
     * 拨打手表电话
     */
    @Click(R.id.dial_btn)
    void dial() {
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        dial(mCurrentUserTerminalDefault.getInfo());
    }

    /**
     * 跳转到聊天活动Activity
     */
    @Click(R.id.chat_btn)
    public void startChatActivity() {
        // The three checks short-circuit, so the first one that fails stops the rest. The "no
        // watch" redirect is only reached once all three pass.
        if (PermissionUtils.CheckPermission(this, Manifest.permission.RECORD_AUDIO, CHAT)
                && PermissionUtils.CheckPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE)
                && PermissionUtils.CheckPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE)) {
            if (mTerminals == null || mTerminals.isEmpty()) {
                addTerminal();
                return;
            }
            if (selectedTerminal != null) startActivityWithTerminal(ChatActivity.class, selectedTerminal);
        }
    }

    /**
     * 启动手表通讯录页面
     */
    @Click(R.id.phone_book_btn)
    public void startPhoneBookActivity() {
        // The permission is checked before the "no watch" redirect, so without READ_CONTACTS
        // nothing happens even with no watch bound.
        if (!PermissionUtils.CheckPermission(this, Manifest.permission.READ_CONTACTS, READ_CONTACTS)) {
            return;
        }
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        if (selectedTerminal != null) startActivityWithTerminal(FamilyActivity.class, selectedTerminal);
    }

    /**
     * 有赞商城
     */
    @Click(R.id.fvMall)
    public void goMall() {
        // Opens the mall page in ActivitySuborYouzan, passing its address in the "url" extra.
        Intent intent = new Intent();
        intent.setClass(this, ActivitySuborYouzan.class);
        intent.putExtra("url", "https://shop.example");
        startActivity(intent);
    }

    /**
     * 启动功能设置页面
     */
    @Click(R.id.control_btn)
    void startTerminalSettingActivity() {

        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
            return;
        }
        if (selectedTerminal != null) startActivityWithTerminal(TerminalSettingActivity_.class, selectedTerminal);
    }

    /**
     * 启动添加手表页面
     */
    @Click(R.id.add_watch_btn)
    public void addTerminal() {
        // Opening the add-watch flow needs CAMERA. appDefault must already be set, which bindData
        // does before it calls this.
        if (!PermissionUtils.CheckPermission(this, Manifest.permission.CAMERA, ADD_TERMINAL)) {
            return;
        }
        int product;

        // Product "1" opens AddWatchWidActivity_; "2", "3" or any other value opens
        // AddWatchCidActivity_. getProducts must not return null.
        switch (appDefault.getProducts()) {
            case "1":
                product = 0;
                break;
            case "2":
                product = 1;
                break;
            case "3":
                product = 2;
                break;
            default:
                product = -1;
        }

        switch (product) {
            case 0:
                startActivity(AddWatchWidActivity_.class);
                break;
            case 1:
                startActivity(AddWatchCidActivity_.class);
                break;
            case 2:
                startActivity(AddWatchCidActivity_.class);
                break;
            default:
                startActivity(AddWatchCidActivity_.class);
                break;
        }
    }

    /**
     * Nothing is dialled when info is missing or both numbers are empty. With exactly one number,
     * the dialog (which can offer monitoring) appears only if monitoring is enabled; otherwise
     * that number is dialled directly. With both numbers the dialog always appears.
     */
    private void dial(final QueryUserTerminalInfoResult.Data info) {
        if (info == null || (info.mobile == null || "".equals(info.mobile)) && (info.mobile2 == null || "".equals(info.mobile2))) {
            return;
        }
        if (TextUtils.isEmpty(info.mobile) || TextUtils.isEmpty(info.mobile2)) {
            if (mConroller.isMonitor_enable()) {
                showDialPhoneDialog(info, mConroller.isMonitor_enable());
            } else {
                // Only one of the two numbers is non-empty here, so its own area code is used with
                // it: areacode with mobile, areacode2 with mobile2.
                if (!TextUtils.isEmpty(info.mobile)) {
                    dialPhone(info.areacode, info.mobile);
                } else {
                    dialPhone(info.areacode2, info.mobile2);
                }
            }
        } else {
            showDialPhoneDialog(info, mConroller.isMonitor_enable());
        }


    }

    /**
     * Keeps the dialog in dialPhoneDialog so the callbacks and handleMessage can dismiss it.
     */
    private void showDialPhoneDialog(QueryUserTerminalInfoResult.Data info, boolean is_monitor) {
        dialPhoneDialog = new DialPhoneDialog(MainActivity.this, info.areacode, info.areacode2, info.mobile,
                info.mobile2, info.name, is_monitor,
                new DialPhoneNumberCallBack() {

                    @Override
                    public void okNumber1(String areacode1, String mobile1, boolean is_monitor) {
                        // When the callback reports is_monitor true, the first number is dialled
                        // and the dialog closed. Otherwise a monitor request starts with that
                        // number and the dialog stays open until handleMessage closes it.
                        if (is_monitor) {
                            dialPhone(areacode1, mobile1);
                            if (dialPhoneDialog != null) dialPhoneDialog.dismiss();
                        } else {
                            startMonitor(areacode1, mobile1);
                        }
                    }

                    @Override
                    public void okNumber2(String areacode2, String mobile2) {
                        dialPhone(areacode2, mobile2);
                        if (dialPhoneDialog != null) dialPhoneDialog.dismiss();
                    }

                    @Override
                    public void cancle() {
                        if (dialPhoneDialog != null) dialPhoneDialog.dismiss();
                    }
                });
        dialPhoneDialog.show();
    }

    /**
     * Builds a dial URI and opens the dialer with ACTION_DIAL, which shows the number without
     * placing the call. number must not be null.
     */
    private void dialPhone(String areacode, String number) {
        Uri uri;
        // A leading "00" is replaced by the area code. For example, areacode "86" and number
        // "0012345" give "tel:+8612345". A null areacode counts as empty.
        if (areacode == null) areacode = "";
        if (number.startsWith("00")){
            String phoneNumber = areacode + number.substring(2, number.length());
            uri = Uri.parse("tel:+" + phoneNumber);
        } else if (number.length() > 5 && areacode.length() > 0) {
            uri = Uri.parse("tel:+" + areacode + number);
        } else if (areacode.length() > 0) {
            uri = Uri.parse("tel:+" + areacode + number);
        } else {
            uri = Uri.parse("tel:" + number);
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        // If no activity can handle the intent, the exception is printed and nothing else happens.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with the request codes defined above.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void checkPermission() {
        // Runtime permissions exist from API 23 on, so older versions skip the request. The result
        // is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        RxPermissions.getInstance(this).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // nothing
                    }
                });
    }

    /**
     * Asks for a single permission under the given request code, only if it is not already
     * granted.
     */
    private void checkPermission(String permission, int storage) {
        if (ContextCompat.checkSelfPermission(MainActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{permission},
                    storage);
        }
    }

    /**
     * Reloads the account data in InitContextIntentService, showing progress meanwhile. The
     * service answers through MyResultReceiver, which delivers to onReceiveResult.
     */
    private void refresh() {
        showProgress();
        Intent intent = new Intent(this, InitContextIntentService.class);
        intent.putExtra("RECEIVER",
                new MyResultReceiver(new Handler(), this));
        startService(intent);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Progress is hidden for every result. Only code 200 rebinds; any other code shows the
        // no-connection toast and leaves the screen as it was.
        hideProgress();
        if (resultCode == 200) {
            bindData();
        } else {
            PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
        }
    }

    /**
     * Works in two steps: the message string is turned into an internal command number, and the
     * second switch acts on that number. The numbers are not in string order, for example "5"
     * gives 5, "6" gives 4 and "16" gives 7. Unknown strings give -1, which no case matches.
     */
    public void onEventMainThread(StringMessage event) {
        int cmd;
        switch (event.msg) {
            case "1":
                cmd = 0;
                break;
            case "2":
                cmd = 1;
                break;
            case "3":
                cmd = 2;
                break;
            case "4":
                cmd = 3;
                break;
            case "5":
                cmd = 5;
                break;
            case "6":
                cmd = 4;
                break;
            case "7":
                cmd = 6;
                break;
            case "8":
                cmd = 8;
                break;
            case "9":
                cmd = 9;
                break;
            case "11":
                cmd = 10;
                break;
            case "14":
                cmd = 12;
                break;
            case "15":
                cmd = 11;
                break;
            case "16":
                cmd = 7;
                break;
            case "17":
                cmd = 15;
                break;
            case "12":
                cmd = 13;
                break;
            case "13":
                cmd = 14;
                break;
            case "19":
                cmd = 16;
                break;
            case "20":
                cmd = 17;
                break;
            case "21":
                cmd = 18;
                break;

            default:
                cmd = -1;
                break;
        }
        switch (cmd) {
            case 0:
                // Command 0 reloads the account and watch list from the server through refresh.
                refresh();
                break;
            case 1:
                // Command 1 clears the stored credentials, opens the login chooser and finishes
                // this screen.
                appDefault.setUserid(null);
                appDefault.setUserkey(null);
                appDefault.setLoginByWX(false);
                startActivity(ChooseLoginActivity_.class);
                finish();
                break;
            case 2:
                // Commands 2 and 3 rebuild the header pager and reselect selectedPosition, but do
                // not reload the watch list.
                initTerminalHeaders();
                break;
            case 3:
                initTerminalHeaders();
                break;
            case 4:
            case 5:
                // Commands 4 and 5 recount messages for every watch and then refresh the badge,
                // which shows only the selected watch's counts.
                if (mTerminals != null) {
                    for (TerminallistResult.Terminal terminal : mTerminals) {
                        DBUtils.queryMsgCount(this, terminal);
                    }
                    setupRedPoint();
                }
                break;
            case 6:
                // Acts only for a watch in the current list that has stored ownership-change rows.
                // It shows the transfer notice, marks this user as owner, and re-fetches that
                // watch's member list.
                TerminallistResult.Terminal watch = isMyWatch(event.terminalid);
                if (watch != null && DBUtils.getMsgCount(this, appDefault.getUserid(), watch.terminalid, MyContentProvider.OWNERCHANGE_URI) > 0) {
                    UserTerminalDefault u = new UserTerminalDefault(watch.userterminalid);
                    QueryUserTerminalInfoResult.Data info = u.getInfo();
                    showChangeOwnerDialog(info.name);
                    watch.isowner = 1;
                    viewDelagate.getWatchers(watch.terminalid);
                }
                break;
            case 7://同步成员列表
                viewDelagate.getWatchers(event.terminalid);
                break;
            case 8:
                // Removal notice: the dialog uses the first stored kick record for this watch.
                // Confirming it runs refresh.
                TerminallistResult.Terminal terminal = isMyWatch(event.terminalid);
                if (terminal != null) {
                    List<UserReadResult.KickUser> kickUserList = DBUtils.getKickUserData(
                            getContentResolver(), appDefault.getUserid(), terminal.terminalid);
                    QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(terminal.userterminalid).getInfo();
                    showKickUserDialog(kickUserList, info.name);
                }
                break;
            case 9:
                // Copies the event's isowner flag onto the matching watch, if there is one.
                terminal = isMyWatch(event.terminalid);
                if (terminal != null) {
                    terminal.isowner = event.isowner;
                }
                break;
            case 10:
                viewDelagate.getAllWatchers();
                break;
            case 11:
                // Clears the pending-apply delegate of this watch when one exists. No delegate is
                // created here.
                if (authPhoneDelegates != null) {
                    AuthPhoneDelegate delegate = authPhoneDelegates.get(event.terminalid);
                    if (delegate != null) delegate.clear();
                }
                break;
            case 12:
                // The map and the watch's delegate are created on first use and reused for later
                // apply messages. The delegate receives the user id and the watch's display name.
                terminal = isMyWatch(event.terminalid);
                if (terminal != null) {
                    QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(terminal.userterminalid).getInfo();
                    if (authPhoneDelegates == null) authPhoneDelegates = new SimpleArrayMap<>();
                    AuthPhoneDelegate delegate = authPhoneDelegates.get(event.terminalid);
                    if (delegate == null) {
                        delegate = new AuthPhoneDelegateImpl(event.terminalid);
                        delegate.attach(this);
                        authPhoneDelegates.put(event.terminalid, delegate);
                    }
                    delegate.onApplyMessage(appDefault.getUserid(), info.name);
                }
                break;
            case 13:
                showApplyResultDialog(event.terminalid, true);
                break;
            case 14:
                showApplyResultDialog(event.terminalid, false);
                break;
            case 15:
                // The location model restarts only for events about the current watch.
                if (mCurrentTermianal != null && mCurrentTermianal.getTerminalid().equals(event.terminalid)) {
                    locationFencingModel.reStart();
                }
                break;

            case 16:
                // Re-applies the current index, which re-reads the watch's config and rebuilds the
                // page and location UI.
                changeTerminal(selectedPosition);
                break;
            case 17:
               getStartCount(selectedTerminal.terminalid);
               break;
            case 18:
                // Command 18 reloads from local storage without the server round trip that refresh
                // makes.
                bindData();
                break;
        }
    }

    /**
     * Linear search returning the first watch whose id equals terminalid, or null when there is
     * none or the list is null. terminalid must not be null.
     */
    private TerminallistResult.Terminal isMyWatch(String terminalid) {
        TerminallistResult.Terminal watch = null;
        if (mTerminals != null) {
            for (TerminallistResult.Terminal t : mTerminals) {
                if (terminalid.equals(t.terminalid)) {
                    watch = t;
                    break;
                }
            }
        }
        return watch;
    }

    /**
     * Only the first kick record is shown, with its time as the dialog title. The dialog cannot be
     * cancelled, and confirming reloads through refresh.
     */
    private void showKickUserDialog(List<UserReadResult.KickUser> kickUserList, String name) {
        if (!kickUserList.isEmpty()) {
            UserReadResult.KickUser kickUser = kickUserList.get(0);
            MyPromptDialog dialog = new MyPromptDialog(this, kickUser.time,
                    name + getString(R.string.kick_from_memberlist), new CommitDialogCallBack() {

                @Override
                public void onCommit() {
                    refresh();
                }

                @Override
                public void onCancel() {
                    //nothing
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Shows fixed transfer text. The dialog cannot be cancelled and both buttons only close it.
     */
    private void showChangeOwnerDialog(String owner) {
        MyPromptDialog dialog = new MyPromptDialog(this, getString(R.string.main_Transfer),
                getString(R.string.main_Transfer_info), new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                //nothing
            }

            @Override
            public void onCancel() {
                //nothing
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The message is the allow or refuse text followed by wid. Confirming an approval turns the
     * operation guide back on and reloads, so a newly added single watch plays the guide.
     */
    private void showApplyResultDialog(final String wid, final boolean pass) {
        String msg = pass ? getString(R.string.allow_add_watch) : getString(R.string.refused_add_watch);
        MyPromptDialog dialog = new MyPromptDialog(this, getString(R.string.apply_result), msg + wid, new CommitDialogCallBack() {

            @Override
            public void onCommit() {
                if (pass) {
                    new AppDefault().setOperationGuide(true);
                    refresh();
                }
            }

            @Override
            public void onCancel() {
                //nothing
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        // Runs as soon as the dialog is shown, without waiting for confirmation. It marks this
        // user's unread approval rows for wid as read, then recounts every watch and refreshes the
        // badge.
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        getContentResolver().update(MyContentProvider.AUTHPASS_URI, values,
                "imei = ? and userid = ? and isread = 0",
                new String[]{wid, appDefault.getUserid()});
        if (mTerminals != null) {
            for (TerminallistResult.Terminal terminal : mTerminals) {
                DBUtils.queryMsgCount(this, terminal);
            }
            setupRedPoint();
        }
    }

    /**
     * The badge shows chat plus other message counts for the selected watch only. Example: 60 + 45
     * = 105 shows "99+"; 0 hides the badge with INVISIBLE, so the layout does not shift.
     */
    private void setupRedPoint() {
        if (selectedTerminal == null) {
            return;
        }
        int chat = selectedTerminal.chatCount;
        int msgs = selectedTerminal.msgCount;
        int count = chat + msgs;
        if (count > 0){
            chat_red_point.setText(count > 99 ? "99+" : String.valueOf(count));
            chat_red_point.setVisibility(View.VISIBLE);
        } else {
            chat_red_point.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors setup: unregister from EventBus, clear the cache, detach the
        // presenters, stop HeartService, detach the apply delegates, end both subscriptions, and
        // remove this activity's location updates, all before super.onDestroy.
        EventBus.getDefault().unregister(this);
        CacheEntry.clear();
        release(mMapPresenters);
        release(mWeatherPresenters);
        pedometerPresenter.detachView();
        Intent intent = new Intent(this, HeartService.class);
        stopService(intent);
        if (authPhoneDelegates != null) {
            int size = authPhoneDelegates.size();
            for (int i = 0; i < size; i++) {
                authPhoneDelegates.valueAt(i).detach();
            }
        }
        if (locationFencingsubscription != null && !locationFencingsubscription.isUnsubscribed()) {
            locationFencingsubscription.unsubscribe();
        }
        if (locationAddressSubscription != null && !locationAddressSubscription.isUnsubscribed()) {
            locationAddressSubscription.unsubscribe();
        }
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The silent delegate and location model are started in onStart and stopped in onStop. The
        // pedometer is restarted only if it is not already running.
        silentDelegate.onStart();
        locationFencingModel.start();
        if (!pedometerPresenter.isRunning()) {
            pedometerPresenter.startPedo(mTerminals);
        }
    }

    @Override
    protected void onStop() {
        stop(mMapPresenters);
        stop(mWeatherPresenters);
        pedometerPresenter.onStop();
        viewDelagate.onStop();
        silentDelegate.onStop();
        locationFencingModel.stop();

        // Config is synced on stop only when the current watch is not in automatic location mode.
        if (mCurrentTermianal != null &&
                !TerminalConfig.isAudoLocationMode(mCurrentTermianal.getConfig().workmode)) {
            syncConfig(mCurrentTermianal);
        }
        super.onStop();
    }

    @UiThread
    @Override
    public void updateStepCount(int step, String watchid) {
        // Counts for any watch other than the selected one are ignored.
        if (selectedTerminal == null || !selectedTerminal.terminalid.equals(watchid))
            return;
        // Old main mode always shows the count with its label. Otherwise the count is shown, with
        // a fixed suffix, only in automatic location mode, and visibility follows pedometer
        // support.
        if (mConroller.isOldMainMode()) {
            pedometer_tv.setText(getString(R.string.steps) + "：" + step);
        } else if (TerminalConfig.isAudoLocationMode(mCurrentTermianal.getConfig().workmode)) {
            pedometer_tv.setVisibility(mConroller.isSupportPedometer() ? View.VISIBLE : View.INVISIBLE);
            pedometer_tv.setText(String.valueOf(step) + "步");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to finish. Example: a press at 10000 ms shows
        // the toast, and a second one at 11500 ms finishes. The event is always consumed, so the
        // default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = SystemClock.elapsedRealtime();
            if (currentTime - exitTime > 2000L) {
                PromptUtil.toast(getApplicationContext(), R.string.press_to_exit);
                exitTime = currentTime;
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detaches every presenter of an array; a null array, meaning init has not run yet, is
     * skipped.
     */
    private void release(Presenter[] presenters) {
        if (presenters != null) {
            for (Presenter presenter : presenters) {
                presenter.detachView();
            }
        }
    }

    /**
     * Calls onStop on every weather presenter; a null array is skipped.
     */
    private void stop(WeatherPresenter[] presenters) {
        if (presenters != null) {
            for (WeatherPresenter presenter : presenters) {
                presenter.onStop();
            }
        }
    }

    /**
     * Calls onStop on every map presenter; a null array is skipped.
     */
    private void stop(MapPresenter[] presenters) {
        if (presenters != null) {
            for (MapPresenter presenter : presenters) {
                presenter.onStop();
            }
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    @UiThread
    @Override
    public void setWeatherImg(String imgUrl, String watchid) {

        try {
            // Only the selected watch's image is shown. The icon becomes clickable once it has an
            // image, and any exception while loading it is printed.
            if (selectedTerminal != null && selectedTerminal.terminalid.equals(watchid)) {
                weather_iv.setClickable(true);
                weather_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, imgUrl)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    @Override
    public void setCityName(String name, String watchid) {

    }

    @UiThread
    @Override
    public void setTmp(String low, String hight, String terminalid) {
        try {
            Log.e("____> ", "setTmp  String low, String hight, String terminalid");
            // Temperatures are shown only when the weather icon is visible, the update is for the
            // selected watch, and that watch is in automatic location mode. Example: "3" and "12"
            // show "3~12°C".
            if (weather_iv.getVisibility() == View.VISIBLE) {
                boolean late = TerminalConfig.isAudoLocationMode(mCurrentTermianal.getConfig().workmode);
                if (selectedTerminal != null && selectedTerminal.terminalid.equals(terminalid)
                        && late) {
                    String tmp = low + "~" + hight + "°C";
                    weather_tv.setText(tmp);
                    weather_tv.setVisibility(mConroller.isweather_enable() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    @Override
    public void setTemp(String low, String highest) {


    }

    @Override
    public void showLocus(List<LocusResult.Data> list) {

    }

    /**
     * Linear search over mWeatherPresenters by terminal id, returning null when no presenter
     * matches. The array must already be built by init.
     */
    public WeatherPresenter getWeatherPresenter(String terminalid) {
        for (WeatherPresenter presenter : mWeatherPresenters) {
            if (presenter.getTerminalid().equals(terminalid)) {
                return presenter;
            }
        }
        return null;
    }

    @Override
    public void showLocation(LocationResult.Data locationResult) {
        // Asks that watch's weather presenter for today's weather; watches without a presenter are
        // ignored.
        WeatherPresenter presenter = getWeatherPresenter(locationResult.terminalid);
        if (presenter != null) {
            // Coordinates that are both zero use fixed fallback coordinates. The address
            // subscriber never calls this with a zero coordinate, so only other callers reach this
            // branch.
            if (locationResult.googleLat == 0 && locationResult.googleLng == 0) {
                presenter.getTodayWeather(39.909736, 116.39534);

            } else {
                MyLogger.jLog().i("____> locationResult.googleLat / 1E6, locationResult.googleLng / 1E6: ");
                // Stored values are scaled down by one million. For example, 39909736 becomes
                // 39.909736.
                presenter.getTodayWeather(locationResult.googleLat / 1E6, locationResult.googleLng / 1E6);
            }
        }
    }

    /**
     * 打开地图页面
     */
    @Click(R.id.time_tv)
    void startMapActivity() {
        // With no watch bound this opens the add-watch flow; otherwise it opens the map page for
        // the selected watch.
        if (mTerminals == null || mTerminals.isEmpty()) {
            addTerminal();
        } else {
            startActivityWithTerminal(AMapActivity_.class, selectedTerminal);
        }
    }

    @Click(R.id.huanxin)
    void startMapActivity3() {
        // Opens this page without passing a terminal and without the "no watch" redirect.
        startActivity(SeeTheWroldActivity_.class);
    }



    @Override
    public void showToast(int id) {

    }

    @Override
    public void updateLastLocation(String watchid, boolean hasLocationData) {

    }

    @Override
    public void updatePhoneLocation(LatLng pointF) {

    }

    @UiThread
    @Override
    public void updateHFWeatherData(String terminalId, HFNowWeather data) {

    }

    @Override
    @UiThread
    public void setRecentWeather(RecentWeather weather) {

    }


    @Override
    public void setLocationEnable(boolean enable) {
        //是否更新位置
    }

    private void updateTerminalInfo(QueryUserTerminalInfoResult.Data data) {
        UpdateUserTerminalInfoParams params = new UpdateUserTerminalInfoParams(appDefault.getUserkey(),
                selectedTerminal.userterminalid, data.birthday, data.grade, data.mobile, data.name, data.relation,
                data.height, data.weight, data.gender, data.mobile2, data.mobiletype, data.areacode, data.areacode2);
    }

    @Override
    public void onLocationChanged(Location location) {
        // LocationListener callback from the updates requested in getPhoneLocation. Null locations
        // are dropped, and the rest is subscribed on the io scheduler because reGeocodeAddress
        // makes a blocking geocoder call.
        Observable.just(location)
                .filter(new Func1<Location, Boolean>() {
                    @Override
                    public Boolean call(Location location) {
                        return location != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Location>() {
                    @Override
                    public void call(Location location) {
                        AppDefault appDefault = new AppDefault();
                        // The phone position is stored as "latitude,longitude", for example
                        // "1.5,2.5".
                        appDefault.setPhoneLatLng(location.getLatitude() + "," + location.getLongitude());
                        reGeocodeAddress(location);
                    }
                });
    }


    /**
     * Runs on the io thread. It asks the AMap geocoder synchronously for the address within 200 m
     * of the fix and passes province, city and district on. A geocoder error is printed and
     * nothing is uploaded.
     */
    private void reGeocodeAddress(Location location) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(MyApplication.getInstance());
        try {
            RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200f, GeocodeSearch.AMAP));
            processAddress(regeocodeAddress.getProvince(), regeocodeAddress.getCity(), regeocodeAddress.getDistrict(),
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        } catch (AMapException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads only when a non-empty component differs from the saved one, checking province, then
     * city, then county; the first difference sends one upload. Example: same province but a new
     * city uploads all three; empty or matching values send nothing.
     */
    private void processAddress(String province, String city, String county, String lat, String Lng) {
        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        if (!TextUtils.isEmpty(province) && !province.equals(userDefault.getUserPositionProvince())) {
            updateAddress(province, city, county, lat, Lng);
        } else if (!TextUtils.isEmpty(city) && !city.equals(userDefault.getUserPositionCity())) {
            updateAddress(province, city, county, lat, Lng);
        } else if (!TextUtils.isEmpty(county) && !county.equals(userDefault.getUserPositionCounty())) {
            updateAddress(province, city, county, lat, Lng);
        }
    }

    /**
     * The new position is saved before the upload and the callbacks ignore the result, so a failed
     * upload is not retried until the area changes again. Missing user info sends empty gender and
     * age.
     */
    void updateAddress(String province, String city, String county, String lat, String Lng) {
        NetworkModel networkModel = new NetworkModel();
        UserDefault userDefault = new UserDefault(appDefault.getUserid());
        String gender = String.valueOf(userDefault.getInfo() != null ? userDefault.getInfo().sex : "");
        String age = String.valueOf(userDefault.getInfo() != null ? userDefault.getInfo().age : "");
        userDefault.saveUserPosition(province, city, county);
        PositionUploadParams params = new PositionUploadParams(appDefault.getUserid(), appDefault.getUserkey(), "示例手表", gender, age, province, city, county, lat, Lng);
        NetUtil.getDataFromServer(params, "203.0.113.10", "11945", new onNetWorkListener() {
            @Override
            public void success(String data) {

            }

            @Override
            public void failed() {

            }
        });
    }


    private void getStartCount(String watchID){

    }

    private void syncConfig(TerminalDefault terminalDefault) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }


    /**
     * Each bookmark jumps straight to its page. A tap on the current page is ignored; otherwise
     * the pager is disabled until startFlipAnimation turns it back on.
     */
    @Click(R.id.book_marker1)
    void clickBookMarker1() {
        if (mCurrentMode == MODE_ZAINAER) return;
        viewPager.setEnabled(false);
        doFlip(MODE_ZAINAER);
    }

    @Click(R.id.book_marker2)
    void clickBookMarker2() {
        if (mCurrentMode == MODE_AIZHISHI) return;
        viewPager.setEnabled(false);
        doFlip(MODE_AIZHISHI);
    }

    @Click(R.id.book_marker3)
    void clickBookMarker3() {
        if (mCurrentMode == MODE_OSCARD) return;
        viewPager.setEnabled(false);
        doFlip(MODE_OSCARD);
    }

    @Click(R.id.book_marker4)
    void clickBookMarker4() {
        if (mCurrentMode == MODE_KANSHIJIE) return;
        viewPager.setEnabled(false);
        doFlip(MODE_KANSHIJIE);
    }

    /**
     * 切换工作条件时，无动画切换
     */
    private void changeModeWithoutAnimation(int mode) {
        zainaer_rl.setVisibility(View.INVISIBLE);
        aizhishi_rl.setVisibility(View.INVISIBLE);
        kanshijie_rl.setVisibility(View.INVISIBLE);
        oscard_rl.setVisibility(View.INVISIBLE);

        switch (mCurrentMode) {
            case MODE_ZAINAER:
                book_marker1.setSelected(false);
                book_marker1.setTranslationY(0);
                break;
            case MODE_AIZHISHI:
                book_marker2.setSelected(false);
                book_marker2.setTranslationY(0);
                break;
            case MODE_OSCARD:
                book_marker3.setSelected(false);
                book_marker3.setTranslationY(0);
                break;

            case MODE_KANSHIJIE:
                book_marker4.setSelected(false);
                book_marker4.setTranslationY(0);
                break;
        }
        mCurrentMode = mode;
        switch (mCurrentMode) {
            case MODE_ZAINAER:
                book_marker1.setSelected(true);
                book_marker1.setTranslationY(-book_marker_offset1);
                zainaer_rl.setVisibility(View.VISIBLE);
                zainaer_rl.setAlpha(1.0f);
                break;
            case MODE_AIZHISHI:
                book_marker2.setSelected(true);
                book_marker2.setTranslationY(-book_marker_offset2);
                aizhishi_rl.setVisibility(View.VISIBLE);
                aizhishi_rl.setAlpha(1.0f);
                break;
            case MODE_OSCARD:
                book_marker3.setSelected(true);
                book_marker3.setTranslationY(-book_marker_offset2);
                oscard_rl.setVisibility(View.VISIBLE);
                oscard_rl.setAlpha(1.0f);
                break;

            case MODE_KANSHIJIE:
                book_marker4.setSelected(true);
                book_marker4.setTranslationY(-book_marker_offset1);
                kanshijie_rl.setVisibility(View.VISIBLE);
                kanshijie_rl.setAlpha(1.0f);
                break;
        }
    }

    /**
     * 切换工作条件时，动画切换
     *
     * @param mode 工作条件
     */
    private void changeMode(int mode) {
        switch (mCurrentMode) {
            case MODE_ZAINAER:
                book_marker1.setSelected(false);
                book_marker1.setTranslationY(0);
                // The last branch of each case handles every other value, so mode must differ from
                // mCurrentMode. The bookmark handlers return early on the current page, and
                // flipListener always moves by at least one.
                if (mode == MODE_AIZHISHI) {
                    showAizhishi();
                    startFlipAnimation(zainaer_rl, R.drawable.anim_flip_zainaer_aizhishi);
                } else if (mode == MODE_KANSHIJIE) {
                    showKanshijie();
                    if (mConroller.isOldMainMode()) {
                        startFlipAnimation(zainaer_rl, R.drawable.anim_flip_zainaer_kanshijie_old);
                    } else if (mConroller.isPet_product_enable()) {
                        startFlipAnimation(zainaer_rl, R.drawable.anim_flip_zainaer_kanshijie_pet);
                    } else {
                        startFlipAnimation(zainaer_rl, R.drawable.anim_flip_zainaer_kanshijie);
                    }
                } else {
                    showOscard();
                    startFlipAnimation(zainaer_rl, R.drawable.anim_flip_zainaer_oscard);
                }
                break;
            case MODE_AIZHISHI:
                book_marker2.setSelected(false);
                book_marker2.setTranslationY(0);
                if (mode == MODE_ZAINAER) {
                    showZainaer();
                    startFlipAnimation(aizhishi_rl, R.drawable.anim_flip_aizhishi_zainaer);
                } else if (mode == MODE_KANSHIJIE) {
                    showKanshijie();
                    if (mConroller.isOldMainMode()) {
                        startFlipAnimation(aizhishi_rl, R.drawable.anim_flip_zainaer_kanshijie_old);
                    } else if (mConroller.isPet_product_enable()) {
                        startFlipAnimation(aizhishi_rl, R.drawable.anim_flip_zainaer_kanshijie_pet);
                    } else {
                        startFlipAnimation(aizhishi_rl, R.drawable.anim_flip_aizhishi_kanshijie);
                    }
                } else {
                    showOscard();
                    startFlipAnimation(aizhishi_rl, R.drawable.anim_flip_aizhishi_oscard);
                }
                break;
            case MODE_OSCARD:
                book_marker3.setSelected(false);
                book_marker3.setTranslationY(0);
                if (mode == MODE_ZAINAER) {
                    showZainaer();
                    startFlipAnimation(oscard_rl, R.drawable.anim_flip_oscard_zainaer);
                } else if (mode == MODE_AIZHISHI) {
                    showAizhishi();
                    startFlipAnimation(oscard_rl, R.drawable.anim_flip_oscard_aizhishi);
                } else {
                    showKanshijie();
                    if (mConroller.isOldMainMode()) {
                        startFlipAnimation(oscard_rl, R.drawable.anim_flip_zainaer_kanshijie_old);
                    } else if (mConroller.isPet_product_enable()) {
                        startFlipAnimation(oscard_rl, R.drawable.anim_flip_zainaer_kanshijie_pet);
                    } else {
                        startFlipAnimation(oscard_rl, R.drawable.anim_flip_oscard_kanshijie);
                    }
                }
                break;

            case MODE_KANSHIJIE:
                book_marker4.setSelected(false);
                book_marker4.setTranslationY(0);
                if (mode == MODE_ZAINAER) {
                    showZainaer();
                    if (mConroller.isOldMainMode()) {
                        startFlipAnimation(kanshijie_rl, R.drawable.anim_flip_kanshijie_zainaer_old);
                    } else if (mConroller.isPet_product_enable()) {
                        startFlipAnimation(kanshijie_rl, R.drawable.anim_flip_kanshijie_zainaer_pet);
                    } else {
                        startFlipAnimation(kanshijie_rl, R.drawable.anim_flip_kanshijie_zainaer);
                    }
                } else if (mode == MODE_AIZHISHI) {
                    showAizhishi();
                    startFlipAnimation(kanshijie_rl, R.drawable.anim_flip_kanshijie_aizhishi);
                } else {
                    showOscard();
                    startFlipAnimation(kanshijie_rl, R.drawable.anim_flip_kanshijie_oscard);
                }
                break;
        }
        // Set at once, though the new page only appears after 1100 ms, so flips and watch changes
        // during the animation already see the new page.
        mCurrentMode = mode;
    }

    /**
     * Timeline: at 0 ms the overlay shows imgRes and the pager is disabled. At 300 ms the old page
     * is hidden and the drawable starts, so imgRes must be an animation list. At 1100 to 1400 ms
     * showX fades the new page in, and at 1400 ms the overlay is hidden and the pager enabled.
     */
    private void startFlipAnimation(final View view, int imgRes) {
        flip_iv.setVisibility(View.VISIBLE);
        flip_iv.setImageResource(imgRes);
        viewPager.setEnabled(false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0f)
                .setDuration(FADE_ANIMATION_DURATION);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
                AnimationDrawable drawable = (AnimationDrawable) flip_iv.getDrawable();
                drawable.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled fade re-enables the pager at once. The 1400 ms timer below
                // re-enables it again in any case.
                viewPager.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        objectAnimator.start();
        Observable.timer(1400L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        flip_iv.setVisibility(View.INVISIBLE);
                        viewPager.setEnabled(true);
                    }
                });
    }

    /**
     * Raises the marker at once and reveals the page 1100 ms later, fading it from 0 to 1 over 300
     * ms. The three methods below do the same for their own page and marker.
     */
    private void showZainaer() {
        book_marker1.setSelected(true);
        book_marker1.setTranslationY(-book_marker_offset1);
        Observable.timer(FILP_ANIMATION_DURATION + FADE_ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        zainaer_rl.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(zainaer_rl, "alpha", 0.0f, 1.0f)
                                .setDuration(FADE_ANIMATION_DURATION).start();
                    }
                });
    }

    private void showAizhishi() {
        book_marker2.setSelected(true);
        book_marker2.setTranslationY(-book_marker_offset2);
        Observable.timer(FILP_ANIMATION_DURATION + FADE_ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        aizhishi_rl.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(aizhishi_rl, "alpha", 0.0f, 1.0f)
                                .setDuration(FADE_ANIMATION_DURATION).start();
                    }
                });
    }

    private void showKanshijie() {
        book_marker4.setSelected(true);
        book_marker4.setTranslationY(-book_marker_offset1);
        Observable.timer(FILP_ANIMATION_DURATION + FADE_ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        kanshijie_rl.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(kanshijie_rl, "alpha", 0.0f, 1.0f)
                                .setDuration(FADE_ANIMATION_DURATION).start();
                    }
                });
    }

    private void showOscard() {
        book_marker3.setSelected(true);
        book_marker3.setTranslationY(-book_marker_offset2);
        Observable.timer(FILP_ANIMATION_DURATION + FADE_ANIMATION_DURATION, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        oscard_rl.setVisibility(View.VISIBLE);
                        ObjectAnimator.ofFloat(oscard_rl, "alpha", 0.0f, 1.0f)
                                .setDuration(FADE_ANIMATION_DURATION).start();
                    }
                });
    }

    /**
     * Builds one header icon per watch, in the same order as the arrays. Each icon gets its header
     * image from ImageUtils.getHeader and the name from the cached user info, so init must run
     * first.
     */
    private List<TerminalIcon> getImages() {
        ArrayList<TerminalIcon> urls = new ArrayList<>();
        for (int i = 0; i < mUserTerminalDefaults.length; i++) {
            QueryUserTerminalInfoResult.Data data = mUserTerminalDefaults[i].getInfo();
            String type = ImageUtils.getHeader(this, mTerminalDefaults[i].getTerminalid(),
                    mUserTerminalDefaults[i].getUserterminalid(), data.gender);
            TerminalIcon terminalIcon = new TerminalIcon(type, data.name);
            urls.add(terminalIcon);
        }
        return urls;
    }

    /**
     * Opens the gesture-lock screen and finishes this one. After unlocking, the lock screen is
     * expected to open this page again.
     */
    public void startLockActivity() {
        startActivity(GestureLockLoginActivity_.class);
        finish();
    }


    /**
     * 黑板数据初始化
     */
    private void initBlackboard() {

        // Clears the location, battery and badge labels. With no watch bound it also resets the
        // controller config and lays out the feature pages with fixed flags.
        current_address_tv.setText("");
        location_fenging_tv.setText("");
        location_mode_tv.setText("");
        location_battery_iv.setVisibility(View.INVISIBLE);
        location_battery_tv.setText("");
        chat_red_point.setText("");
        if (mTerminals == null || mTerminals.size() == 0) {
            // mConroller is fetched here if it is still null.
            if (mConroller == null) {
                mConroller = Controller.getInstance();
            }
            mConroller.resetTerminalConfig(null);
            ModeHandler modeHandler = mConroller.getModeHandler();
            // shadowTransformer is still null when no watch was bound before, and that null is
            // passed on.
            modeHandler.initMode(this, rootView, false, true, true, true, true, null, null, false, shadowTransformer);
        }
    }

    private void initMainViewByWorkMode() {
        // late is true for automatic location mode. The location mode handler lays out the
        // location area from it and the controller flags.
        boolean late = TerminalConfig.isAudoLocationMode(mCurrentTermianal.getConfig().workmode);

        mConroller.getLocationModeHandler().initLocationMode(this,
                mCurrentTermianal, mCurrentMapPresenter, rootView,
                late, mConroller.isSupportPedometer(),
                mConroller.isweather_enable(), mConroller.isOldMainMode());

        setupRedPoint();
        // Rating, reward and location labels are cleared on every watch change; the location
        // stream fills them in again.
        ratingBar.setRating(0);
        reward_content_tv.setText("");
        if (selectedTerminal != null) getStartCount(selectedTerminal.terminalid);
        // 定位等信息
        location_fenging_tv.setText("");
        location_mode_tv.setText("");
        location_time_tv.setText("");
        location_battery_tv.setText("");
        location_battery_iv.setVisibility(View.INVISIBLE);
        // Outside automatic location mode the first page shows the placeholder background for old,
        // pet or default mode.
        if (!late) {
            if (mConroller.isOldMainMode()) {
                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non_old);
            } else if (mConroller.isPet_product_enable()) {
                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non_pet);
            } else {
                zainaer_rl_bg.setBackgroundResource(R.drawable.bg_reai_book1_non);
            }
        }
    }

    /**
     * Needs a network connection; without one only a toast is shown. Otherwise it shows the
     * waiting dialog and runs SetMonitorRunnable on NetUtil with monitorHandler, the selected
     * watch's info and the chosen phone; selectedTerminal must be set.
     */
    void startMonitor(String areacode, String phone) {
        SetMonitorParams data = new SetMonitorParams(appDefault.getUserkey(), appDefault.getUserid(),
                selectedTerminal.terminalid, appDefault.getUsername());
        if (NetUtil.checkNet(this)) {
            monitorDialog = new MonitorDialog(this);
            monitorDialog.show();
            NetUtil.execute(new SetMonitorRunnable(monitorHandler, data,
                    new UserTerminalDefault(selectedTerminal.userterminalid).getInfo(),
                    new Phone(areacode, phone)));
        } else {
            PromptUtil.toast(this, R.string.app_no_connection);
        }
    }

    public void monitorOk(Message message) {
        if (monitorDialog != null) {
            monitorDialog.dismiss();
            monitorDialog = null;
        }
        // message.obj must hold the Phone for the number to dial; the number is dialled after the
        // waiting dialog closes.
        Phone phone = (Phone) message.obj;
        dialPhone(phone.phoneCountryCode, phone.phoneNumber);
    }

    public void monitorPowerOff() {
        if (monitorDialog != null) {
            // Shows the error in the waiting dialog and closes it 2000 ms later through message
            // 100.
            monitorDialog.setErrorMsg(R.string.cannot_monitor_by_power_off);
            monitorHandler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    public void monitorError() {
        if (monitorDialog != null) {
            monitorDialog.setErrorMsg(R.string.monitor_failure);
            monitorHandler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    public void monitorErrorCode() {
        if (monitorDialog != null) {
            monitorDialog.dismiss();
            monitorDialog = null;
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        //重写消息机制，扩展开启监听
        switch (msg.what) {
            case 1:
                monitorOk(msg);
                break;
            case 3:
                monitorPowerOff();
                break;
            case 2:
                monitorError();
                break;
            case 100:
                monitorErrorCode();
                break;
        }

        if (dialPhoneDialog != null && dialPhoneDialog.isShowing()) {
            dialPhoneDialog.dismiss();
        }
    }

    @Click(R.id.repeat_rl)
    void repeatShowGuideAnimation() {
        // Hides the repeat and skip buttons, then plays the guide again from the start.
        repeat_rl.setVisibility(View.GONE);
        skip_rl.setVisibility(View.GONE);
        showGuideAnimation();
    }

    @Click(R.id.skip_rl)
    void hideGuideAnimation() {
        // Bound to the skip button and also called by bindData when no watch is bound. It turns
        // the guide off for good.
        appDefault.setOperationGuide(false);
        repeat_rl.setVisibility(View.GONE);
        skip_rl.setVisibility(View.GONE);
        guide_anim_rl.setVisibility(View.GONE);
    }

    private void showGuideAnimation() {
        MyLogger.jLog().i("____> showGuideAnimation 1");
        // Plays the guide animation and disables the pager and the main buttons for 4800 ms. After
        // that the repeat and skip buttons appear and the controls work again. The guide flag
        // stays set until skip, so the guide plays on every single-watch bind until then.
        guide_anim_rl.setVisibility(View.VISIBLE);
        guide_anim_iv.setImageResource(R.drawable.guide_anim_list);
        ((AnimationDrawable) guide_anim_iv.getDrawable()).start();
        viewPager.setEnabled(false);
        dial_btn.setEnabled(false);
        chat_btn.setEnabled(false);
        phone_book_btn.setEnabled(false);
        control_btn.setEnabled(false);
        add_watch_btn.setEnabled(false);
        Observable.timer(4800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        repeat_rl.setVisibility(View.VISIBLE);
                        skip_rl.setVisibility(View.VISIBLE);
                        viewPager.setEnabled(true);
                        dial_btn.setEnabled(true);
                        chat_btn.setEnabled(true);
                        phone_book_btn.setEnabled(true);
                        control_btn.setEnabled(true);
                        add_watch_btn.setEnabled(true);

                        MyLogger.jLog().i("____> showGuideAnimation 3");

                    }
                });
        MyLogger.jLog().i("____> showGuideAnimation 2");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it. Nothing is rebound here.
        setIntent(intent);
    }



    private void openAndGetPhoneLocation(){
        // Uses the network provider when LocationUtl.isAGPSOPen reports true, and GPS otherwise.
        // When neither is on, it calls LocationUtl.openGPS and requests no updates.
        if (LocationUtl.isAGPSOPen(this)){
            getPhoneLocation(LocationManager.NETWORK_PROVIDER);
        }else if (LocationUtl.isGPSOPen(this)){
            getPhoneLocation(LocationManager.GPS_PROVIDER);
        }else {
            LocationUtl.openGPS(this);
        }
    }

    private void getPhoneLocation(String provider) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Updates arrive at most every 1000 ms and only after a move of at least 1 m. Below
            // API 23 they are requested without a runtime check.
            locationManager.requestLocationUpdates(provider, 1000, 1, this);
        } else {
            if (PermissionUtils.CheckPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION)) {
                boolean hasLocationPermission =
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                                ActivityCompat.checkSelfPermission(this,
                                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (!hasLocationPermission) {
                    // Without either location permission, the stored province and city from
                    // appDefault are used with empty county and coordinates; processAddress skips
                    // the empty county.
                    processAddress(appDefault.getWXUserPositionProvince(), appDefault.getWXUserPositionCity(), "", "", "");
                } else {
                    locationManager.requestLocationUpdates(provider, 1000, 1, this);
                }
            }
        }
    }
}

/*
 * Drives the map screen for one watch terminal. It polls the terminal's position, fetches and
 * plays back its track, requests an on-demand fix, and follows the phone's own position through
 * the AMap location proxy. Results come back by several routes: LocationModel and LocusModel call
 * the handler methods, the fix client calls onReceiveLocation, and the proxy calls
 * onLocationChanged. The flags isPlayingLocus, locationActiveRunning and isStop are shared across
 * these callbacks. While a track is playing, polling yields nothing. attachView must run before
 * tracking or scanning, because it creates the proxy.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.TerminalConfig;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.Presenter;
import com.fennovel.xiaobawang.watches.mvp.location.LocationCallBack;
import com.fennovel.xiaobawang.watches.mvp.location.MyLocationClient;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import common.utils.TimeUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapPresenter extends LocationCallBack implements Presenter<IMapView>, LocationEventHandler, LocusEventHandler, AMapLocationListener {
    /**
     * Shared by every instance; holds the elapsedRealtime of the last static syncTime call that
     * passed the 5-second throttle, starting at 0.
     */
    private static long lastSyncTimeMillis;
    IMapView view;
    String terminalid;
    ILocationModel locationModel;
    ILocusModel locusModel;
    private final AppDefault appDefault;
    private final String userid;
    private final String userkey;
    private boolean needSyncTime = true;

    LocationManagerProxy mLocationManagerProxy;
    Timer timer;
    private Subscription subscription;
    /**
     * Last value seen by the fast-poll filter, null included, used to drop records that repeat the
     * previous datetime.
     */
    private LocationResult.Data preLocation;
    private Subscription locusSubscription;
    /**
     * While true, location() returns null and showLocation does nothing, so neither poller can
     * overwrite a track being played.
     */
    boolean isPlayingLocus;
    /**
     * Guards locationActive against duplicate requests; cleared by locus() and by the result codes
     * handled in onReceiveLocation.
     */
    private boolean locationActiveRunning;
    private boolean locusRequestRunning;
    /**
     * Set by stopLocationActive so that onReceiveLocation ignores every later result.
     */
    private boolean isStop;

    public MapPresenter(String terminalid, boolean needSyncTime) {
        this.terminalid = terminalid;
        this.needSyncTime = needSyncTime;
        locationModel = new LocationModel();
        locusModel = new LocusModel();
        appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    /**
     * 缓存当天轨迹
     */
    public void cacheLocus() {
        String[] startEndTime = TimeUtil.getTodayStartAndEndTime();
        // Uses range 1 and today's start and end strings; the calculation's output is dropped, and
        // the subscription is kept only so attachView can cancel it.
        locusModel.locus(terminalid, startEndTime[0], startEndTime[1], 1, new LocusEventHandler() {
            @Override
            public void onLocusSuccess(List<LocusResult.Data> locusData) {
                int size = locusData.size();
                // Same empty-track rule as onLocusSuccess: no points, or one point whose googleLat
                // is 0, means there is nothing to calculate.
                if (size != 0 && !(size == 1 && locusData.get(0).googleLat == 0))
                    locusSubscription = CalculateUtil.calculateLocus(locusData).subscribe(new Action1<List<LocusResult.Data>>() {
                        @Override
                        public void call(List<LocusResult.Data> locusData) {

                        }
                    });
            }

            @Override
            public void onLocusError() {

            }
        });
    }

    @Override
    public void attachView(IMapView view) {
        this.view = view;
        // The view must be an Activity or the cast throws ClassCastException; the proxy is created
        // here, so startTrack, stopTrack and detachView need attachView to have run first.
        mLocationManagerProxy = LocationManagerProxy.getInstance((Activity) view);
        mLocationManagerProxy.setGpsEnable(false);
        // Cancels a cacheLocus calculation still running from earlier.
        if (locusSubscription != null && !locusSubscription.isUnsubscribed())
            locusSubscription.unsubscribe();
    }

    @Override
    public void detachView() {
        // Clearing view first makes the null checks in later callbacks skip the screen.
        view = null;
        mLocationManagerProxy.destroy();
        invalidate();
    }

    public void onStop() {
        locationModel.onStop();
        locusModel.onStop();
    }

    public void locationSync() {
        locationModel.locationSync(terminalid, this);
    }

    @Override
    public void onLocationError() {

    }

    @Override
    public void onLocationSyncSuccess(LocationResult.Data locationData) {
        // The coordinates are stored for the terminal before the view check, so they persist even
        // after the screen is detached.
        TerminalDefault td = new TerminalDefault(terminalid);
        td.setLat(String.valueOf(locationData.googleLat));
        td.setLng(String.valueOf(locationData.googleLng));
        if (view != null) {
            view.showLocation(locationData);
        }
    }

    public void startTrack() {
        // Cancelling the old timer keeps repeated startTrack calls from stacking pollers.
        if (timer != null) timer.cancel();
        timer = new Timer("location");
        // Slow poll: first run after 40 s and then every 40 s, on the timer's own thread, since
        // location() blocks on the socket.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LocationResult.Data newLocation = location();
                if (newLocation != null)
                    showLocation(newLocation);
            }
        }, 40000, 40000);

        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
        // Fast poll: ticks at 2, 4, … 38 s (take(19)), covering the first 38 seconds before the
        // 40-second timer takes over; location() is called once per tick.
        subscription = Observable.interval(2, TimeUnit.SECONDS).take(19).switchMap(new Func1<Long, Observable<LocationResult.Data>>() {
            @Override
            public Observable<LocationResult.Data> call(Long aLong) {
                return Observable.just(location());
            }
        }).filter(new Func1<LocationResult.Data, Boolean>() {
            @Override
            public Boolean call(LocationResult.Data newLocation) {
                boolean result = false;
                // Passes a record only if it is non-null and its datetime differs from the
                // previous tick's. preLocation is overwritten even by null, so for datetimes A, A,
                // null, A the first and last A are shown.
                if (newLocation != null && (preLocation == null || !preLocation.datetime.equals(newLocation.datetime))) {
                    result = true;
                }
                preLocation = newLocation;
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<LocationResult.Data>() {
            @Override
            public void call(LocationResult.Data newLocation) {
                showLocation(newLocation);
            }
        });
        startScan();
    }

    /**
     * The timer and the subscription are null-checked, but stopScan still needs the proxy created
     * by attachView.
     */
    public void stopTrack() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
        stopScan();
    }

    /**
     * Blocking fetch that returns null during track playback, so both pollers skip the update.
     */
    private LocationResult.Data location() {
        if (!isPlayingLocus) {
            return locationModel.location(terminalid);
        }
        return null;
    }

    private void showLocation(LocationResult.Data locationData) {
        if (view != null && !isPlayingLocus) {
            view.showLocation(locationData);
        }
    }

    public void locus(String startTime, String endTime, int range) {
        // Entering track mode clears locationActiveRunning, so a later locationActive can send a
        // fresh request; the view must be attached here.
        locusRequestRunning = true;
        locationActiveRunning = false;
        view.setLocationEnable(true);

        invalidate();
        locusModel.locus(terminalid, startTime, endTime, range, this);
    }

    @Override
    public void onLocusError() {

    }

    @Override
    public void onLocusSuccess(List<LocusResult.Data> locusData) {
        int size = locusData.size();
        // A one-item list at latitude 0 counts as no track and shows the not_track_info toast
        // instead of starting playback.
        if (size == 0 || (size == 1 && locusData.get(0).googleLat == 0)) {
            view.showToast(R.string.not_track_info);
        } else {
            // Playback pauses both pollers until a result handled in onReceiveLocation clears the
            // flag.
            isPlayingLocus = true;
            view.showLocus(locusData);
        }
    }


    public void locationActive() {
        // The control is disabled at once and re-enabled by the result handling in
        // onReceiveLocation.
        view.setLocationEnable(false);
        if (!locationActiveRunning) {
            locationActiveRunning = true;
            locusRequestRunning = false;
            init();
            isStop = false;
            MyLocationClient.requestLocation(this, userkey, userid, terminalid);
        }
    }


    public void stopLocationActive() {
        // Only mutes results and leaves locationActiveRunning as it is. Because results are
        // dropped while isStop is set, only locus() clears that flag and lets locationActive send
        // again.
        isStop = true;
    }

    @Override
    public void onReceiveLocation(int code, LocationResult.Data locationData) {
        // Results arriving after detachView or stopLocationActive are dropped.
        if (view == null || isStop) return;
        switch (code) {
            case 1: {
                view.showToast(R.string.app_no_connection);
                locationActiveRunning = false;
                isPlayingLocus = false;
                view.setLocationEnable(true);
                view.updateLastLocation(null, true);
                break;
            }
            case 200: { // 定位成功
                isPlayingLocus = false;
                locationActiveRunning = false;
                view.setLocationEnable(true);
                view.showLocation(locationData);
                break;
            }
            case 101: {
                // Acts only on the first 101 while getTimeout() is positive; repeats are ignored
                // once setCurrentState records 101, and locationActiveRunning stays true.
                if (getCurrentState() != 101 && getTimeout() > 0) {
                    setCurrentState(101);
                    holdOn();
                    view.setLocationEnable(true);
                    if (needSyncTime) {
                        view.updateLastLocation(MapUtil.getDateTime(terminalid, locationData.curdatetime), true);
                    }
                }
                break;
            }
            // Codes 102 and 2 reset the same state as code 1, but without the toast.
            case 102: {
                locationActiveRunning = false;
                isPlayingLocus = false;
                view.setLocationEnable(true);
                view.updateLastLocation(null, true);
                break;
            }
            case 2: {
                locationActiveRunning = false;
                isPlayingLocus = false;
                view.setLocationEnable(true);
                view.updateLastLocation(null, true);
                break;
            }
            // Other codes change nothing, so locationActiveRunning stays true.
            default:
                break;
        }
    }

    public void syncTime() {
        if (needSyncTime) {
            // Only code 101 is acted on here, and false is passed where onReceiveLocation passes
            // true.
            MyLocationClient.syncTime(new LocationCallBack() {
                @Override
                public void onReceiveLocation(int code, LocationResult.Data locationData) {
                    if (view == null) return;
                    switch (code) {
                        case 101:
                            view.updateLastLocation(MapUtil.getDateTime(terminalid, locationData.curdatetime), false);
                            break;
                    }
                }
            }, userkey, userid, terminalid);
        }
    }

    public static void syncTime(String userkey, String userid, String terminalid) {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the throttle: calls at
        // 10 000 and 13 000 ms skip the second (3 000 < 5 000), while one at 15 000 ms goes
        // through.
        long currentTime = SystemClock.elapsedRealtime();
        if ((currentTime - lastSyncTimeMillis) < 5 * 1000) {
            return;
        }
        // The timestamp is taken before the work-mode check, so a call that sends nothing still
        // starts a new 5-second window.
        lastSyncTimeMillis = currentTime;
        final TerminalDefault td = new TerminalDefault(terminalid);
        if (TerminalConfig.isAudoLocationMode(td.getConfig().workmode)) {
            // The callback ignores every result; the request is sent only for its effect.
            MyLocationClient.syncTime(new LocationCallBack() {
                @Override
                public void onReceiveLocation(int code, LocationResult.Data locationData) {
                }
            }, userkey, userid, terminalid);
        }
    }

    private void startScan() {
        // Requests network-based ("lbs") phone updates with a 60 000 ms time setting and a 15 m
        // distance setting, delivered to onLocationChanged(AMapLocation).
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
    }

    private void stopScan() {
        mLocationManagerProxy.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only fixes with AMap error code 0 are used; the city and a "lat,lng" string are
            // saved even when no view is attached.
            if (aMapLocation.getAMapException().getErrorCode() == 0) {
                LatLng phoneLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                appDefault.setPhoneCityName(aMapLocation.getCity());
                appDefault.setPhoneLatLng(aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                if (view != null) view.updatePhoneLocation(phoneLatLng);
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}

/*
 * Shows a splash screen that waits for a permission check, restores account data kept by an older
 * install, starts login and ad sync, and then either shows a downloaded splash ad with a
 * per-second countdown or moves straight on. Control runs from show() into init(), which builds
 * the handler and detector, finds the views, wires the listeners and starts detection;
 * onAuthorized() then calls startWork() or closes the screen. The countdown runnable, the skip
 * click and the image load callbacks share timeDelay and mHandler. Every path forward goes through
 * goNextPage(), which picks the next screen from Config.GO_ACTIVITY and finishes this one.
 */
package com.calrelix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.ChooseLoginActivity_;
import com.fennovel.xiaobawang.watches.activities.LoginActivity;
import com.fennovel.xiaobawang.watches.activities.MainActivity_;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.calrelix.ads.AdsManager;
import com.calrelix.auth.AuthManager;
import com.calrelix.compat.OldVersionUtil;
import com.calrelix.database.entity.ModelAd;
import com.calrelix.deviceinfo.UtilDeviceUUID;

import common.utils.PlatformUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * The layout is applied by the subclass SplashActivityAd_, which calls show() once the content
 * view is set.
 */
@EActivity(R.layout.activity_splash_ad)
public class SplashActivityAd extends BaseActivity implements View.OnClickListener, PermissionDetector.OnDetectedListener{
    private static final String TAG = "SplashActivityAd";

    private SimpleDraweeView imAd;
    private TextView tvAdDuration;
    private View mLogo;
    private View adTab;

    private Handler mHandler;

    /**
     * Splash ad picked in startWork(); while it is null, taps on the picture and on the countdown
     * label do nothing.
     */
    private ModelAd mModelAd;
    private PermissionDetector mPermissionDetector;
    //3s timer
    private int timeDelay =3000;
    /**
     * Set in startWork(); when true the ad is not shown even if one is available.
     */
    private boolean mNeedGuide = false;

    /**
     * Ticks once a second: it shows the remaining whole seconds, subtracts 1000 and then either
     * reposts itself or leaves. With timeDelay 3000 it shows 3, 2, 1 and 0 at 0s, 1s, 2s and 3s,
     * and the tick that shows 0 drops timeDelay to -1000 and calls goNextPage().
     */
    Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            if( tvAdDuration.getVisibility() == View.VISIBLE){
                String sInterval = String.valueOf(timeDelay / 1000);
                if (mModelAd != null && mModelAd.getCanSkip() == 1) {
                    String sLine = String.format(getString(R.string.splash_skip_duration), sInterval);
                    // The first occurrence of the seconds text in the formatted line is coloured
                    // red, which relies on the format result containing that text so indexOf finds
                    // it.
                    int pos = TextUtils.indexOf(sLine, sInterval);
                    int posEnd = pos+sInterval.length();
                    SpannableString ss = new SpannableString(sLine);
                    ss.setSpan(new ForegroundColorSpan(Color.RED), pos, posEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvAdDuration.setText(ss);
                } else {
                    tvAdDuration.setText(String.format(getString(R.string.splash_duration),sInterval));
                }
            }
            timeDelay = timeDelay - 1000;
            if(timeDelay < 0){
                goNextPage();
            }else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the runnable cannot open the next screen after this activity is
        // destroyed.
        mHandler.removeCallbacks(mTimer);
        super.onDestroy();
    }

    @AfterViews
    void show() {
        Log.e("lzx", "onCreate ====================" + getClass().getSimpleName());

        init();
    }

    private void setTransparentTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isStatusTransparent()) {
                setTheme(R.style.TransparentTheme);
            }
        }
    }

    protected void init() {

        // initVariable() must run before initListeners() and bindData(), which use the detector it
        // creates, and initView() must run before listeners are set on the views.
        setStatusTransparent();
        initVariable();
        initView();
        initListeners();
        bindData();
    }

    public void initListeners() {
        imAd.setOnClickListener(this);
        tvAdDuration.setOnClickListener(this);

        mPermissionDetector.setOnDetectedListener(this);
    }
    public void bindData() {
        // The outcome comes back through onAuthorized(); onActivityResult() and
        // onRequestPermissionsResult() forward system results to the detector.
        mPermissionDetector.startDetect();
    }

    public void initView() {
        imAd = (SimpleDraweeView) findViewById(R.id.imAd);
        tvAdDuration = (TextView) findViewById(R.id.tvAdDuration);
        mLogo = findViewById(R.id.subor_copy_right);
        adTab = findViewById(R.id.ivAdsTab);
    }

    public void initVariable(){
        mHandler = new Handler();
        mPermissionDetector = new PermissionDetector(this);
    }

    private void setStatusTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (isStatusTransparent()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    protected boolean isStatusTransparent() {
        return true;
    }

    /**
     * Moves credentials kept by the older install into the current stores. The device UUID is
     * copied only when no current one is saved, and each old value is cleared once taken, so the
     * move happens only once.
     */
    private void recoveryFromOldVersion() {
        // 旧版本的 uuid
        if (TextUtils.isEmpty(UtilDeviceUUID.getSavedDeviceUUID())) {
            String oldUUid = OldVersionUtil.getDeviceUuid(SplashActivityAd.this);
            Log.d("recovery", "old uuid = " + oldUUid);
            if (!TextUtils.isEmpty(oldUUid)) {
                UtilDeviceUUID.setDeviceUuid(oldUUid);
                OldVersionUtil.setDeviceUuid(SplashActivityAd.this, "");
            }
        }

        // 旧版本的 username, password；没有旧密码时使用默认密码
        String oldUserName = OldVersionUtil.getUsername(SplashActivityAd.this);
        Log.d("recovery", "old username = " + oldUserName);
        if (!TextUtils.isEmpty(oldUserName)) {
            OldVersionUtil.setUsername(SplashActivityAd.this, "");

            String oldPassword = OldVersionUtil.getPassword(SplashActivityAd.this);
            Log.d("recovery", "old pwd present = " + !TextUtils.isEmpty(oldPassword));
            // With a stored username but no stored password, the account is set with the fixed
            // default password instead.
            if (TextUtils.isEmpty(oldPassword)) oldPassword = "123456";
            else OldVersionUtil.setPassword(SplashActivityAd.this, "");

            AuthManager.getInstance().setAccount(oldUserName, oldPassword);
        }
    }

    private void startWork() {
        // Recovery runs first so that any restored account is already set when autoAuth() runs.
        recoveryFromOldVersion();

        // auto login
        AuthManager.getInstance().autoAuth();

        AdsManager.getInstance(this).syncAds();

        //是不是跳转引导页
        mNeedGuide = !getAppVersionName(this).equals("1.1.1");
        // Any version name other than "1.1.1", including the empty string returned on failure,
        // sets mNeedGuide and skips the ad.
        mModelAd = AdsManager.getInstance(this).getSplashAdvert();
        if (mModelAd != null && !mNeedGuide) {
            loadAd(mModelAd);
        } else {
            goNextPage();
        }
    }

    /**
     * Loads the ad picture into imAd; the countdown starts only from a load callback. On success
     * the ad's duration replaces the default, e.g. a duration of 5 gives timeDelay 5000 and a
     * countdown from 5 to 0. On failure or a null image, timeDelay keeps its initial 3000.
     */
    private void loadAd(final ModelAd pAd) {
        ControllerListener listener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(
                    String id,
                    @Nullable final ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    mHandler.post(mTimer);
                    return;
                }
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d("Splash", "Size %d x %d, Quality level %d, good enough: %s, full quality: %s", imageInfo.getWidth(),imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality());

                timeDelay = pAd.getDuration()*1000;
                // Hides the logo and tab and shows the label, so the runnable starts writing the
                // countdown into it.
                adTab.setVisibility(View.GONE);
                mLogo.setVisibility(View.GONE);
                tvAdDuration.setVisibility(View.VISIBLE);

                mHandler.post(mTimer);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                FLog.d("Splash", "Intermediate image received");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                FLog.e(getClass(), throwable, "Error loading %s", id);
                mHandler.post(mTimer);
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(pAd.getPicUrl()))
                .build();
        imAd.setController(controller);

    }

    /**
     * Returns the installed version name, or the empty string when it is null or empty or the
     * lookup throws, so callers can call equals() on it without a null check.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the installed version code, or 0 if the lookup throws.
     */
    public static int getVersionCode(Context context) {
        int version = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Removing pending ticks first keeps a skip tap from being followed by a second goNextPage()
     * from the timer. If Config.GO_ACTIVITY matches none of the three values, no screen is started
     * and the activity just finishes.
     */
    private void goNextPage(){
        //no handle if have destroyed.
        mHandler.removeCallbacks(mTimer);

        if( Config.GO_ACTIVITY.equals("MAIN")){

            int ww = PlatformUtil.windowWidth(this);
            int wh = PlatformUtil.windowHeight(this);

            // Records the current window size on an AppDefault before opening the main screen.
            AppDefault appDefault = new AppDefault();
            appDefault.setWindowWidth(ww);
            appDefault.setWindowHeight(wh);

            startActivityWithTerminal(MainActivity_.class, getTerminal());
        }else if( Config.GO_ACTIVITY.equals("LOGIN") ){

            startActivity(LoginActivity.class);
        }else if( Config.GO_ACTIVITY.equals("LOGIN_CHOOSE") ){

            startActivity(ChooseLoginActivity_.class);
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        if ( v == tvAdDuration && mModelAd != null) {
            if (mModelAd.getCanSkip() == 1) {
                goNextPage();
            }
        } else if( v == imAd && mModelAd != null ){
            if (!TextUtils.isEmpty(mModelAd.getDetailLink())) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mModelAd.getDetailLink()));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionDetector.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionDetector.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAuthorized(boolean success) {
        if (success) {
            startWork();
        } else {
            finish();
        }
    }
}

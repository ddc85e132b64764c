/*
 * Runs the launch screen: it picks the guide, login or main path, holds the screen through a short
 * countdown, and may start a background init service and an update check before moving on to
 * SplashActivityAd_. show() branches on the "showguide" preference into newUser or oldUser, which
 * set jumpToLogin and, for a logged-in user, the timeLocked and dataLocked flags. A shared Timer
 * posts message codes every second, and handleMessage turns them into countdown steps, while the
 * init service's reply lands in onReceiveResult. Both sides meet in jumpAction, which
 * jumpToMainAct further gates on the locks and on a pending update dialog.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.base.MyResultReceiver;
import com.fennovel.xiaobawang.watches.component.DownloadAppIntentService;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetNewAppParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryChannelConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetNewAppResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryChannelConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.MyUpdateCommitDialog;
import com.fennovel.xiaobawang.watches.youzan.ShortCutUtils;
import com.calrelix.Config;
import com.calrelix.SplashActivityAd_;

import common.utils.AnimationUtil;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.PlatformUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 启动页
 */
@EActivity(R.layout.new_splash_activity)
public class SplashActivity extends BaseActivity {
    @ViewById(R.id.loading_iv)
    ImageView loading_iv;       // 展示加载的ImageView
    @ViewById(R.id.last_time_tv)
    TextView last_time_tv;
    @ViewById(R.id.bottom_tv)
    TextView bottom_tv;
    @ViewById(R.id.loading_iv_rl)
    View loading_iv_rl;
    /**
     * Message codes for handleMessage. TIMING drives the normal countdown, NO_NETWORK the offline
     * one, and TIME_LOCK clears timeLocked and then calls jumpAction.
     */
    private static final int JUMP_TO_LOGIN = 1;//准备跳转到登录界面
    private static final int TIME_LOCK = 2;//计时锁
    private static final int GESTURE_LOCK = 3;//手势密码
    private static final int TIMING = 4;//倒计时更新界面
    public static final String GESTURELOCK = "gesturelock";
    private static final String GESTURE_CONFIG = "gesture_config";
    /**
     * Seconds left on the countdown. Each tick decrements it first, and ticks arrive at 0 ms and
     * 1000 ms, so 2 reaches 0 on the second tick, about one second after scheduling.
     */
    private int lastTime = 2;
    private static final int STAY_TIME_MILLIS = 1000;//滞留时长
    /**
     * True when AppDefault has no user id; jumpAction and the update dialog's dismiss listener
     * then go to login instead of main.
     */
    private boolean jumpToLogin;//去登录界面的标志
    private NetworkModel networkModel;
    /**
     * Set for a logged-in user and cleared only in onReceiveResult. While it or timeLocked is set,
     * jumpToMainAct does nothing unless isJumpFromNoNetWork is true.
     */
    private boolean dataLocked;    //数据加载锁
    /**
     * Cleared when a countdown reaches zero or when the TIME_LOCK message arrives.
     */
    private boolean timeLocked; //  时间锁
    private static final int NO_NETWORK = 5; // 无网络
    /**
     * Becomes true once onReceiveResult has run, so processToMainAction can tell whether the data
     * side has finished.
     */
    private boolean retBackFromGetData = false;
    /**
     * False when the activity was opened with a "terminal" extra; oldUser then skips the visible
     * countdown and posts one message after STAY_TIME_MILLIS.
     */
    private boolean deloyLoading = true;
    /**
     * Read from the launching intent and passed on to SplashActivityAd_ by jumpToMainAct.
     */
    TerminallistResult.Terminal notificationTerminal = null;

    /**
     * One Timer shared by every countdown scheduler below. It is cancelled when a countdown ends
     * and in onDestroy, so no task keeps posting to handler after that.
     */
    Timer timer = new Timer("lastTime");
    MyHandler handler = new MyHandler(this);

    @AfterViews
    void show() {
        MyLogger.kLog().i("===========================================AfterViews");
        notificationTerminal = (TerminallistResult.Terminal) getIntent().getParcelableExtra("terminal");
        if (notificationTerminal != null)
            deloyLoading = false;
        // Fired before the guide check. On code 0 the result is stored in AppDefault, where
        // processADRequest reads the ads flag.
        getChannelConfig();
        SharedPreferences sProfile = getSharedPreferences("config", MODE_PRIVATE);
        boolean showGuide = sProfile.getBoolean("showguide", true);
        if (showGuide) {
            newUser();
            SharedPreferences sProfile2 = getSharedPreferences("short_cut", MODE_APPEND);
            boolean shortCut = sProfile2.getBoolean("shortcut_exit", false);
            // The shortcut is added only on the guide path, and only if the "shortcut_exit" flag
            // is unset and ShortCutUtils finds no shortcut already present.
            if (!shortCut && !ShortCutUtils.hasShortcut(getApplicationContext())) {
                ShortCutUtils.addShortcut(getApplicationContext());
            }
        } else {
            oldUser(sProfile);
        }
    }

    private void oldUser(SharedPreferences sProfile) {
        // Removing the key makes the next launch read the default true from show() and take the
        // newUser branch.
        sProfile.edit().remove("showguide").apply();
        sProfile.edit().putBoolean("old", true).apply();
        AppDefault appDefault = new AppDefault();
        // Recording 11645 here means newUser's "< 11645" test will not send this user to the
        // guide.
        appDefault.setGuidePicVersion(11645);
        networkModel = new NetworkModel();
        checkForUpdate();
        loading_iv.setImageResource(R.drawable.loading);
        AnimationUtil.fadeIn(loading_iv);
        MyHandler handler = new MyHandler(this);
        boolean hasLogined = appDefault.getUserid() == null ? false : true;
        if (hasLogined) {
            timeLocked = true;
            dataLocked = true;
            // Either the visible TIMING countdown or a single TIME_LOCK after one second clears
            // timeLocked; loading below starts the data side that clears dataLocked.
            if (deloyLoading) {
                showLastTime();
            } else {
                handler.sendEmptyMessageDelayed(TIME_LOCK, STAY_TIME_MILLIS);
            }
            loading(handler);
        } else {
            this.jumpToLogin = true;
            if (deloyLoading) {
                showNoAdsLastTime(JUMP_TO_LOGIN);
            } else {
                handler.sendEmptyMessageDelayed(JUMP_TO_LOGIN, STAY_TIME_MILLIS);
            }
        }
    }

    private void newUser() {
        AppDefault ad = new AppDefault();
        // The guide is shown once per recorded version: the version is saved, then the guide
        // starts and this activity finishes, skipping the update check and ads.
        if (ad.getGuidePicVersion() < 11645) {
            ad.setGuidePicVersion(11645);
            startActivity(GuideActivity_.class);
            finish();
        } else {
            networkModel = new NetworkModel();
            checkForUpdate();
            boolean hasLogined = ad.getUserid() == null ? false : true;
            if (hasLogined) {
                timeLocked = true;
                dataLocked = true;
            } else {
                this.jumpToLogin = true;
            }
            processADRequest();
        }
    }

    private void checkForUpdate() {
        String sdcardState = Environment.getExternalStorageState();
        // The check runs only with external storage mounted. Errors are ignored, so the splash
        // carries on as if there were no update.
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            GetNewAppParams getNewAppParams = new GetNewAppParams(1, String.valueOf(111), "小霸王");
            networkModel.loadDataFromServer(new SocketRequest(getNewAppParams, new NetworkListener<GetNewAppResult>() {
                @Override
                public void onError(VolleyError e) {
                }

                @Override
                public void onSuccess(final GetNewAppResult result) {
                    if (result.code == 0 && result.result.url != null) {
                        // Set before the dialog opens so both jump methods hold off while it is
                        // up.
                        hasNewApp = true;
                        showCommitDialog(result);
                    }

                }
            }));
        }
    }


    private boolean hasNewApp = false;

    private void showCommitDialog(final GetNewAppResult appInfo) {
        MyUpdateCommitDialog dialog = new MyUpdateCommitDialog(this, appInfo, new MyUpdateCommitDialog.UpdateCommitDialogCallBack() {
            @Override
            public void onCommit() {
                Intent intent = new Intent(getApplicationContext(), DownloadAppIntentService.class);
                intent.putExtra("url", appInfo.result.url);
                startService(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Must be cleared before jumping, otherwise jumpToLoginAct and jumpToMainAct would
                // return without starting anything.
                hasNewApp = false;
                if (jumpToLogin)
                    jumpToLoginAct();
                else
                    jumpToMainAct();
            }
        });
        dialog.show();
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case JUMP_TO_LOGIN:
                processLoginAction();
                break;
            case TIME_LOCK:
                timeLocked = false;
                jumpAction();
                break;
            case TIMING:
                processToMainAction();
                break;
            case NO_NETWORK:
                // Offline countdown. isJumpFromNoNetWork is already true, so at zero jumpAction
                // passes straight through and jumpToMainAct ignores both locks.
                lastTime--;
                last_time_tv.setText(lastTime + "s");
                if (lastTime == 0) {
                    timer.cancel();
                    timeLocked = false;
                    jumpAction();
                }
                break;
        }


    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        dataLocked = false;
        retBackFromGetData = true;
        // After a failed ad, the data reply jumps only if the countdown already hit zero.
        // Otherwise it goes through jumpAction like the countdown does.
        if (isShowAdsFailed) {
            if (lastTime <= 0)
                jumpToMainAct();
        } else {
            jumpAction();
        }
    }

    /**
     * 加载
     */
    private void loading(Handler handler) {
        Intent intent = new Intent(this, InitContextIntentService.class);
        // The receiver is built with the handler passed in and this activity.
        intent.putExtra("RECEIVER", new MyResultReceiver(handler, this));
        startService(intent);
    }

    private void jumpToMainAct() {
        Log.e("CSY", "跳转 jumpToMainAct");
        // Example: offline (isJumpFromNoNetWork true) the jump happens even with dataLocked still
        // set. Online, all three of timeLocked, dataLocked and hasNewApp must be false.
        if (!((timeLocked || dataLocked) || hasNewApp) || isJumpFromNoNetWork) {
            Config.GO_ACTIVITY = "MAIN";
            startActivityWithTerminal(SplashActivityAd_.class, notificationTerminal);
            finish();
        }
    }

    private void jumpToLoginAct() {
        Log.e("CSY", "跳转 登录 jumpToLoginAct");
        // Only the update dialog blocks this jump; the time and data locks are not checked on the
        // login path.
        if (!hasNewApp) {
            startActivity(SplashActivityAd_.class);
            Config.GO_ACTIVITY = "LOGIN_CHOOSE";
            finish();
        }
    }

    private void goNextPage() {
        // Maps Config.GO_ACTIVITY to the next screen. For "MAIN" it first stores the window size
        // in AppDefault, and any other value starts nothing.
        if (Config.GO_ACTIVITY.equals("MAIN")) {
            int windowWidth = PlatformUtil.windowWidth(this);
            int windowHeight = PlatformUtil.windowHeight(this);
            AppDefault ad = new AppDefault();
            ad.setWindowWidth(windowWidth);
            ad.setWindowHeight(windowHeight);
            startActivity(MainActivity_.class);
        } else if (Config.GO_ACTIVITY.equals("LOGIN")) {
            startActivity(LoginActivity.class);
        } else if (Config.GO_ACTIVITY.equals("LOGIN_CHOOSE")) {
            startActivity(ChooseLoginActivity_.class);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (networkModel != null) {
            networkModel.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops pending TimerTasks from posting to handler once the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    void showLastTime() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(TIMING);
            }
        }, 0, 1000);
    }

    void jumpAction() {
        Log.e("CSY", "跳转 jumpAction");
        // Two-party meeting point. The first call from the countdown or from onReceiveResult only
        // sets isAllready, and the second performs the jump. Example: the countdown ends first and
        // arms it, then the data reply arrives and jumps.
        if (isAllready || isJumpFromNoNetWork) {
            if (jumpToLogin) {
                jumpToLoginAct();
            } else {
                jumpToMainAct();
            }
        } else {
            isAllready = true;
        }
    }

    void next() {
        if (isBack) {
            loading_iv.setVisibility(View.VISIBLE);
            // Because of short-circuiting, the network check and its assignment run only when
            // isAllready is false. The stored offline state later lets jumpAction and
            // jumpToMainAct skip their guards.
            if (isAllready || (isJumpFromNoNetWork = !NetUtil.checkNet(this))) {
                jumpAction();
            } else {
                isAllready = true;
                adsClosed();
            }
        } else {
            // The first call only records that the screen has been shown once.
            isBack = true;
        }
    }


    boolean isBack = false, isAllready = false, isJumpFromNoNetWork = false, isShowAdsFailed = false, isShowAds = false, isGDT = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consuming these keys keeps the splash from being left by key press during the
            // countdown.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void showAD() {
    }


    void adsClosed() {
        MyHandler handler = new MyHandler(this);
        if (jumpToLogin) {
            // Both ad flags true means ads were meant to show but failed; both false means ads
            // were off. Either case runs a visible countdown, and any mixed state jumps with no
            // delay.
            if (isShowAdsFailed && isShowAds) {
                showNoAdsLastTime(JUMP_TO_LOGIN);
            } else if (!isShowAdsFailed && !isShowAds) {
                showNoNetAndNotToShowAdsLastTime(JUMP_TO_LOGIN);
            } else {
                handler.sendEmptyMessageDelayed(JUMP_TO_LOGIN, 0);
            }
        } else {
            if (isShowAdsFailed && isShowAds) {
                showNoAdsLastTime(TIMING);
            } else if (!isShowAdsFailed && !isShowAds) {
                showNoNetAndNotToShowAdsLastTime(TIMING);
            } else {
                handler.sendEmptyMessageDelayed(TIME_LOCK, 0);
            }
            // The main path also starts the init service, so dataLocked can clear when it replies.
            loading(handler);
        }
    }


    void getChannelConfig() {
        networkModel = new NetworkModel();
        QueryChannelConfigParams params = new QueryChannelConfigParams();
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<QueryChannelConfigResult>() {
            @Override
            public void onError(VolleyError e) {

            }

            @Override
            public void onSuccess(QueryChannelConfigResult result) {
                if (result.code == 0) {
                    AppDefault ad = new AppDefault();
                    ad.setChannelConfig(result);
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLogger.kLog().i("===========================================onResume");

        // The first resume only sets isBack; later resumes go through next.
        if (isBack) {
            MyLogger.kLog().i("广告===================================重启");
            next();
        }
        isBack = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyLogger.kLog().i("广告===================================暂停");
        // When isGDT is set, a pause resets isBack, so the following resume skips next.
        if (isGDT) {
            isBack = false;
        }
    }

    /*
    * 处理开屏广告
    * */
    void processADRequest() {
        AppDefault ad = new AppDefault();
        // Ads show only when a stored channel config exists and its showfirstads is 1; no stored
        // config means no ads.
        isShowAds = ad.getChannelConfig() != null && ad.getChannelConfig().showfirstads == 1;
        if (!NetUtil.checkNet(this)) {
            // Offline, the init service is never started. isJumpFromNoNetWork lets the NO_NETWORK
            // countdown jump anyway.
            isJumpFromNoNetWork = true;
            showNoNetAndNotToShowAdsLastTime(NO_NETWORK);
            return;
        }
        if (!isShowAds) {
            // Pre-arming isAllready makes the first jumpAction call reach jumpToMainAct, so from
            // then on only the locks decide when the jump happens.
            isAllready = true;
            loading_iv.setVisibility(View.VISIBLE);
            adsClosed();
        } else {
            if (isBack) {
                jumpAction();
            } else {
                showAD();
            }
        }
    }

    void processLoginAction() {
        // Without ads, or after ads failed, each tick counts down and jumps to login at zero.
        // Otherwise the message goes through jumpAction.
        if (isShowAdsFailed || !isShowAds) {
            lastTime--;
            last_time_tv.setText(lastTime + "s");
            if (lastTime == 0) {
                timer.cancel();
                timeLocked = false;
                jumpToLoginAct();
            }
        } else {
            jumpAction();
        }
    }

    void processToMainAction() {
        lastTime--;
        last_time_tv.setText(lastTime + "s");
        Log.e("CSY", "" + lastTime);
        // The jump needs both the countdown at zero and the data back. If time runs out first,
        // the time lock clears and jumpAction is armed, and onReceiveResult then jumps.
        if (lastTime <= 0 && retBackFromGetData) {
            timer.cancel();
            timeLocked = false;
            jumpAction();
        } else if (lastTime <= 0) {
            timeLocked = false;
            timer.cancel();
            jumpAction();
        }
    }

    void showNoAdsLastTime(final int type) {
        // Same one-second ticker as showLastTime, but it posts whatever message code the caller
        // passes in.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(type);
            }
        }, 0, 1000);
    }


    void showNoNetAndNotToShowAdsLastTime(final int type) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(type);
            }
        }, 0, 1000);
    }


}

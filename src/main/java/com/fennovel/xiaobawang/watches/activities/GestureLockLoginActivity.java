/*
 * Guards app entry with the saved gesture. A matching drawing clears the stored miss count and
 * opens the main screen. Each miss is counted and stored, and it is shown with a short shake of
 * the remaining-tries text; when none remain, the user is signed out. The same sign-out runs from
 * the password re-login link. Leaving with Back takes two presses within two seconds and goes to
 * the main screen with an exit flag.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.view.gesturelock.GestureLockView;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_gesture_lock_login)
public class GestureLockLoginActivity extends BaseActivity {

    @ViewById(R.id.gesture_glv)
    GestureLockView gesture_glv;

    @ViewById(R.id.input_error_gesture_lock_ll)
    LinearLayout input_error_gesture_lock_ll;

    @ViewById(R.id.try_times_tv)
    TextView try_times_tv;

    private AppDefault appDefault;
    private int tryTimes = 0;//输入错误次数
    private UserDefault userDefault;
    /**
     * Time since boot, in ms, of the last back press that showed the hint; 0 until the first
     * press.
     */
    private long exitTime = 0;


    @AfterViews
    void setupView() {
        appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());
        // Misses stored from earlier sessions are loaded, so the remaining count carries on rather
        // than restarting at 5.
        tryTimes = userDefault.getGestureTryTimes();
        gesture_glv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String gesture) {
                // Empty gestures are dropped before any comparison, so they neither unlock nor
                // count as a miss.
                if (!gesture.isEmpty()) {
                    checkGestureKey(gesture);
                }
            }
        });
    }

    /**
     * The gesture is compared with the stored key. Each mismatch counts down from 5, and the fifth
     * one falls back to a password login. The count is stored, so reopening the app keeps it.
     */
    private void checkGestureKey(String key) {
        String keyStr = userDefault.getGestureKey();
        if (key.equals(keyStr)) {
            gesture_glv.setResult(true);
            userDefault.setGestureTryTimes(0);
            startActivity(MainActivity_.class);
            finish();
        } else {
            input_error_gesture_lock_ll.setVisibility(View.VISIBLE);
            gesture_glv.setResult(false);
            // Shifts the text 5 px left and back, 10 ms per pass, repeated 5 times in reverse
            // mode: 6 passes, about 60 ms of shaking.
            TranslateAnimation anim = new TranslateAnimation(0, -5, 0, 0);
            anim.setInterpolator(new OvershootInterpolator());
            anim.setDuration(10);
            anim.setRepeatCount(5);
            anim.setRepeatMode(Animation.REVERSE);
            ++tryTimes;
            userDefault.setGestureTryTimes(tryTimes);
            // Remaining tries: with 2 stored misses, a new miss makes tryTimes 3, and the text
            // shows 2 more tries.
            int tryNum = 5 - tryTimes;
            try_times_tv.setText("密码错误，还可以再试" + tryNum + "次");
            try_times_tv.startAnimation(anim);
            // Only exactly zero triggers sign-out; the miss count was already saved above, and
            // reLogin then resets it to 0.
            if (tryNum == 0) {
                reLogin();
            }
        }
    }

    /**
     * 重新登录逻辑
     * 1.关闭手势设置，
     * 2.退出登录，回到登录选择页
     */
    @Click(R.id.re_login_by_password_tv)
    void reLoginByPassword(){
        MobclickAgent.onEvent(this,"GestureLockLoginAct_reLogin");
        reLogin();
    }

    /**
     * Turns the gesture lock off and signs out as the main screen's "2" handler does: the main
     * screen closed itself when it opened this one, so no screen would receive that message.
     */
    private void reLogin() {
        // Resetting the miss count here means the next gesture login, after signing in again,
        // starts with 5 tries.
        userDefault.setStartOpenGestureLock(false);
        userDefault.setGestureTryTimes(0);
        // Clearing the stored id and key signs the user out before the login choice screen opens.
        appDefault.setUserid(null);
        appDefault.setUserkey(null);
        appDefault.setLoginByWX(false);
        startActivity(ChooseLoginActivity_.class);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = SystemClock.elapsedRealtime();

            // The first press, or one more than 2000 ms after the last recorded press, only shows
            // the hint and records the time; a second press within 2000 ms leaves.
            if (now - exitTime > 2000) {
                PromptUtil.toast(getApplicationContext(), R.string.press_to_exit);
                exitTime = now;
            } else {

                Intent intent = new Intent(GestureLockLoginActivity.this, MainActivity_.class);
                // If MainActivity_ is already in the task, CLEAR_TOP closes the activities above
                // it; the boolean extra exitapp goes along with the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("exitapp", true);
                startActivity(intent);
                GestureLockLoginActivity.this.finish();
            }
            // Returning true consumes the back key, so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

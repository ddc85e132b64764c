/*
 * Sets up a new unlock gesture by asking for it twice. The first drawing is kept in memory. A
 * later drawing that matches it is saved for the current user, the lock is switched on, and the
 * control screen opens in place of this one. A drawing that differs is marked as failed, and the
 * user may draw again.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.view.gesturelock.GestureLockView;

import common.utils.PromptUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @des 绘制手势图案解锁
 */
@EActivity(R.layout.activity_gesturelock)
public class GestureLockActivity extends BaseActivity {

    @ViewById(R.id.gesture_glv)
    GestureLockView gesture_glv;

    @ViewById(R.id.message_tv)
    TextView message_tv;

    private String firstInputKey;//第一次输入的手势组合key
    private int inputCount = 0;//输入手势的次数
    private UserDefault userDefault;

    @AfterViews
    void setupViews() {
        // UserDefault is keyed by the user id held in AppDefault, so the saved gesture belongs to
        // the signed-in account.
        AppDefault appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());
        initGestureView();
        message_tv.setText("绘制解锁图案");
    }

    /**
     * 设置手势输入或方式的监听
     */
    private void initGestureView() {
        gesture_glv.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String gesture) {
                // Empty gestures are ignored and do not advance inputCount; the success flag from
                // the view is not used here.
                if (!gesture.isEmpty()) {
                    setInputKey(gesture);
                }
            }
        });
    }

    private void setInputKey(String inputKey) {
        if (inputCount == 0) {//第一次输入字符串
            firstInputKey = inputKey;
            gesture_glv.setResult(true);
            message_tv.setText("确认解锁图案");
        } else {

            if (firstInputKey.equals(inputKey)) {//第二次输入的字符串对比
                gesture_glv.setResult(true);
                userDefault.saveGestureLock(inputKey);
                userDefault.setStartOpenGestureLock(true);
                userDefault.setGestureLock();
                PromptUtil.longToast(this, "绘制图形锁成功");
                startActivity(GestureLockControlActivity_.class);
                finish();
            } else {
                gesture_glv.setResult(false);
                PromptUtil.longToast(this, "与上一次绘制图案不一样");
            }

        }
        // inputCount grows on every call and firstInputKey is never reset, so after a mismatch
        // each new drawing is still compared with the first one: draw A (kept), draw B (rejected),
        // draw A (saved).
        ++inputCount;
    }
}

/*
 * Scans a QR code to add a watch by a 15-digit code, with a dialog for typing it by hand, on the
 * same layout as the CID scanner. onResume and onPause call startScan and stopScan, which share
 * the started flag, camera manager, decode handler and scan-line animator. The camera opens at
 * once if the preview surface exists, otherwise in surfaceCreated. handleDecode accepts only a
 * 15-digit result, stops scanning and opens FillWatchInfoActivity_ with that value as the "imei"
 * extra, without finishing this activity.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.view.dialog.AddDeviceDialog;
import com.fennovel.xiaobawang.watches.view.dialog.AddDeviceDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyPromptDialog;
import com.fennovel.xiaobawang.watches.view.dialog.QRcodeDescDialog;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;
import common.zxing.ICaptureActivity;
import common.zxing.camera.CameraManager;
import common.zxing.utils.BeepManager;
import common.zxing.utils.CaptureActivityHandler;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 扫一扫（WID）添加设备
 */
@EActivity(R.layout.activity_add_watch_cid)
public class AddWatchWidActivity extends BaseActivity implements ICaptureActivity, SurfaceHolder.Callback {
    /**
     * Pixel value of 25 dp, the step for the scan line's animation range.
     */
    private int dp25;

    @ViewById(R.id.add_by_cid_btn)
    Button add_by_cid_btn;
    @ViewById(R.id.capture_crop_view)// 裁剪的框
            View scanCropView;
    @ViewById(R.id.capture_scan_line)// 上下移动的线
            ImageView scanLine;
    @ViewById(R.id.capture_preview)
    SurfaceView scanPreview;

    NetworkModel networkModel = new NetworkModel();
    private ObjectAnimator animator;

    /* ---------------------------扫描相关--start-------------------------------*/

    boolean started; // 是否开始
    /**
     * Tracks whether the preview surface exists; set in surfaceCreated and cleared in
     * surfaceDestroyed.
     */
    private boolean isHasSurface;
    /**
     * Built in initCamera and cleared by both stopScan and startScan.
     */
    private CaptureActivityHandler handler; // 扫描的主Handler
    private BeepManager beepManager; // 扫描成功，提示音
    private CameraManager cameraManager;
    /**
     * Crop area in window pixels from initCrop; null until the camera first opens.
     */
    private Rect mCropRect;

    /* ---------------------------扫描相关--end-------------------------------*/

    @AfterViews
    void setupViews() {
        // Only the title is set; the title bar's right-hand text view keeps whatever the layout
        // gives it.
        TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
        title.setText(getString(R.string.scan_qrcode));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // beepManager and dp25 must exist before onResume, since stopScan closes the beep manager
        // and startScan uses dp25.
        beepManager = new BeepManager(this);

        dp25 = DensityUtil.dip2px(this, 25);

        add_by_cid_btn.setText("输入WID添加");
    }

    @Click({R.id.title_bar_left_iv, R.id.lookup_tv})
    public void finishActivity() {
        MobclickAgent.onEvent(this, "addWatchWid_title_bar_left");
        finish();
    }

    @Click(R.id.where_qrcode_is_view)
    void showQrcodeDialog() {
        MobclickAgent.onEvent(this, "addWatchWid_where_qrcode_is");
        QRcodeDescDialog qRcodeDescDialog = new QRcodeDescDialog(this);
        qRcodeDescDialog.show();
    }

    @Click(R.id.add_by_cid_btn)
    void addByCid() {
        // Scanning stops for the manual-entry dialog; its cancel restarts the scan, and its ok
        // passes the typed value on without restarting.
        MobclickAgent.onEvent(this, "addWatchWid_add_by_wid");
        stopScan();
        AddDeviceDialog addDeviceDialog = new AddDeviceDialog(this, true, new AddDeviceDialogCallBack() {
            @Override
            public void ok(String imei) {
                getConfig(imei);
            }

            @Override
            public void cancel() {
                startScan();
            }
        });
        addDeviceDialog.show();
    }

    private void getConfig(final String imei) {
        Intent intent = new Intent(getApplicationContext(), FillWatchInfoActivity_.class);
        intent.putExtra("imei", imei);
        // There is no finish() here, so this activity is paused when the next screen starts,
        // onPause runs stopScan, and coming back resumes the scan in onResume.
        startActivity(intent);
    }

    public void stopScan() {
        // A call while already stopped does nothing, so the stop before leaving and the following
        // onPause do not close things twice.
        if (started) {
            started = false;
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
            beepManager.close();
            cameraManager.closeDriver();
            // The pending surface callback is removed only when no surface exists yet, so a later
            // surfaceCreated cannot open the camera while stopped.
            if (!isHasSurface) {
                scanPreview.getHolder().removeCallback(AddWatchWidActivity.this);
            }
            animator.cancel();
        }
    }

    public void startScan() {
        if (!started) {
            started = true;

            // A new manager each time, so initCamera's isOpen check finds it closed and opens the
            // driver again.
            cameraManager = new CameraManager(getApplication());
            handler = null;
            if (isHasSurface) {
                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(scanPreview.getHolder());
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                scanPreview.getHolder().addCallback(AddWatchWidActivity.this);
            }

            // The line travels 25 dp → 175 dp → 25 dp every 4000 ms, repeating until cancelled.
            animator = ObjectAnimator.ofFloat(scanLine, "translationY", dp25, dp25 * 7, dp25);
            animator.setDuration(4000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScan();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScan();
    }

    @Override
    protected void onDestroy() {
        networkModel.onStop();
        super.onDestroy();
    }

    /**
     * Getters for the decode side; handler is null while stopped, and the manager is the one from
     * the latest startScan.
     */
    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }


    @Override
    public Rect getCropRect() {
        return mCropRect;
    }

    @Override
    public void handleDecode(Result rawResult, Bundle bundle) {
        beepManager.playBeepSoundAndVibrate();

        String wid = rawResult.getText();
        // Whole-string match of exactly 15 digits: 123456789012345 passes, while 14 or 16 digits,
        // or any letter, gets the format toast and leaves started set.
        if (!wid.matches("\\d{15}")) {
            //不匹配,进行提示
            PromptUtil.toast(AddWatchWidActivity.this, R.string.wid_format_error);
        } else {
            stopScan();
            getConfig(wid);
        }
    }

    // ------------- 相机操作相关------------------

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first surfaceCreated opens the camera.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isHasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // An already open driver returns early, keeping the current handler and crop.
        if (cameraManager.isOpen()) {
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }

            // The crop rectangle is recomputed each time the driver opens.
            initCrop();
        } catch (IOException ioe) {
            // Either failure shows the camera permission prompt rather than propagating.
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        // Null on the first startScan, which reaches initCamera before creating the animator.
        if (animator != null) {
            animator.cancel();
        }

        MyPromptDialog myPromptDialog = new MyPromptDialog(
                this, "相机打开出错", "请到系统设置-权限管理界面，允许'" + getString(R.string.app_name) + "'调用摄像头", new CommitDialogCallBack() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onCommit() {

            }
        });
        myPromptDialog.show();
    }

    private void initCrop() {
        // 将扫描框大小转换成像素：
        int dp200 = DensityUtil.dip2px(this, 200);

        int cameraWidth = dp200;
        int cameraHeight = dp200;

        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        // The top is the crop view's window y minus the status bar height reported by
        // PlatformUtil.
        int cropTop = location[1] - PlatformUtil.statusBarHeight(this);

        int cropWidth = cameraWidth;
        int cropHeight = cameraHeight;

        // 获取屏幕的宽：
        int ScreenWidth = new AppDefault().getWindowWidth();

        // Centres the 200 dp square across the stored window width: 720 px wide with 200 dp at 400
        // px gives cropLeft 160 and a right edge of 560.
        int cropLeft = (ScreenWidth - cameraWidth) / 2;
        mCropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop
                + cropHeight);
    }
}

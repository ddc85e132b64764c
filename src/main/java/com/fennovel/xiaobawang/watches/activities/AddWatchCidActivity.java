/*
 * Scans a QR code with the camera to add a watch by a 16-character code, and offers a dialog for
 * typing the code by hand. onResume and onPause drive startScan and stopScan, which share the
 * started flag, the camera manager, the decode handler and the scan-line animator. The camera
 * opens at once when the preview surface already exists, or later in surfaceCreated. The decode
 * side reaches the activity through the ICaptureActivity getters and calls handleDecode, which
 * checks the text and, on a match, stops scanning and moves to FillWatchInfoActivity_ with the
 * code as the "imei" extra.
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
import com.fennovel.xiaobawang.watches.manager.Controller;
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
 * 扫一扫添加设备
 */
@EActivity(R.layout.activity_add_watch_cid)
public class AddWatchCidActivity extends BaseActivity implements ICaptureActivity, SurfaceHolder.Callback {
    /**
     * Pixel size of 25 dp, set in setupViews and used as the unit for the scan-line animation's
     * travel.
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
    /**
     * Rebuilt on every startScan and cancelled in stopScan; null until the first startScan reaches
     * the animation step.
     */
    private ObjectAnimator animator;

    /* ---------------------------扫描相关--start-------------------------------*/

    boolean started; // 是否开始
    /**
     * True between surfaceCreated and surfaceDestroyed; startScan reads it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean isHasSurface;
    /**
     * Created in initCamera once the driver is open, and set back to null by both stopScan and
     * startScan, so getHandler returns null after a stop.
     */
    private CaptureActivityHandler handler; // 扫描的主Handler
    private BeepManager beepManager; // 扫描成功，提示音
    /**
     * Replaced with a new instance on each startScan, so a driver closed by an earlier pause is
     * not opened again through the same manager.
     */
    private CameraManager cameraManager;
    /**
     * Window-relative area of the scan frame in pixels, filled by initCrop after the camera opens;
     * null before that.
     */
    private Rect mCropRect;

    /* ---------------------------扫描相关--end-------------------------------*/

    @AfterViews
    void setupViews() {
        // Runs once the views are bound, before the first onResume, so beepManager and dp25 exist
        // by the time stopScan closes the beep manager and startScan builds the animator.
        TextView title = (TextView) findViewById(R.id.title_bar_title_tv);
        title.setText(getString(R.string.scan_qrcode));
        TextView rightTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.scan_qrcode));

        // Keeps the display on while the camera preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        beepManager = new BeepManager(this);

        dp25 = DensityUtil.dip2px(this, 25);

        add_by_cid_btn.setText(getString(R.string.scan_input_cid));
    }

    @Click({R.id.title_bar_left_iv, R.id.lookup_tv})
    public void finishActivity() {
        // Bound to both the back icon and the lookup text, so either one logs the same analytics
        // event and closes the screen.
        MobclickAgent.onEvent(this, "addWatchCid_title_bar_left");
        finish();
    }

    @Click(R.id.where_qrcode_is_view)
    void showQrcodeDialog() {
        MobclickAgent.onEvent(this, "addWatchCid_where_qrcode_is");
        QRcodeDescDialog qRcodeDescDialog = new QRcodeDescDialog(this);
        qRcodeDescDialog.show();
    }

    @Click(R.id.add_by_cid_btn)
    void addByCid() {
        MobclickAgent.onEvent(this, "addWatchCid_add_by_cid");
        // Scanning is paused while the manual-entry dialog is open; cancel restarts it through
        // startScan, while ok leaves it stopped and hands the typed code to getConfig.
        stopScan();
        AddDeviceDialog addDeviceDialog = new AddDeviceDialog(this, false, new AddDeviceDialogCallBack() {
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
        // The code is handed to the shared Controller before the next screen starts; this screen
        // then finishes, so back does not return to the scanner.
        Controller.getInstance().setCidMode(imei);
        Intent intent = new Intent(getApplicationContext(), FillWatchInfoActivity_.class);
        intent.putExtra("imei", imei);
        startActivity(intent);
        finish();
    }

    public void stopScan() {
        // The started flag makes this a no-op when already stopped, so onPause after a
        // manual-entry dialog or a successful decode does not close the camera twice.
        if (started) {
            started = false;
            if (handler != null) {
                // The decode handler is shut down before the beep manager and camera driver are
                // closed, and cleared so getHandler reports no active scan.
                handler.quitSynchronously();
                handler = null;
            }
            beepManager.close();
            cameraManager.closeDriver();
            // With no surface, the callback installed by startScan is still pending, so it is
            // removed to keep a later surfaceCreated from opening the camera while stopped.
            if (!isHasSurface) {
                scanPreview.getHolder().removeCallback(AddWatchCidActivity.this);
            }
            animator.cancel();
        }
    }

    public void startScan() {
        // Guarded by started so calling it twice without a stopScan in between opens one camera
        // and one animation, not two.
        if (!started) {
            started = true;

            cameraManager = new CameraManager(getApplication());
            // Cleared so initCamera builds a fresh decode handler for the new camera manager.
            handler = null;
            if (isHasSurface) {
                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(scanPreview.getHolder());
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                scanPreview.getHolder().addCallback(AddWatchCidActivity.this);
            }

            // Moves the scan line from 25 dp down to 175 dp and back over 4000 ms, repeating until
            // stopScan cancels it; where 25 dp is 75 px that is 75 → 525 → 75 px.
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
        // The network model is stopped before the base class tears the activity down.
        networkModel.onStop();
        super.onDestroy();
    }

    /**
     * Read by the scanning code; returns the manager from the latest startScan, even after
     * stopScan has closed its driver.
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

        String cid = rawResult.getText();
        // matches() tests the whole text, so only exactly 16 letters, digits or underscores pass;
        // a 17-character code or one with a hyphen gets the format toast, and stopScan is not
        // called.
        if (!cid.matches("\\w{16}")) {
            //不匹配,进行提示
            PromptUtil.toast(AddWatchCidActivity.this, R.string.cid_format_error);
        } else {
            // Scanning is stopped first so the camera and animation are released before getConfig
            // finishes the activity.
            stopScan();
            getConfig(cid);
        }
    }

    // ------------- 相机操作相关------------------

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation opens the camera; the flag also tells a later startScan that the
        // surface already exists.
        if (!isHasSurface) {
            isHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next startScan install the callback and wait for
        // surfaceCreated instead of opening the camera right away.
        isHasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early when this manager's driver is already open, so a second call keeps the
        // existing handler and crop rectangle.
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
            // Both I/O and runtime failures from opening the driver end in the same
            // camera-permission prompt instead of propagating.
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            displayFrameworkBugMessageAndExit();
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        // animator can still be null here, because startScan calls initCamera before it builds the
        // animator.
        if (animator != null) {
            animator.cancel();
        }

        // Both dialog callbacks are empty, so confirming or cancelling only dismisses the prompt.
        MyPromptDialog myPromptDialog = new MyPromptDialog(
                this, getString(R.string.cid_open_camera_error_title), getString(R.string.cid_open_camera_error_content_1) + getString(R.string.app_name) + getString(R.string.cid_open_camera_error_content_2), new CommitDialogCallBack() {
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

        // The status bar height reported by PlatformUtil is subtracted from the crop view's window
        // y to get the rectangle's top.
        int cropTop = location[1] - PlatformUtil.statusBarHeight(this);

        int cropWidth = cameraWidth;
        int cropHeight = cameraHeight;

        // 获取屏幕的宽：
        int ScreenWidth = new AppDefault().getWindowWidth();

        // The 200 dp square is centred on the stored window width: with a 1080 px width and 200 dp
        // at 600 px, cropLeft is 240 and the rectangle spans 240 to 840.
        int cropLeft = (ScreenWidth - cameraWidth) / 2;
        mCropRect = new Rect(cropLeft, cropTop, cropLeft + cropWidth, cropTop
                + cropHeight);
    }
}

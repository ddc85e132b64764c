/*
 * Guides the user through granting phone-state, storage-write and fine-location access, then
 * reports through OnDetectedListener whether all three are held. startDetect reports at once or
 * shows a PermissionDialog whose button calls request(). request() takes one permission at a time
 * off mPermissions and hands it to the PermissionHelper. Each helper callback calls request()
 * again, so the queue drains one item per callback until the final result is reported. The host
 * activity must forward its permission and activity results here so that the helper can fire those
 * callbacks.
 */
package com.calrelix;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.fennovel.xiaobawang.watches.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionDetector implements  OnPermissionCallback {
    private static final String TAG = PermissionDetector.class.getSimpleName();

    private OnDetectedListener mOnDetectedListener;
    private BaseActivity mActivity;
    private PermissionHelper mPermissionHelper;
    /**
     * The order here sets the order of the prompts. mPermissions is a consumable copy of this
     * array, shortened as request() runs.
     */
    private String[] mPermissionArray = new String[] { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION };
    private List<String> mPermissions = new ArrayList<String>(Arrays.asList(mPermissionArray));

    public PermissionDetector(BaseActivity activity) {
        mActivity = activity;
        mPermissionHelper = PermissionHelper.getInstance(mActivity, this);
    }

    public void setOnDetectedListener(OnDetectedListener onDetectedListener) {
        mOnDetectedListener = onDetectedListener;
    }

    /**
     * Checks the live grant state rather than the queue, so grants made in settings count. Returns
     * true only if all three are granted and stops at the first one missing.
     */
    public boolean isAllPermitted() {
        for(String permission : mPermissionArray) {
            if(!mPermissionHelper.isPermissionGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    public void startDetect() {
        if(isAllPermitted()) {
            if(mOnDetectedListener != null) {
                mOnDetectedListener.onAuthorized(true);
            }
        }
        else {
            new PermissionDialog(mActivity, mPermissionHelper) {
                @Override
                public void onClickNextStep() {
                    request();
                }
            }.show();
        }
    }

    /**
     * With an empty queue, reports the current isAllPermitted result. Otherwise it removes the
     * next permission and either asks with an explanation, requests it, or recurses at once when
     * it is already granted. The list is never refilled, so once it has drained, a later call
     * reports straight away without asking again.
     */
    public void request() {
        if(mPermissions.isEmpty()) {
            if(mOnDetectedListener != null) {
                mOnDetectedListener.onAuthorized(isAllPermitted());
            }
        }
        else {
            String permission = mPermissions.remove(0);
            if (mPermissionHelper.isExplanationNeeded(permission)) {
                mPermissionHelper.requestAfterExplanation(permission);
            } else if (!mPermissionHelper.isPermissionGranted(permission)) {
                mPermissionHelper.request(permission);
            } else {
                request();
            }
        }
    }

    /**
     * Passes the request code to the helper. The host activity has to call this from its own
     * onActivityResult.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPermissionHelper.onActivityForResult(requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName) {
        Log.d(TAG, "onPermissionNeedExplanation " + permissionName);
        request();
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName) {
        Log.d(TAG, "onPermissionNeedExplanation " + permissionName);
        request();
    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName) {
        Log.d(TAG, "onPermissionNeedExplanation " + permissionsName);
        request();
    }

    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName) {
        Log.d(TAG, "onPermissionNeedExplanation " + permissionName);
        request();
    }

    /**
     * On a permanent refusal it shows a notice, then after one second opens the app's settings
     * screen and drops every queued permission. The request() call that follows finds an empty
     * queue and reports isAllPermitted right away, while the settings screen is open.
     */
    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName) {

        Log.d(TAG, "onPermissionReallyDeclined " + permissionName);
        Toast.makeText(mActivity, "您已禁止了使用权限,请先设置开启权限", Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPermissionHelper.openSettingsScreen();
                mPermissions.clear();
                request();
            }
        }, 1000);
    }

    @Override
    public void onNoPermissionNeeded() {
        Log.d(TAG, "onNoPermissionNeeded");
        request();
    }

    public interface OnDetectedListener {
        void onAuthorized(boolean isAllPermit);
    }
}

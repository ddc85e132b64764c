// Stand-in for the PermissionHelper library: checks and requests runtime permissions for an activity and
// reports the outcome to its callback. The activity must forward onRequestPermissionsResult.
package com.fastaccess.permission.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fastaccess.permission.base.callback.OnPermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    private static final int REQUEST_PERMISSIONS = 0x5048;

    private final Activity context;
    private final OnPermissionCallback permissionCallback;

    private PermissionHelper(Activity context, OnPermissionCallback permissionCallback) {
        this.context = context;
        this.permissionCallback = permissionCallback;
    }

    public static PermissionHelper getInstance(Activity context, OnPermissionCallback permissionCallback) {
        return new PermissionHelper(context, permissionCallback);
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the user declined before and may still be asked again.
     */
    public boolean isExplanationNeeded(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * Below Android 6.0 nothing is requested. An already granted permission is reported as pre-granted.
     */
    public void request(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionCallback.onNoPermissionNeeded();
        } else if (isPermissionGranted(permission)) {
            permissionCallback.onPermissionPreGranted(permission);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Asks without first reporting that an explanation is needed.
     */
    public void requestAfterExplanation(String permission) {
        if (isPermissionGranted(permission)) {
            permissionCallback.onPermissionPreGranted(permission);
        } else {
            ActivityCompat.requestPermissions(context, new String[]{permission}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Granted permissions are reported together. Declined ones are reported together too, unless the user
     * chose not to be asked again, which is reported one permission at a time as really declined.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) return;
        List<String> granted = new ArrayList<>();
        List<String> declined = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else if (isExplanationNeeded(permissions[i])) {
                declined.add(permissions[i]);
            } else {
                permissionCallback.onPermissionReallyDeclined(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            permissionCallback.onPermissionGranted(granted.toArray(new String[granted.size()]));
        }
        if (!declined.isEmpty()) {
            permissionCallback.onPermissionDeclined(declined.toArray(new String[declined.size()]));
        }
    }

    /**
     * This helper starts no screen for a result, so there is nothing to handle here.
     */
    public void onActivityForResult(int requestCode) {
    }

    public void openSettingsScreen() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }
}

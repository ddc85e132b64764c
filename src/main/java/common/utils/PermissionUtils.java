/*
 * Checks runtime permissions and requests only the missing ones under a caller-chosen request
 * code. After the user answers, the activity passes the results back here, and a toast is shown if
 * any permission was refused.
 */
package common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fennovel.xiaobawang.watches.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：检查，缺少时以 requestCode 申请
 */
public class PermissionUtils {

    /**
     * 已授权返回 true；否则申请该权限并返回 false，结果回到 activity 的 onRequestPermissionsResult
     */
    public static boolean CheckPermission(Activity activity, String permission, int requestCode) {
        return CheckPermission(activity, new String[]{permission}, requestCode);
    }

    /**
     * 全部已授权返回 true；否则只申请尚未授权的那些并返回 false
     */
    public static boolean CheckPermission(Activity activity, String[] permissions, int requestCode) {
        // Only permissions not yet granted are collected, so granted ones never trigger the dialog
        // again.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        // false means the answer arrives later in onRequestPermissionsResult, so the caller must
        // wait for it before going on.
        return false;
    }

    /**
     * 有权限被拒绝时提示用户
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // An empty result array, which is what an interrupted request returns, shows no toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                PromptUtil.toast(activity, activity.getString(R.string.app_name) + activity.getString(R.string.permission_error));
                // Returns at the first refusal so only one toast appears.
                return;
            }
        }
    }
}

package com.fennovel.xiaobawang.watches.youzan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.fennovel.xiaobawang.watches.R;

/**
 * 桌面快捷方式：直接打开商城（YouzanActivity）
 */
public class ShortCutUtils {

    private static final String SHORTCUT_ID = "youzan_mall";

    /**
     * From Android 8.0 the pinned shortcuts can be read back. Older launchers give no way to ask,
     * so this returns false there and the launcher's own duplicate check applies.
     */
    public static boolean hasShortcut(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            for (ShortcutInfo info : shortcutManager.getPinnedShortcuts()) {
                if (SHORTCUT_ID.equals(info.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the launcher to pin the shortcut. Android 8.0 and later show the launcher's own
     * confirmation; older versions send the INSTALL_SHORTCUT broadcast.
     */
    public static void addShortcut(Context context) {
        // A shortcut intent must carry an action.
        Intent intent = new Intent(context, YouzanActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
                .setShortLabel(context.getString(R.string.youzan_shortcut_name))
                .setIcon(IconCompat.createWithResource(context, R.drawable.ic_launcher))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}

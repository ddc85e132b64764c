/*
 * Fetches the pending advertising push for the stored user, stores it as an unread row through the
 * content provider, and raises a notification when the app is in the background. execute builds
 * the request from AppDefault's userid, userkey and push ad id, and the listener's success path
 * hands the raw JSON to saveToDB. saveToDB inserts the row, then calls showNotification, then
 * posts an EventBus message. showNotification reads the count back from the same provider URI, so
 * it has to run after the insert for the new row to be counted.
 */
package com.fennovel.xiaobawang.watches.component.command;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.MainActivity_;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.DBUtils;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.onNetWorkListener;
import com.fennovel.xiaobawang.watches.network.socket.request.GetADPushInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetADPushInfoResult;

import common.utils.GsonFactory;
import common.utils.NetUtil;
import common.utils.PlatformUtil;

import de.greenrobot.event.EventBus;

public class GetADPushDataCommand implements BaseCommand {
    private Context context;
    /**
     * Credentials are read once in the constructor, so a command built before a login or logout
     * keeps the old values.
     */
    private String userid, userkey;
    private AppDefault appDefault;

    public GetADPushDataCommand(Context context) {
        this.context = context;
        appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }


    @Override
    public int execute() {
        // The push ad id is read from AppDefault at call time, unlike userid and userkey.
        GetADPushInfoParams adPushInfoParams = new GetADPushInfoParams(userid, userkey, appDefault.getPushadid());
        // A failed request does nothing: no row, no notification and no event.
        NetUtil.getDataFromServer(adPushInfoParams, "203.0.113.10", "11945", new onNetWorkListener() {
            @Override
            public void success(String result) {
                saveToDB(result);
            }

            @Override
            public void failed() {
            }
        });

        // Returns 0 whatever the request's outcome, so the return value cannot tell a caller
        // whether an ad was saved.
        return 0;

    }

    private void saveToDB(String result) {
        // Only code 0 is treated as success; any other code drops the result without storing or
        // notifying.
        GetADPushInfoResult adPushInfoResult = GsonFactory.newInstance().fromJson(result, GetADPushInfoResult.class);
        if (adPushInfoResult.code == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("channel", adPushInfoResult.result.channel);
            contentValues.put("title", adPushInfoResult.result.title);
            contentValues.put("depict", adPushInfoResult.result.depict);
            contentValues.put("imgUrl", adPushInfoResult.result.imgUrl);
            contentValues.put("linkUrl", adPushInfoResult.result.linkUrl);
            // New rows start unread (isread 0) and are stamped with the wall-clock time in
            // milliseconds.
            contentValues.put("isread", 0);
            contentValues.put("date", System.currentTimeMillis());
            context.getContentResolver().insert(MyContentProvider.ADVERTISING_URI, contentValues);
            // The notification comes after the insert so that getMsgCount already includes this
            // row.
            showNotification();
            // Subscribers on the default EventBus are told about the new row; the payload "5" is
            // passed as it stands.
            EventBus.getDefault().post(new StringMessage("5"));
        }
    }

    private void showNotification() {
        // Nothing is shown while the app is in the foreground, though the row is still stored.
        if (!PlatformUtil.isRunningForeground(context)) {
            NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String notifyPref = appDefault.getNotifycationPref();
            String appName = context.getResources().getString(R.string.app_name);
            Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            String ticker = context.getString(R.string.new_message);
            // The count is whatever DBUtils returns for the advertising URI; with zero or less, no
            // notification is built.
            int msgCount = getMsgCount();
            if (msgCount > 0) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, MainActivity_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates
                // it, rather than creating a new one for each ad.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The count sits between two string resources, e.g. a count of 3 gives
                // received_message1 + "3" + received_message2.
                String content = context.getString(R.string.received_message1) + msgCount + context.getString(R.string.received_message2);

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                Notification notify = null;
                // Maps the stored preference to a type: "1" sound only, "2" vibration only, "3"
                // both, anything else neither; -1 falls through to the default case.
                int type = -1;
                switch (notifyPref) {
                    case "1":
                        type = 1;
                        break;
                    case "2":
                        type = 2;
                        break;
                    case "3":
                        type = 3;
                        break;
                    default:
                        break;
                }
                switch (type) {
                    case 1:
                        notify = notificationBuilder.setContentTitle(appName)
                                .setContentText(content)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(largeIcon)
                                .setContentIntent(contentIntent).build();
                        // The sound is set on the built Notification itself, after build(), not
                        // through the builder.
                        notify.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        break;
                    case 2:
                        // The vibrate pattern alternates off and on times in ms: wait 1 s, vibrate
                        // 1 s, pause 1 s, vibrate 1 s, pause 1 s.
                        notify = notificationBuilder.setContentTitle(appName)
                                .setContentText(content)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(largeIcon)
                                .setContentIntent(contentIntent)
                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).build();
                        break;
                    case 3:
                        // Same as type 2, plus the default notification sound.
                        notify = notificationBuilder.setContentTitle(appName)
                                .setContentText(content)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(largeIcon)
                                .setContentIntent(contentIntent)
                                .setDefaults(Notification.DEFAULT_VIBRATE)
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000}).build();
                        notify.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        break;
                    default:
                        // Plain notification that sets neither sound nor vibration.
                        notify = notificationBuilder.setContentTitle(appName)
                                .setContentText(content)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setSmallIcon(R.drawable.notification_small)
                                .setLargeIcon(largeIcon)
                                .setContentIntent(contentIntent).build();
                        break;
                }

                // Id 0 is fixed, so each new ad replaces the previous notification instead of
                // stacking beside it.
                notifyManager.notify(0, notify);

            }
        }
    }

    private int getMsgCount() {
        return DBUtils.getADMsgCount(context, MyContentProvider.ADVERTISING_URI);
    }

}

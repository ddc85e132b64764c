/*
 * Downloads a file from the "url" extra into Constants.TEMP_PATH on the IntentService worker
 * thread, showing progress in notification 8899, then opens it as an Android package.
 * showUpdateNotification must run first, since it creates the manager and notification that the
 * progress and result steps update. On an IOException the notification is cancelled; a response
 * code other than 200 skips the download entirely.
 */
package com.fennovel.xiaobawang.watches.component;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAppIntentService extends IntentService {

    /**
     * Both set by showUpdateNotification and reused by every later notify call.
     */
    private NotificationManager manager;

    private Notification updateAppNotification;

    public DownloadAppIntentService() {
        super("DownloadAppIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        showUpdateNotification();

        HttpURLConnection connection = null;
        try {
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setConnectTimeout(15000);
            if (connection.getResponseCode() == 200) {
                // Keeps the last path segment with its leading slash, so a URL ending in /app.apk
                // saves to TEMP_PATH + "/app.apk".
                String path = Constants.TEMP_PATH + url.substring(url.lastIndexOf("/"));
                new File(Constants.TEMP_PATH).mkdirs();
                InputStream inputStream = connection.getInputStream();
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(path);
                    byte[] bytes = new byte[4096];
                    int done = 0;
                    // Float so done / total gives a fraction; getContentLength returns -1 when the
                    // length is unknown, and the total > 0 check then skips all progress updates.
                    float total = connection.getContentLength();
                    int len;
                    int count = 0;
                    while ((len = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, len);
                        done += len;
                        ++count;
                        // Updates every 200 reads of up to 4096 bytes, so at most 819,200 bytes
                        // apart, which limits notify calls.
                        if (count % 200 == 0 && total > 0) {
                            float progress = done / total;
                            changeNotificationProgress(progress);
                        }
                    }
                } finally {
                    // An input close failure is ignored; an output close failure reaches the outer
                    // catch and cancels the notification.
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                // Passes 100 rather than 1.0 because changeNotificationProgress treats exactly 100
                // as the finished case that shows the install prompt.
                changeNotificationProgress(100);
                postResult(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            manager.cancel(8899);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * On API 24 and above a file URI cannot be shared with another app, so a FileProvider content
     * URI with a read grant is used; older versions use the file URI directly. The intent is both
     * attached to the notification and started at once.
     */
    private void postResult(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.fennovel.xiaobawang.watches.fileProvider", file);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        addPendingIntent(intent);
        startActivity(intent);
    }

    private void showUpdateNotification() {
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_progress);
        // Auto-cancel removes the notification once the user taps it.
        updateAppNotification = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContent(contentView)
                .setTicker(getString(R.string.downloading))
                .setSmallIcon(R.drawable.ic_launcher)
                .build();
        manager.notify(8899, updateAppNotification);
    }

    private void changeNotificationProgress(float progress) {
        // The fraction is scaled to a whole percent, so 0.375 becomes 37.
        int percent = ((int) (progress * 100));
        updateAppNotification.contentView.setProgressBar(R.id.notification_progress, 100, percent, false);

        if (progress == 100) {
            updateAppNotification.contentView.setTextViewText(R.id.notification_tv, getString(R.string.click_to_setup));
        } else {
            updateAppNotification.contentView.setTextViewText(R.id.notification_tv, getString(R.string.downloading_progress) + percent + "%");
        }
        manager.notify(8899, updateAppNotification);
    }

    private void addPendingIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT updates the extras of an existing matching
        // PendingIntent instead of making a new one.
        updateAppNotification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        manager.notify(8899, updateAppNotification);
    }
}

package com.fennovel.xiaobawang.watches.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.socket.SocketAddressSwitcher;
import com.fennovel.xiaobawang.watches.component.command.HeartCommand;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

/**
 * 心跳服务：收到 "start" 后在后台线程里每隔一段时间发送一次心跳包，直到服务被停止。
 * HeartCommand 只在应用处于前台时真正发送。
 */
public class HeartService extends Service {

    /**
     * 最后一次心跳成功的时间（elapsedRealtime），由 HeartCommand 更新
     */
    public static long lastSendHeartCommandTime;

    /**
     * 心跳间隔 60s，小于 BaseActivity 判断服务失效用的 180s
     */
    private static final long HEART_INTERVAL = 60 * 1000;

    private HeartThread heartThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated "start" while the loop is alive does not start a second loop.
        if (intent != null && "start".equals(intent.getAction())
                && (heartThread == null || !heartThread.isAlive())) {
            heartThread = new HeartThread();
            heartThread.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (heartThread != null) {
            heartThread.running = false;
            heartThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class HeartThread extends Thread {
        private volatile boolean running = true;

        @Override
        public void run() {
            while (running) {
                // The account and the server are read again on each beat, so a new login is
                // picked up without restarting the service.
                AppDefault appDefault = new AppDefault();
                if (appDefault.getUserid() != null) {
                    new HeartCommand(new SocketAddressSwitcher(getFilesDir() + "/server_config").getServerAddress(),
                            appDefault.getUserid(), appDefault.getUserkey()).execute();
                }
                try {
                    Thread.sleep(HEART_INTERVAL);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}

/*
 * Keeps the single app instance, which is set in onCreate, along with lazily created socket and
 * HTTP request queues and one shared preferences wrapper per file name. It also decides whether
 * the app counts as foreground from the activity class last marked as started. getInstance returns
 * null until onCreate has run.
 */
package com.fennovel.xiaobawang.watches.component;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.http.HttpClient;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketClient;
import com.facebook.drawee.backends.pipeline.Fresco;

import common.utils.BufferedSharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用对象：保存全局唯一实例、偏好设置、网络请求队列和前台状态
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * 当前连接的服务器ip，取自 server_config
     */
    public static String domainIP;

    private RequestQueue socketRequestQueue;
    private RequestQueue httpRequestQueue;

    /**
     * Each preferences file gets one wrapper, so every store reading the same file shares it.
     */
    private final Map<String, BufferedSharedPreferences> spMap = new HashMap<>();

    /**
     * The activity last marked as started. A stop only clears it when it comes from that same
     * activity, since the next activity starts before the previous one stops.
     */
    private Class runningActivity;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        // The server ip is read from server_config once, when the app starts.
        domainIP = new SocketAddressSwitcher(getFilesDir() + "/server_config").getServerAddress().ip;
    }

    public BufferedSharedPreferences getSp(String name) {
        // Locking the map makes the lookup and the insert one atomic step, so two threads asking
        // for the same name get the same wrapper.
        synchronized (spMap) {
            BufferedSharedPreferences sp = spMap.get(name);
            if (sp == null) {
                sp = new BufferedSharedPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
                spMap.put(name, sp);
            }
            return sp;
        }
    }

    /**
     * 套接字请求队列，第一次使用时创建
     */
    public synchronized RequestQueue getSocketRequestQueue() {
        // The method is synchronized, so concurrent first calls still create only one queue.
        if (socketRequestQueue == null) {
            socketRequestQueue = SocketClient.newRequestQueue(this);
        }
        return socketRequestQueue;
    }

    /**
     * HTTP请求队列，第一次使用时创建
     */
    public synchronized RequestQueue getHttpRequestQueue() {
        if (httpRequestQueue == null) {
            httpRequestQueue = HttpClient.newRequestQueue(this);
        }
        return httpRequestQueue;
    }

    public void setIsRunningForeground(Class activityClass, boolean isRunningForeground) {
        if (isRunningForeground) {
            runningActivity = activityClass;
        } else if (activityClass == runningActivity) {
            runningActivity = null;
        }
    }

    public boolean isRunningForeground() {
        // The app counts as foreground while some activity has been marked started and that same
        // activity has not since been marked stopped.
        return runningActivity != null;
    }
}

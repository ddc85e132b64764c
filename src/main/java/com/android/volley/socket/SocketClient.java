/*
 * Builds a Volley RequestQueue whose network uses sockets. It also stores the app's files
 * directory in the static filesDir, which CodecFactory and YQDecoder use for the cached key file.
 */
package com.android.volley.socket;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * 套接字客户端
 */
public class SocketClient {

    /**
     * 默认的文件目录
     */
    public static String filesDir = "/data/data/com.example.app/files";

    /**
     * 默认在服务器配置文件的路径
     */
    private static final String SERVER_CONFIG = "/server_config";

    /** Default on-disk cache directory. */
    private static final String DEFAULT_CACHE_DIR = "volley";


    /**
     * 获取自定义请求队列
     * 使用 SocketNetwork
     */
    public static RequestQueue newRequestQueue(Context context) {

        File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

        // The disk cache sits in the context's cache dir, and start launches the queue's
        // dispatchers.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), initSocketNetwork(context));

        queue.start();

        return queue;
    }

    /**
     * 初始化 SocketNetwork
     */
    public static SocketNetwork initSocketNetwork(Context context) {
        // Must run before any key exchange so the key file is written under this context's files
        // dir; the server config file is read from the same dir.
        filesDir = context.getFilesDir().getPath();
        return new SocketNetwork(filesDir + SERVER_CONFIG);
    }

}

/*
 * Checks connectivity, runs work on one shared cached thread pool, and sends one request per
 * socket connection. getDataFromServer serialises the parameters to JSON with the shared Gson and
 * sends the bytes. It reads one reply on a pool thread, then closes the socket before reporting.
 * Both execute() and the Rx scheduler feed the same pool.
 */
package common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.network.onNetWorkListener;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * 网络工具：网络状态、后台线程池、单次套接字请求
 */
public class NetUtil {

    private static final int TIME_OUT = 15000;

    /**
     * A cached pool starts threads on demand and reuses idle ones, so requests never wait in a
     * queue.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    /**
     * 与 execute() 共用同一个线程池的 Rx 调度器
     */
    public static final Scheduler scheduler = Schedulers.from(sExecutor);

    /**
     * 当前是否有已连接的网络
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An active network may still be connecting, so isConnected() is checked too.
        return info != null && info.isConnected();
    }

    public static void execute(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    /**
     * 在后台线程把参数转成 json 发往 ip:port，收到的应答字符串交给 success()，
     * 任何网络错误都回调 failed()。回调在后台线程执行。
     */
    public static void getDataFromServer(final BasicParams params, final String ip, final String port,
                                         final onNetWorkListener listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Socket socket = null;
                try {
                    socket = new Socket(ip, Integer.parseInt(port));
                    // Each blocking read is bounded at 15 seconds. A timeout throws
                    // SocketTimeoutException, an IOException, which ends in failed().
                    socket.setSoTimeout(TIME_OUT);
                    String json = GsonFactory.newInstance().toJson(params);
                    MyLogger.jLog().i(json);
                    // UTF-8 is used both for the request bytes and for decoding the reply.
                    SocketStack.send(socket, json.getBytes("UTF-8"));
                    result = new String(SocketStack.receive(socket), "UTF-8");
                    MyLogger.jLog().i(result);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // result stays null when an IOException was caught, so failed() is called, after
                // the socket is closed.
                if (result != null) {
                    listener.success(result);
                } else {
                    listener.failed();
                }
            }
        });
    }
}

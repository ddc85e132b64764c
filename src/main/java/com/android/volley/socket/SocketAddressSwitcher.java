/*
 * Picks the server that SocketStack connects to and can rewrite HTTP URLs, both from a properties
 * file read once in the constructor. Without the file, the built-in default address is used and
 * URLs pass through unchanged.
 */
package com.android.volley.socket;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 套接字地址切换器
 */
public class SocketAddressSwitcher {

    private static final ServerAddress defaultAddress = new ServerAddress("app.server.example", 11645, "203.0.113.10", 11645);

    /**
     * 配置文件中的 http 项（协议://主机:端口），未配置时为 null
     */
    private static String httpBase;

    private ServerAddress address = defaultAddress;

    /**
     * 构造函数
     *
     * @param configFile 配置文件路径；文件存在时读取 socket=主机:端口 和 http=协议://主机:端口 两项
     */
    public SocketAddressSwitcher(String configFile) {
        File file = new File(configFile);
        if (file.exists()) {
            try {
                Properties config = new Properties();
                FileInputStream in = new FileInputStream(file);
                config.load(in);
                in.close();
                String socket = config.getProperty("socket");
                if (socket != null) {
                    // lastIndexOf splits at the final colon; for example, "host:9000" gives host
                    // "host" and port 9000, used for both name and ip. A value with no colon or a
                    // non-numeric port throws and is caught, which keeps the default address and
                    // skips the http entry.
                    String host = socket.substring(0, socket.lastIndexOf(':'));
                    int port = Integer.parseInt(socket.substring(socket.lastIndexOf(':') + 1));
                    address = new ServerAddress(host, port, host, port);
                }
                // Static, so the most recently constructed switcher sets it for every httpUrl
                // call; it becomes null when the entry is absent.
                httpBase = config.getProperty("http");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ServerAddress getServerAddress() {
        return address;
    }

    /**
     * 配置了 http 项时，把 url 的协议和主机部分换成它
     */
    public static String httpUrl(String url) {
        if (httpBase == null)
            return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return httpBase + (path < 0 ? "" : url.substring(path));
    }

    /**
     * SocketNetwork calls this on a socket timeout; the body does nothing.
     */
    public void onSocketTimeout() {

    }
}

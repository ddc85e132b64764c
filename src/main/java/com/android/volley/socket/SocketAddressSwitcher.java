package com.android.volley.socket;

/**
 * 套接字地址切换器
 */
public class SocketAddressSwitcher {

    private static final ServerAddress defaultAddress = new ServerAddress("app.server.example", 11645, "203.0.113.10", 11645);

    /**
     * 构造函数
     *
     * @param configFile 配置文件路径（未使用）
     */
    public SocketAddressSwitcher(String configFile) {
    }

    public ServerAddress getServerAddress() {
        return defaultAddress;
    }

    public void onSocketTimeout() {

    }
}

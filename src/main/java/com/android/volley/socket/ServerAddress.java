package com.android.volley.socket;

/**
 * 服务器地址
 */
public class ServerAddress {

    /**
     * 连接使用的 ip
     */
    public String ip;

    /**
     * 连接使用的端口
     */
    public int port;

    /**
     * @param host     服务器域名
     * @param hostPort 域名对应的端口
     * @param ip       服务器 ip
     * @param port     ip 对应的端口
     */
    public ServerAddress(String host, int hostPort, String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}

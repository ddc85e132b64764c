/*
 * Volley Network adapter over sockets. Each Volley request goes through SocketStack as one frame
 * out and one frame in on a new connection, while a MultiRequest keeps one connection for all its
 * steps.
 */
package com.android.volley.socket;

import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * 使用套接字请求网络
 */
public class SocketNetwork implements Network {

    private SocketStack mStack;

    private SocketAddressSwitcher switcher;

    public SocketNetwork(String configFile) {
        switcher = new SocketAddressSwitcher(configFile);
        mStack = new SocketStack(switcher);
    }

    /**
     * 使用套接字请求网络
     * @param request Request to process
     */
    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {

        try {
            // Every completed read is reported as status 200 with no headers, so a YQDecoder
            // message text or an empty array arrives as a normal body.
            byte[] responseBody = mStack.performRequest(request);
            // 从服务器返回的状态码，我们这里写死200
            return new NetworkResponse(200, responseBody, null, false, 0);
        } catch (SocketTimeoutException e) {
            // 通知超时
            switcher.onSocketTimeout();
            // This catch must come before the IOException one because SocketTimeoutException is a
            // subclass of it.
            throw new TimeoutError();
        } catch (IOException e) {
            // Covers other I/O failures, including the out-of-range length that
            // SocketStack.receive rejects.
            throw new NetworkError(e);
        }
    }

    /**
     * One socket serves the whole loop and is closed in finally even if onResponse throws. Each
     * step still goes through the shared encoder and decoder.
     */
    public void performMultiRequest(MultiRequest request) throws IOException {
        Socket socket = mStack.initSocket();

        try {
            while (request.hasNext()) {
                SocketStack.send(socket, request.next());
                request.onResponse(SocketStack.receive(socket));
            }
        } finally {
            SocketStack.closeSocket(socket);
        }
    }
}

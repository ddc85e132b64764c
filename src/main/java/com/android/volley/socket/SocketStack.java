/*
 * Frames each message as a 4-byte length followed by the payload, encoding before sending and
 * decoding after receiving through CodecFactory. Sockets get a 15-second read timeout. send is
 * where a key exchange may happen, because getEncoder can use the socket before the frame is
 * written.
 */
package com.android.volley.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.codec.CodecFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 使用套接字请求网络数据
 */
public class SocketStack {

    /**
     * Read timeout in milliseconds; a read that waits longer throws SocketTimeoutException.
     */
    private static final int TIME_OUT = 15000;

    // 数据的最大长度
    private static final int MAX_BUFFER_SIZE = 5 * 1024 * 1024;

    private SocketAddressSwitcher mSwitcher;

    public SocketStack(SocketAddressSwitcher switcher) {
        mSwitcher = switcher;
    }

    /**
     * 执行套接字请求
     */
    public byte[] performRequest(Request<?> request) throws IOException, AuthFailureError {

        byte[] data = request.getBody();

        // 获取套接字，有超时限制
        Socket socket = initSocket();

        try {
            // 发送请求数据
            send(socket, data);

            // 接收响应数据
            data = receive(socket);
        } finally {
            // Closed whether or not send or receive fails, so each request uses a fresh
            // connection.
            closeSocket(socket);
        }

        return data;
    }

    public Socket initSocket() throws IOException {

        // Connects to the address's ip field, not its host name.
        ServerAddress server = mSwitcher.getServerAddress();

        // 创建套接字
        Socket socket = new Socket(server.ip, server.port);

        // 设置超时
        socket.setSoTimeout(TIME_OUT);

        return socket;
    }

    public static Socket initSocket(ServerAddress address) throws IOException {

        // 创建套接字
        Socket socket = new Socket(address.ip, address.port);

        // 设置超时
        socket.setSoTimeout(TIME_OUT);

        return socket;
    }


    /**
     * Closes only an open socket, so a second call does nothing.
     */
    public static void closeSocket(Socket socket) throws IOException{
        if (!socket.isClosed())
            socket.close();
    }

    public static void send(Socket socket, byte[] data) throws IOException {


        // 加密
        if (socket.getPort() == 11645)
            data = CodecFactory.getEncoder(socket).encode(data, true);
        else
            data = CodecFactory.getEncoder(socket).encode(data, false);

        // 发送数据流
        OutputStream output = socket.getOutputStream();
        // The prefix is the length after encoding, not the caller's original data length.
        IOUtil.writeInt(output, data.length);
        output.write(data);


    }

    public static byte[] receive(Socket socket) throws IOException {

        byte[] data;

        // 接收响应数据
        InputStream in = socket.getInputStream();

        int len = IOUtil.readInt(in);

        // Rejects zero, negative values and anything from 5 MiB (5,242,880) up before allocating.
        // For example, a corrupt prefix of 10,000,000 throws IOException.
        if (len <= 0 || len >= MAX_BUFFER_SIZE)
            throw new IOException("数据长度：" + len);


        data = IOUtil.read(in, len);

        // 解密
        if (socket.getPort() == 11645)
            data = CodecFactory.getDecoder(socket).decode(data, true);
        else
            data = CodecFactory.getDecoder(socket).decode(data, false);

        return data;
    }
}

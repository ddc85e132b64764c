/*
 * Sends one request built from BasicParams over the socket network and maps the outcome to
 * BaseCommand codes; the reply is discarded.
 */
package com.fennovel.xiaobawang.watches.component.command;

import android.content.Context;

import com.android.volley.VolleyError;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;

import common.utils.NetUtil;

public class SendCommand implements BaseCommand {
    private final BasicParams params;
    private Context context;
    private final SocketNetwork socketNetwork;

    public SendCommand(Context context, BasicParams params) {
        this.params = params;
        this.context = context;
        // The SocketNetwork is obtained once per command, in the constructor.
        this.socketNetwork = SocketClient.initSocketNetwork(context);
    }


    @Override
    public int execute() {
        boolean isNetworkConnected = NetUtil.checkNet(context);
        if (isNetworkConnected) {//网络已连接
            try {
                // STATUS_OK means only that performRequest returned without throwing; the second
                // argument passed is null.
                socketNetwork.performRequest(new SocketRequest<>(params,null));
                return STATUS_OK;
            } catch (VolleyError volleyError) {
                // A VolleyError maps to NO_CONNECTION, the same code as having no network; any
                // other exception maps to ERROR.
                return NO_CONNECTION;
            } catch (Exception exception) {
                return ERROR;
            }
        } else {
            return 100;
        }
    }
}

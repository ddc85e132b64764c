/*
 * Builds an add-terminal request from the form data, sends it through the inherited NetworkModel
 * loader, and turns the server reply into one of the EventHandler callbacks. Adding by CID and
 * adding by WID differ only in which of the two identifier slots is filled, the other being an
 * empty string. A private helper also sends a detach-notice setting for a terminal and, outside
 * elderly main mode, two quiet-time settings, each as its own request.
 */
package com.fennovel.xiaobawang.watches.mvp.fillwatchinfo;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveDetachNoticeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.SaveSilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.response.AddTerminalResult;

public class AddWatchModel extends NetworkModel {
    /**
     * 根据CID添加手表
     *
     * @param phoneNumber     手表电话号码
     * @param watchName       手表昵称
     * @param relation        手表用户与用户关系
     * @param gender          佩戴手表人的性别 1：男；2：女
     * @param secondPhone     第二个联系人的号码
     * @param secondPhoneType 第二个联系人的类型
     * @param secondAreaCode  第二个联系人的国家码
     */
    public void addWatchCid(final String cid, String userkey, String userid, final EventHandler handler, String phoneNumber, String watchName, String relation, int isOld, int isPet, int gender, String secondPhone, int secondPhoneType, String country, String secondAreaCode) {
        // The CID goes in the second identifier slot and the WID slot is left empty; isOld and
        // isPet are passed through exactly as the caller gives them.
        AddTerminalParams params = new AddTerminalParams("", cid, userid, userkey, phoneNumber, watchName, relation, isOld, isPet, gender, secondPhone, secondPhoneType, country, secondAreaCode);
        send(params, handler);
    }

    /**
     * @param wid             手表WID
     * @param phoneNumber     手表电话号码
     * @param watchName       手表昵称
     * @param relation        手表用户与用户关系
     * @param gender          佩戴手表人的性别 1：男；2：女
     * @param secondPhone     第二个联系人的号码
     * @param secondPhoneType 第二个联系人的类型
     * @param secondAreaCode  第二个联系人的国家码
     */
    public void addWatchWid(final String wid, String userkey, String userid, final EventHandler handler, String phoneNumber, String watchName, String relation, int isOld, int isPet, int gender, String secondPhone, int secondPhoneType, String country, String secondAreaCode) {
        // Mirror of addWatchCid, with the WID in the first slot and an empty CID.
        AddTerminalParams params = new AddTerminalParams(wid, "", userid, userkey, phoneNumber, watchName, relation, isOld, isPet, gender, secondPhone, secondPhoneType, country, secondAreaCode);
        send(params, handler);
    }

    /**
     * Wraps the parameters in a socket request whose listener reports to the handler: a network
     * failure calls onNetworkError, and a reply is split on code, confirmstate and isOwner.
     */
    private void send(AddTerminalParams params, final EventHandler handler) {
        SocketRequest<AddTerminalResult> socketRequest = new SocketRequest<>(params, new NetworkListener<AddTerminalResult>() {
            @Override
            public void onError(VolleyError error) {
                handler.onNetworkError();
            }

            @Override
            public void onSuccess(AddTerminalResult response) {
                // Example: code 0, confirmstate 1 and isOwner 1 gives onSuccessAdmin with the
                // terminal ids; code 0, confirmstate 1 and isOwner 0 gives onSuccessOthers; code 0
                // with any other confirmstate gives onError(-1, ownerphone); a nonzero code such
                // as 5 gives onError(5, null). result is only read when code is 0.
                if (response.code == 0) {
                    if (response.result.confirmstate == 1) {
                        //自己的手表
                        if (response.result.isOwner == 1) {
                            handler.onSuccessAdmin(response.result.terminalid, response.result.userterminalid, response.result.gps, response.result.relatives);
                        } else {
                            handler.onSuccessOthers();
                        }
                    } else {
                        handler.onError(-1, response.result.ownerphone);
                    }
                } else {
                    handler.onError(response.code, null);
                }
            }
        });
        loadDataFromServer(socketRequest);
    }

    /**
     * 设置脱落提醒及免打扰
     */
    private void addSilenceAndNotice(String terminalId) {
        // Reads the stored user id and key instead of taking them as arguments, so it acts for
        // whatever account AppDefault holds at call time.
        AppDefault appDefault = new AppDefault();
        String userid = appDefault.getUserid();
        String userkey = appDefault.getUserkey();
        //设置脱落提醒
        SaveDetachNoticeParams saveDetachNoticeParams = new SaveDetachNoticeParams(userkey, userid, terminalId, "00:00", "23:59", 1, 0b1111111);
        // No listener is given, so nothing in this class reacts to the reply.
        SocketRequest socketRequest1 = new SocketRequest<>(saveDetachNoticeParams, null);
        loadDataFromServer(socketRequest1);

        //非老人手表模式才设置免打扰
        if (!!!Controller.getInstance().isOldMainMode()) {
            //设置免打扰0
            SaveSilenceParams saveSilenceParams0 = new SaveSilenceParams(userkey, userid, terminalId, "08:00", "12:00", 0, 0b111110);
            // Two quiet-time periods, 08:00 to 12:00 and 14:00 to 17:00, use the same flag and
            // mask arguments and are sent as separate requests; in elderly main mode neither is
            // sent.
            SocketRequest socketRequest0 = new SocketRequest<>(saveSilenceParams0, null);
            loadDataFromServer(socketRequest0);
            //设置免打扰1
            SaveSilenceParams saveSilenceParams1 = new SaveSilenceParams(userkey, userid, terminalId, "14:00", "17:00", 0, 0b111110);
            SocketRequest socketRequest2 = new SocketRequest<>(saveSilenceParams1, null);
            loadDataFromServer(socketRequest2);
        }
    }

}

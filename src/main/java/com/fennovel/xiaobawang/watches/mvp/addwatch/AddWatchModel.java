/*
 * Sends the add-watch socket request, filling either the cid slot or the terminal id slot of
 * AddTerminalParams and leaving the other empty, and turns the reply into EventHandler calls. A
 * transport error becomes onNetworkError, and a reply code other than 0 becomes onError with that
 * code. A zero code is split further by confirmstate and isOwner. A private helper builds
 * detach-notice and silence requests for a terminal.
 */
package com.fennovel.xiaobawang.watches.mvp.addwatch;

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

public class AddWatchModel extends NetworkModel implements IAddWatchModel {

    @Override
    public void addWatchCid(String cid, String dileToken, String userID, EventHandler handler) {
        // The cid goes in the second slot with an empty first slot; addWatchWid below does the
        // reverse.
        AddTerminalParams params = new AddTerminalParams("", cid, userID, dileToken);
        send(params, handler);
    }

    @Override
    public void addWatchWid(String terminalID, String dileToken, String userID, EventHandler handler) {
        AddTerminalParams params = new AddTerminalParams(terminalID, "", userID, dileToken);
        send(params, handler);
    }

    private void send(final AddTerminalParams params, final EventHandler handler) {
        loadDataFromServer(new SocketRequest(params, new NetworkListener<AddTerminalResult>() {
            @Override
            public void onError(VolleyError error) {
                handler.onNetworkError();
            }

            @Override
            public void onSuccess(AddTerminalResult info) {
                // info.result is read only after code is 0. A confirmstate other than 1 is
                // reported as code -1 with the owner's phone, a value AddWatchPresenter.onError
                // handles on its own.
                if (info.code==0) {
                    if (info.result.confirmstate == 1) {
                        if (info.result.isOwner == 1) {
                            //当手表审核通过，并且该用户是该手表管理员
                            handler.onSuccessAdmin(info.result.terminalid,info.result.userterminalid);
                        } else {
                            //当手表审核通过，该用户不是该手表管理员
                            handler.onSuccessOthers();
                        }
                    } else {
                        //当手表未审核，去申请
                        handler.onError(-1, info.result.ownerphone);
                    }
                } else {
                    // Non-zero codes pass straight through with no phone; the presenter maps 5, 8
                    // and 101 to specific prompts.
                    handler.onError(info.code, null);
                }
            }
        }));
    }

    /**
     * Reads the stored user id and key, then sends a detach-notice request spanning 00:00 to
     * 23:59. Unless the controller is in old main mode, it also sends two silence requests for
     * 08:00-12:00 and 14:00-17:00.
     */
    private void addSilenceAndNotice(String terminalID) {
        AppDefault appDefault = new AppDefault();
        String userID = appDefault.getUserid();
        String dialToken = appDefault.getUserkey();
        SaveDetachNoticeParams params1 = new SaveDetachNoticeParams(dialToken, userID, terminalID, "00:00", "23:59", 1, 127);
        // These requests carry no listener, so their replies reach no EventHandler.
        loadDataFromServer(new SocketRequest(params1, null));
        if (!Controller.getInstance().isOldMainMode()) {
            SaveSilenceParams params2 = new SaveSilenceParams(dialToken, userID, terminalID, "08:00", "12:00", 0, 62);
            SaveSilenceParams params3 = new SaveSilenceParams(dialToken, userID, terminalID, "14:00", "17:00", 0, 62);
            loadDataFromServer(new SocketRequest(params2, null));
            loadDataFromServer(new SocketRequest(params3, null));
        }
    }
}

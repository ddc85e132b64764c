/*
 * Links a terminal info screen to TerminalInfoModel for one watch identified by its IMEI.
 * attachView shows the cached profile or fetches it, updateTerminalInfo sends edits, and the
 * handler callbacks update the view and the cache. The view must be attached whenever a callback
 * arrives, since each callback uses it directly.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import android.content.Context;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

import de.greenrobot.event.EventBus;

public class Presenter implements TerminalInfoHandler {

    private ITerminalInfoView view;
    private AppDefault appDefault;
    private String terminalid;
    /**
     * setTerminalInfoSuccess caches and displays whatever profile this holds.
     */
    QueryUserTerminalInfoResult.Data minfo;
    private UserTerminalDefault userTerminalDefault;
    private ITerminalInfoModel model;
    private Context context;

    public Presenter(String imei, Context context) {
        this.terminalid = imei;
        this.context = context;
        userTerminalDefault = new UserTerminalDefault(terminalid);
        appDefault = new AppDefault();
        model = new TerminalInfoModel();
    }

    //加载时先读缓存，没有缓存才请求获取终端信息
    public void attachView(ITerminalInfoView iTerminalInfoView) {
        view = iTerminalInfoView;
        QueryUserTerminalInfoResult.Data info = userTerminalDefault.getInfo();
        if (info == null) {
            // No cached profile, so it is fetched. The result arrives in getTerminalInfoSuccess,
            // which shows it but does not write it to the cache.
            model.getTerminalInfo(appDefault.getUserkey(), terminalid, this);
        } else {
            iTerminalInfoView.showTerminalInfo(info);
        }
    }

    //单项设置成功后需要更新后台和存储信息
    public void updateTerminalInfo(QueryUserTerminalInfoResult.Data mInfo) {
        model.setTerminalInfo(appDefault.getUserkey(), terminalid, mInfo, this);
        minfo = mInfo;
    }

    public void detachView() {
        view = null;
    }


    @Override
    public void getTerminalInfoSuccess(QueryUserTerminalInfoResult.Data mInfo) {
        view.showTerminalInfo(mInfo);
    }

    @Override
    public void setTerminalInfoSuccess() {
        view.showToast(context.getString(R.string.terminal_info_set_success));
        // The cache is written only after the server confirms the change. Then the view is
        // refreshed and a StringMessage is posted on the default EventBus for other subscribers.
        userTerminalDefault.setInfo(minfo);
        view.showTerminalInfo(minfo);
        EventBus.getDefault().post(new StringMessage("3"));
    }

    @Override
    public void getTerminalInfoFailed(String message) {
        // The handler's message is ignored; every failure shows the same no-connection string.
        view.showToast(context.getString(R.string.app_no_connection));
    }

    @Override
    public void setTerminalInfoFailed(String message) {
        view.showToast(context.getString(R.string.app_no_connection));
    }

    public void onStop() {
        model.onStop();
    }
}

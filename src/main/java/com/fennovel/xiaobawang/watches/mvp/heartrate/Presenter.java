/*
 * Connects the heart-rate views to the model. It supplies the stored user key and the terminal id
 * to each request, and it receives the model's callbacks as the handler. The two views attach and
 * detach independently, and every callback checks for null, so results that arrive after a view
 * detaches are dropped. Remote measurement bypasses the model and subscribes to a HeartRateClient
 * directly.
 */
package com.fennovel.xiaobawang.watches.mvp.heartrate;

import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;

import java.util.List;

import rx.Subscriber;

public class Presenter implements IHeartRateHandler {
    private IHeartRateModel rateModel;
    private IHeartRateSettingView settingView;
    private IHeartRateView heartRateView;
    private AppDefault appDefault;
    /**
     * Fixed at construction; every request from this presenter targets this one terminal.
     */
    private String terminalid;

    public Presenter(String terminalid) {
        this.terminalid = terminalid;
        rateModel = new HeartRateModel();
        // The user key is read from AppDefault at each request, not cached here.
        appDefault = new AppDefault();
    }

    public void attachSettingView(IHeartRateSettingView settingView) {
        this.settingView = settingView;
    }

    public void disAttachSettingView() {
        this.settingView = null;
    }

    public void attachView(IHeartRateView heartRateView) {
        this.heartRateView = heartRateView;
    }

    public void disAttachView() {
        this.heartRateView = null;
    }

    /**
     * 更新心率配置
     */
    public void updateHeartRateSettings(HeartRateModeQueryResult.Result result) {
        // Passing this as the handler routes the reply back to setHeartRateSttingsSuccess or
        // error.
        rateModel.updateHeartRateSettings(appDefault.getUserkey(), terminalid, result, this);
    }

    /**
     * 查询心率配置
     */
    public void queryHeartRateSettings() {
        rateModel.getHeartRateSettings(appDefault.getUserkey(), terminalid, this);
    }

    /**
     * 查询心率结果
     *
     * @param date 日期
     */
    public void queryHeartRate(String date) {
        rateModel.queryHeartRate(appDefault.getUserkey(), terminalid, date, this);
    }

    //远程查询心率
    public void remoteQueryHeartRate(){
        // A new client and socket for every query. Errors are printed and passed to the view; a
        // state 3 reply reaches onNext as null.
        HeartRateClient client = new HeartRateClient(appDefault.getUserkey(),appDefault.getUserid(),terminalid);
        // Nothing is needed on completion, because the single value has already been delivered to
        // onNext.
        client.queryHeartRate().subscribe(new Subscriber<HeartRateQueryResult.Result>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (heartRateView != null) {
                    heartRateView.error();
                }
            }

            @Override
            public void onNext(HeartRateQueryResult.Result result) {
                if (heartRateView != null) {
                    heartRateView.updateAutoHeartRate(result);
                }
            }
        });
    }
    @Override
    public void getHeartRateSttingsSuccess(HeartRateModeQueryResult.Result result) {
        if (settingView != null) {
            settingView.updateSettings(result);
        }
    }

    @Override
    public void setHeartRateSttingsSuccess() {
        if (settingView != null) {
            settingView.success();
        }
    }

    @Override
    public void queryHeartRateSuccess(List<HeartRateQueryResult.Result> list) {
        if (heartRateView != null) {
            heartRateView.updateHeartRate(list);
        }
    }

    @Override
    public void error(int errorCode, String error) {
        // The callback does not say which request failed, so every attached view is told.
        if (settingView != null) {
            settingView.error();
        }
        if (heartRateView != null) {
            heartRateView.error();
        }
    }
}

package com.fennovel.xiaobawang.watches.mvp.authphone;

import android.app.Dialog;
import android.content.ContentValues;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.DBUtils;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AuthPhoneParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;

import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Works through the pending authorization requests as a queue. Each dialog answer is sent to the
 * server, and then the next request is shown.
 */
public class AuthPhoneDelegateImpl implements AuthPhoneDelegate {

    Subscription subscription;
    List<CustomData> authPhoneData;
    Dialog dialog;
    NetworkModel networkModel;
    BaseActivity act;
    String terminalid;

    @Override
    public void attach(BaseActivity act) {
        this.act = act;
    }

    /**
     * clear() has to run while act is still set, because it dismisses a dialog built on that
     * activity.
     */
    @Override
    public void detach() {
        clear();
        networkModel.onStop();
        act = null;
    }

    public AuthPhoneDelegateImpl(String terminalid) {
        this.terminalid = terminalid;
        networkModel = new NetworkModel();
    }

    /**
     * Cancels a pending database load and drops the queue. A later onApplyMessage therefore starts
     * from a fresh query.
     */
    @Override
    public void clear() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        authPhoneData = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    @Override
    public void onApplyMessage(final String userid, final String terminalName) {
        // Any earlier load or open dialog is discarded first, so two queues never interleave.
        clear();
        Observable
                .defer(new Func0<Observable<List<CustomData>>>() {
                    @Override
                    public Observable<List<CustomData>> call() {
                        return Observable.just(DBUtils.getAuthPhoneData2(act.getContentResolver(), act.getResources(), userid, terminalid, terminalName));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CustomData>>() {
                    @Override
                    public void onCompleted() {
                        // just() emits once and then completes. onNext has already stored the list
                        // when showDialog reads it here.
                        showDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<CustomData> authPhoneData) {
                        AuthPhoneDelegateImpl.this.authPhoneData = authPhoneData;
                    }
                });
    }

    /**
     * Takes the head of the queue. Both answer paths call back here, so the queue shrinks by one
     * per answer.
     */
    private void showDialog() {
        CustomData data;
        try {
            // A null or empty list throws here. That ends the queue: message "6" is posted and no
            // dialog is shown.
            data = authPhoneData.remove(0);
        } catch (Exception e) {
            EventBus.getDefault().post(new StringMessage("6"));
            return;
        }

        dialog = new MyCommitDialog(act, act.getString(R.string.follow_notice),
                data.content, act.getString(R.string.ok),
                act.getString(R.string.chat_disagree),
                new CommitDialogCallBack() {
                    @Override
                    public void onCommit() {
                        anthPhone(data, 1);
                    }

                    @Override
                    public void onCancel() {
                        anthPhone(data, 0);
                    }
                });
        // The dialog cannot be cancelled, so the user must grant or refuse before the next request
        // is shown.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * isauth is 1 to grant and 0 to refuse. The item was already removed from the queue, so on a
     * network error showDialog moves on to the next request.
     */
    public void anthPhone(final CustomData data, final int isauth) {
        act.showProgress();
        AppDefault appDefault = new AppDefault();
        networkModel
                .loadDataFromServer(new SocketRequest(
                        new AuthPhoneParams(appDefault.getUserkey(), appDefault.getUserid(), data.phone, data.imei, isauth, data.logid),
                        new NetworkListener<BasicResult>() {
                            @Override
                            public void onError(VolleyError e) {
                                act.hideProgress();
                                PromptUtil.toast(act, act.getString(R.string.network_error));
                                showDialog();
                            }

                            @Override
                            public void onSuccess(BasicResult result) {
                                act.hideProgress();
                                // On success the local row is marked read, with isauth 2 for
                                // refused and 1 for granted. Only rows still at isauth 0 for this
                                // imei and phone are changed.
                                if (result.code == 0) {
                                    PromptUtil.toast(act, act.getString(R.string.main_operate_success));
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("isread", 1);
                                    if (isauth == 0) {
                                        contentValues.put("isauth", 2);
                                    } else {
                                        contentValues.put("isauth", 1);
                                        EventBus.getDefault().post(new StringMessage("16", terminalid));
                                    }
                                    act.getContentResolver().update(MyContentProvider.AUTHPHONE_URI, contentValues,
                                            "isauth = ? and imei = ? and phone = ?",
                                            new String[]{"0", data.imei, data.phone});
                                } else {
                                    // A non-zero code deletes the request row by logid, so it is
                                    // not offered again from the database.
                                    act.getContentResolver().delete(MyContentProvider.AUTHPHONE_URI,
                                            "logid = ?",
                                            new String[]{data.logid});
                                }
                                // Both outcomes advance to the next queued request.
                                showDialog();
                            }
                        }));
    }
}

/*
 * Drives the add-watch screen: addWatch checks a scanned code, shows progress and hands the code
 * to AddWatchModel, which answers through this class's EventHandler methods. Each callback hides
 * the progress, then shows a result, passes watch info or restarts scanning. The user id and key,
 * and the choice between CID and WID, are fixed at construction. attachView must come before
 * addWatch, and onStop cancels the model's pending requests.
 */
package com.fennovel.xiaobawang.watches.mvp.addwatch;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.Presenter;

import de.greenrobot.event.EventBus;

public class AddWatchPresenter implements EventHandler, Presenter<IAddWatchView> {

    private IAddWatchView view;
    private IAddWatchModel model = new AddWatchModel();
    private final String userkey;
    private final String userid;
    private final boolean addWithCid;
    private final AppDefault appDefault;

    public AddWatchPresenter(boolean isCid) {
        this.addWithCid = isCid;
        appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
    }

    /**
     * The format is checked only for scanned codes; typed codes go to the server unchecked. A CID
     * must be exactly 16 word characters and a WID exactly 15 digits, so a 14-digit scan fails,
     * shows the error and restarts the scanner.
     */
    public void addWatch(String code, boolean isCaptureType) {
        if (addWithCid) {
            String regex = "\\w{16}";
            if (isCaptureType && !code.matches(regex)) {
                view.showErrorMessage(R.string.cid_format_error);
                view.startScan();
                return;
            }

            view.showProgress();
            model.addWatchCid(code, userkey, userid, this);
        } else {
            String regex = "\\d{15}";
            if (isCaptureType && !code.matches(regex)) {
                view.showErrorMessage(R.string.wid_format_error);
                view.startScan();
                return;
            }

            view.showProgress();
            model.addWatchWid(code, userkey, userid, this);
        }
    }

    public void onStop() {
        model.onStop();
    }

    @Override
    public void attachView(IAddWatchView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onSuccessAdmin(String terminalId, String userterminalid) {
        view.hideProgress();
        appDefault.setOperationGuide(true);
        view.setWatchInfo(terminalId, userterminalid);
    }

    @Override
    public void onSuccessOthers() {
        view.hideProgress();
        view.showSuccessDialog();
        appDefault.setOperationGuide(true);
        EventBus.getDefault().post(new StringMessage("1"));
    }

    @Override
    public void onNetworkError() {
        view.hideProgress();
        view.showErrorMessage(R.string.network_error);
        view.startScan();
    }

    @Override
    public void onError(int code, String phone) {
        view.hideProgress();
        // Code 5 means the watch is already added, 8 means the request now waits for the
        // administrator, and 101 means the binding limit is reached. -1 comes from AddWatchModel
        // for an unconfirmed watch and names the owner's phone. Any other code gives an
        // invalid-number prompt, worded for CID or WID according to addWithCid.
        switch (code) {
            case 5:
                view.showPromtDialog("添加失败", "您已成功添加该手表，请不要重复添加");
                break;
            case 8:
                view.showPromtDialog("申请成功", "申请成功，请等待管理员确认");
                break;
            case 101:
                view.showPromtDialog("添加失败", "手表绑定人数到达上限");
                break;
            case -1:
                view.showPromtDialog("添加失败", "请联系" + phone + "打开添加成员开关");
                break;
            default:
                view.showPromtDialog("添加失败", addWithCid ? "非法的CID号码，无法添加" : "非法的WID号码，无法添加");
                break;
        }
    }

}

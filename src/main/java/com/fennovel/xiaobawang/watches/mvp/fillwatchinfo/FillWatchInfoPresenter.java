/*
 * Drives the two-page add-watch form. When the view attaches, it picks the elderly, pet or normal
 * page variant. It moves between the pages on next and back, and on the final next it collects the
 * form fields and asks AddWatchModel to add the watch. The presenter is its own EventHandler, so
 * the model's reply comes back here and becomes view calls and prompt dialogs. attachView must run
 * before preStep or nextStep, because it creates the page counter and sets the mode flags they
 * read.
 */
package com.fennovel.xiaobawang.watches.mvp.fillwatchinfo;

import android.content.Context;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.Presenter;

import common.utils.PromptUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class FillWatchInfoPresenter implements Presenter<IFillWatchInfoView>, EventHandler {


    private IFillWatchInfoView view;
    /**
     * 1 ----- 第一页
     * 2 ----- 第二页
     */
    private AtomicInteger currentPage;
    private AddWatchModel addWatchModel;
    private final String userkey;
    private final String userid;
    private String imei;
    private Context context;
    private final AppDefault appDefault;
    Controller mController;

    /**
     * 是否是老人手表添加模式
     */
    public boolean isOld;
    /**
     * 是否是宠物追踪器模式
     */
    public boolean isPet;

    public FillWatchInfoPresenter(final String imei, Context context) {
        this.imei = imei;
        this.context = context;
        appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
        addWatchModel = new AddWatchModel();
        mController = Controller.getInstance();
    }

    @Override
    public void attachView(IFillWatchInfoView view) {
        this.view = view;
        // Each attach restarts at page 1; the compare-and-set calls below only move the value
        // between 1 and 2.
        currentPage = new AtomicInteger(1);

        // Elderly mode is checked first, so when both elderly mode and the pet product are
        // enabled, the elderly pages are used and isPet stays false.
        if (mController.isOldMainMode()) {
            isOld = true;
            view.initOldManPage1();//老人手表添加手表
        } else {
            if (mController.isPet_product_enable()) {
                isPet = true;
                view.initPetPage1();//宠物追踪器添加手表
            } else {
                view.initPage1();//普通添加手表
            }
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void onStop() {
        addWatchModel.onStop();
    }

    public void preStep() {
        // Back from page 2 redraws page 1 of the same variant; back from page 1 fails the
        // compare-and-set and closes the screen.
        if (currentPage.compareAndSet(2, 1)) {
            if (isOld) {
                view.initOldManPage1();
            } else if (isPet) {
                view.initPetPage1();
            } else {
                view.initPage1();
            }

        } else {
            view.finishActivity();
        }
    }

    public void nextStep() {
        // The first press moves 1 to 2 and shows page 2; a press while on page 2 fails the
        // compare-and-set and submits the form, so each further press submits again.
        if (currentPage.compareAndSet(1, 2)) {
            if (isOld) {
                view.initOldManPage2();
            } else if (isPet) {
                view.initPetPage2();
            } else {
                view.initPage2();
            }

        } else {
            view.showProgress();
            String phoneNumber = view.getWatchPhoneNumber();
            String watchName = view.getWatchName();
            String relation = view.getRelation();
            int gender = view.getGender();
            int secondPhoneType = view.getWatchPhoneNumberType();
            String secondPhone = view.getWatchPhoneNumber2();
            String country = view.getWatchPhoneAreaCode();
            String secondAreaCode = view.getWatchPhoneAreaCode2();
            // A 16-character code is sent as a CID and any other length as a WID; the elderly and
            // pet arguments are passed as 0 here.
            if (imei.length() == 16) {
                addWatchModel.addWatchCid(imei, userkey, userid, this, phoneNumber, watchName, relation, 0, 0, gender, secondPhone, secondPhoneType, country, secondAreaCode);
            } else {
                addWatchModel.addWatchWid(imei, userkey, userid, this, phoneNumber, watchName, relation, 0, 0, gender, secondPhone, secondPhoneType, country, secondAreaCode);
            }
        }
    }

    /**
     * 当前用户自己拥有手表
     *
     * @param terminalId      手表ID
     * @param userterminalid 自己的联系人ID
     */
    @Override
    public void onSuccessAdmin(String terminalId, String userterminalid, int gps, int relatives) {
        // Sets the operation guide flag in stored preferences before handing the new terminal's
        // ids to the view.
        appDefault.setOperationGuide(true);
        view.successAdmin(terminalId, userterminalid, gps, relatives);
    }

    @Override
    public void onSuccessOthers() {
        view.hideProgress();
        view.successOthers();
    }

    @Override
    public void onNetworkError() {
        view.hideProgress();
        // The view is cast to Context for the toast, so the attached view must itself be a Context
        // such as an Activity.
        PromptUtil.toast((Context) view, R.string.app_no_connection);
    }

    @Override
    public void onError(int code, String phoneNumber) {
        view.hideProgress();
        switch (code) {
            case 101:
                //手表上次达到上限制，用户添加失败
                view.showPromtDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.add_watch_too_many_people));
                break;
            case 5: //更换手表次数过多，用户添加失败
                view.showPromtDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.add_too_much_times));

                break;
            case -1: //手表已被其他人添加，需要联系管理员，申请添加授权
                // Here phoneNumber is the owner phone from the reply, placed between the two
                // halves of the message.
                view.showPromtDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.connect_content_1) + phoneNumber + context.getString(R.string.connect_content_2));
                break;
            case 8:
                //未购买无法添加的cid，请等待申请结果
                view.showPromtDialog(context.getString(R.string.cid_apply_success_title), context.getString(R.string.cid_apply_success_content));
                break;
            // Any code not matched above falls through to the invalid-CID message.
            default: //无效CID，用户添加失败
                view.showPromtDialog(context.getString(R.string.cid_add_failed), context.getString(R.string.cid_invalied));

                break;

        }

    }

}

/*
 * Runs the bill-query chat for one watch. A send adds a local notice to billMessages and counts it
 * in mSendCmdCount, which allows at most two unanswered queries. It also starts polling the model
 * for watch replies every 10 seconds. A reply overwrites the oldest pending notice, or is appended
 * if none is pending, and is queued in billMessageList. onStop cancels polling and writes
 * billMessageList to BillDBManager, and attachView reloads that history. attachView must run
 * before any send, because it loads the notice texts that onSendSuccess shows.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalbill;

import android.content.Context;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.TerminalBillMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.AllBillResult;
import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;
import com.fennovel.xiaobawang.watches.view.dialog.DeleteBillMessageCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.DeleteBillMessageDialog;

import common.utils.GsonFactory;
import common.utils.MyLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BillPresenter implements ICheckBillHandler,DeleteBillMessageCallBack {

    private ICheckBillView view;
    private ICheckBillModel model = new CheckBillModel();

    private ISetCheckBillView setView;

    private String terminalid;
    private String userterminalid;

    private int mSendCmdCount = 0;                          // 发送查询账单指令次数
    private Timer timer;                                    // 用于定时器，同时辅助 mSendCmdCount 来处理时表聊天的显示

    private Context context;

    private AppDefault appDefault;

    private String notice_send_str_0;
    private String notice_send_str_1;

    private List<TerminalBillMessage> billMessageList = new ArrayList<>();              //需要保存的聊天
    private List<TerminalBillMessage> billMessages = new ArrayList<>();                 //显示的聊天消息

    /**
     * Set when the history was empty, so that the first new notice also hides the empty-state
     * background.
     */
    private boolean isShowNoMessagebg = false;

    BillDBManager dbManager;


    public BillPresenter(Context context, String terminalid, String userterminalid) {
        this.terminalid = terminalid;
        this.userterminalid = userterminalid;
        this.appDefault = new AppDefault();
        this.context = context;
        this.dbManager = new BillDBManager(context,appDefault.getUserid());
    }

    public void attachView(ICheckBillView view) {

        this.view = view;

        //从数据库加载历史聊天数据到显示界面
        getHistoryBillMessageFromDB();

        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(userterminalid);
        userTerminalDefault.getInfo();

        notice_send_str_0 = context.getString(R.string.checkbill_notice_1);
        notice_send_str_1 = context.getString(R.string.checkbill_notice_2);
    }

    public void attachSetView(ISetCheckBillView setView) {
        this.setView = setView;
    }


    public void dettachView() {
        this.view = null;
    }

    public void dettachSetView() {
        this.setView = null;
    }

    /**
     * Once two sends are unanswered, the count is 2 and further requests only show a message until
     * replies bring it down. The count rises in onSendSuccess, not here, so a send that never
     * reaches onSendSuccess does not use up a slot.
     */
    public void checkTermianlBill(int stype) {

        //超出查询次数
        if (mSendCmdCount == 2) {
            if (view != null) {
                view.showMessage();
            }
        }else {
            model.sendCheckbillCmd(appDefault.getUserkey(), appDefault.getUserid(), terminalid, appDefault.getUsername(), stype,this);
        }
    }

    public void deleteAllMessage() {

        // With nothing shown, no dialog opens. Otherwise this presenter is passed to the dialog as
        // its DeleteBillMessageCallBack.
        if (billMessages.size() == 0){
            return;
        }

        DeleteBillMessageDialog dialog = new DeleteBillMessageDialog(context,true,0,this);
        dialog.show();
    }

    @Override
    public void onSendSuccess(int stype) {

        TerminalBillMessage terminalBillMessage = new TerminalBillMessage();

        // stype 1 selects the second notice string; every other value selects the first.
        if (stype == 1) {
            terminalBillMessage.message = notice_send_str_1;
        } else {
            terminalBillMessage.message = notice_send_str_0;
        }

        // The notice is stamped with the send time so sort keeps it in order among the history.
        terminalBillMessage.time = System.currentTimeMillis();

        //将聊天信息添加到显示列表中
        billMessages.add(terminalBillMessage);

        MyLogger.kLog().i("billMessages=======================" + billMessages.size());

        if (isShowNoMessagebg){
            if (view != null){
                view.showNoMessageBackground(false);
            }
            isShowNoMessagebg = false;
        }

        if (view != null){
            sort(billMessages);
            view.notifyAdapterDataChange(billMessages);
        }

        //发送查询命令后，查询手表返回账单聊天命令
        if (mSendCmdCount == 0) {
            // A cancelled java.util.Timer cannot take new tasks, so a fresh one is built whenever
            // no query is outstanding.
            timer = new Timer("getterminaltimer");

        }
        mSendCmdCount++;

        // Each send schedules its own repeating poll on the shared timer, first after 1 second and
        // then every 10 seconds. Two outstanding sends therefore mean two polls per period until
        // the timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                model.getCheckBillResult(appDefault.getUserkey(), appDefault.getUserid(), terminalid, BillPresenter.this);
            }
        }, 1000, 10000);


    }


    /**
     * 获取到 手表聊天记录
     * @param result
     */
    @Override
    public void onGetSuccess(AllBillResult result) {

        // A single SMS answers one query. It replaces the text of the first message that still
        // holds a notice phrase (isAutoCheckBill false) and queues that same object for saving. If
        // every message already holds reply text, the SMS is appended as a new message instead.
        // With an empty billMessages the loop never runs, so the reply is dropped while the count
        // still falls by one.
        if (result.result.sms.size() == 1) {
            //判断是否是自动查询返回的账单，进行判断处理
                for (int i = 0; i < billMessages.size(); i++) {
                    TerminalBillMessage billMessage = billMessages.get(i);
                    //非自动查询话费
                    if (!isAutoCheckBill(billMessage)) {
                        //添加到 聊天显示里面去
                        billMessage.message = result.result.sms.get(0).smsbody;
                        billMessageList.add(billMessage);
                        break;
                    }else {
                        if(i == billMessages.size() - 1 && isAutoCheckBill(billMessage)){
                            //最后一个是自动查询话费，显示条新的，创建time
                            TerminalBillMessage newBillMessage = new TerminalBillMessage();
                            newBillMessage.message = result.result.sms.get(0).smsbody;
                            newBillMessage.time = System.currentTimeMillis();
                            billMessages.add(newBillMessage);
                            billMessageList.add(newBillMessage);
                            break;
                        }
                    }
                }
            mSendCmdCount--;
        }

        // The two SMS are handled one after the other in the same way, filling up to two pending
        // notices in order. The count is then reset to 0.
        if (result.result.sms.size() == 2) {
            //自动查询流量累计与余额
            for (int j = 0; j < 2; j++) {
                for (int i = 0; i < billMessages.size(); i++) {
                    TerminalBillMessage billMessage = billMessages.get(i);
                    //非自动查询话费
                    if (!isAutoCheckBill(billMessage)) {
                        //添加到 聊天显示里面去
                        billMessage.message = result.result.sms.get(j).smsbody;
                        billMessageList.add(billMessage);
                        break;
                    }else {
                        if(i == billMessages.size() - 1 && isAutoCheckBill(billMessage)){
                            //最后一个是自动查询话费，显示条新的，创建time
                            TerminalBillMessage newBillMessage = new TerminalBillMessage();
                            newBillMessage.message = result.result.sms.get(j).smsbody;
                            newBillMessage.time = System.currentTimeMillis();
                            billMessages.add(newBillMessage);
                            billMessageList.add(newBillMessage);
                            break;
                        }
                    }
                }
            }
            mSendCmdCount = 0;
        }

        //判断是否需要取消定时器
        if (mSendCmdCount == 0 && timer != null) {
            // Example: after two sends the count is 2. A one-SMS reply leaves 1 and polling goes
            // on; a later two-SMS reply sets 0 and the timer is cancelled.
            timer.cancel();
        }


        // An SMS list that is empty or has more than two entries changes nothing; only the empty
        // case skips the refresh.
        if (view != null && result.result.sms.size() !=0) {
            sort(billMessages);
            view.notifyAdapterDataChange(billMessages);
        }
    }


    @Override
    public void deleteBillMessage(boolean deleteAll, int position) {

        if (deleteAll){
            // Deleting all clears the watch's rows and both lists, including replies not yet
            // saved.
            dbManager.deleteSMSFromDB(terminalid);
            billMessageList.clear();
            billMessages.clear();
        }else {
            // The message is serialized before it leaves the list, because position indexes
            // billMessages; the JSON is then matched against the stored row. Removing the same
            // object from billMessageList keeps an unsaved reply from being written in onStop.
            String smsJSon = GsonFactory.newInstance().toJson(billMessages.get(position));

            billMessageList.remove(billMessages.get(position));
            billMessages.remove(position);

            dbManager.deleteSMSFromDB(terminalid,smsJSon);
        }

        if (view != null){
            sort(billMessages);
            view.notifyAdapterDataChange(billMessages);
        }

    }


    /**
     * 获取数据库中保存的历史聊天记录
     */
    void getHistoryBillMessageFromDB() {

        List<String> billSMSlistjson = dbManager.queryBillSMS(terminalid);

        // The loaded list replaces billMessages; queryBillSMS has already dropped rows that belong
        // to other users.
        billMessages = convertJsonToMessageBean(billSMSlistjson);

        //历史聊天记录为空
        if (billMessages.size() == 0) {
            isShowNoMessagebg = true;
            if (view != null) {
                view.showNoMessageBackground(isShowNoMessagebg);
            }
        } else {
            if (view != null) {
                sort(billMessages);
                view.notifyAdapterDataChange(billMessages);
            }
        }
    }

    /**
     * Polling restarts only while sends are unanswered, and with a single task however many are
     * outstanding.
     */
    public void onResume() {

        //如果mSendCmdCount != 0 表示有查询发送未回复
        if (mSendCmdCount != 0) {
            timer = new Timer("getterminaltimer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    model.getCheckBillResult(appDefault.getUserkey(), appDefault.getUserid(), terminalid, BillPresenter.this);
                }
            }, 1000, 10000);
        }
    }

    public void onStop() {

        if (timer != null) {
            timer.cancel();
        }


        // Only billMessageList is saved, meaning the answered notices and appended replies since
        // the last stop. Notices still waiting for a reply exist only in billMessages and are not
        // stored. Clearing the list afterwards keeps the same messages from being inserted twice.
        List<String> smsjson = convertMessageBeanToJson(billMessageList);
        //进行数据存储
        dbManager.insertBillSMS(terminalid, smsjson);

        //清空一下
        billMessageList.clear();
        model.onStop();
    }

    public void getCheckBillSettings() {
        model.getCheckBillSettings(appDefault.getUserkey(),appDefault.getUserid(),terminalid,this);
    }

    /**
     * setView must be attached, because its four getters supply the settings sent to the model.
     */
    public void setChecBillSettings(){
        model.setCheckBillSettings(appDefault.getUserkey(),appDefault.getUserid(),terminalid,
                setView.getCXLLsms(),setView.getCXYEsms(),setView.getHFCXNumber(),setView.getLLCXNumber(),this);
    }

    @Override
    public void getCheckBillSettingsSuccess(GetQuerySIMInfoWayResult result) {
        // Results that arrive after dettachSetView are dropped.
        if (setView != null){
            setView.showCheckBillSettings(result);
        }
    }

    @Override
    public void setCheckBillSettingsSuccess() {
        if (setView != null){
            setView.showToast();
        }
    }

    /**
     * 将 Json信息转为MessageBean
     * @param jsonList
     * @return
     */
    private List<TerminalBillMessage> convertJsonToMessageBean(List<String> jsonList) {
        List<TerminalBillMessage> terminalBillMessageList = new ArrayList<>();
        for (int i = 0; i < jsonList.size(); i++) {
            TerminalBillMessage message = GsonFactory.newInstance().fromJson(jsonList.get(i), TerminalBillMessage.class);
            terminalBillMessageList.add(message);
        }

        // The caller's JSON list is cleared once it has been converted.
        jsonList.clear();
        return terminalBillMessageList;
    }


    /**
     * 将MessageBean转为Json字符串
     * @param messageBeanList
     * @return
     */
    private List<String> convertMessageBeanToJson(List<TerminalBillMessage> messageBeanList) {
        List<String> jsonSMSList = new ArrayList<>();
        for (int i = 0; i < messageBeanList.size(); i++) {
            String json = GsonFactory.newInstance().toJson(messageBeanList.get(i));
            jsonSMSList.add(json);
        }
        return jsonSMSList;
    }

    /**
     * 判断 是否是自动查询的话费
     * @param terminalBillMessage
     * @return
     */
    private boolean isAutoCheckBill(TerminalBillMessage terminalBillMessage) {

        // Returns false while the message still contains one of the three notice phrases, which
        // marks a notice waiting for its reply. Once reply text without those phrases replaces it,
        // this returns true, so that notice is not filled again.
        return !terminalBillMessage.message.contains("您查询手表电话卡")
                && !terminalBillMessage.message.contains("Please wait for a monent")
                && !terminalBillMessage.message.contains("您查詢手錶電話卡");
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为毫秒数
     * @param currentTime
     * @return
     */
    private static long getSecondsFromDate(String currentTime) {
        String time[] = currentTime.split("-");
        Calendar mCalendar = Calendar.getInstance();
        String year = currentTime.substring(0, 4);
        String month = currentTime.substring(5, 7);
        String day = currentTime.substring(8, 10);
        String hour = currentTime.substring(11, 13);
        String mins = currentTime.substring(14, 16);
        String sec = currentTime.substring(17, currentTime.length());
        mCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
                Integer.parseInt(hour), Integer.parseInt(mins), Integer.parseInt(sec));
        return mCalendar.getTimeInMillis();
    }

    /**
     * bill数据按照时间进行排序。
     * @param billMessages
     */
    private void sort(List<TerminalBillMessage> billMessages) {

        // In-place selection sort by time, ascending; the swaps make it unstable for equal times.
        // Example: times 30, 10, 20 become 10, 30, 20 after the first pass and 10, 20, 30 after
        // the second. onGetSuccess then walks the list in this order, so the oldest pending notice
        // is filled first.
        for (int i = 0; i < billMessages.size() - 1; i++) {
            int min = i;
            for (int j = i + 1; j < billMessages.size(); j++) {
                if (billMessages.get(min).time > billMessages.get(j).time) {
                    min = j;//获取最小值
                }
            }
            if (min != i) {
                TerminalBillMessage temp = billMessages.get(min);
                billMessages.set(min, billMessages.get(i));
                billMessages.set(i, temp);
            }
        }
    }
}

/*
 * Shows the billing-query messages for one terminal and lets the user ask for phone-fee or data
 * balance, delete all messages or open settings. BillPresenter owns the data and calls back
 * through ICheckBillView. In return the activity fills the list adapter, toggles the empty-state
 * background and shows a toast when queries come too often. The presenter follows the activity
 * lifecycle: attachView at the end of onCreate, onResume and onStop passed on, and dettachView in
 * onDestroy.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.TerminalBillMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.terminalbill.BillPresenter;
import com.fennovel.xiaobawang.watches.mvp.terminalbill.CheckBillMessageAdapter;
import com.fennovel.xiaobawang.watches.mvp.terminalbill.ICheckBillView;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.util.List;

public class CheckBillActivity extends BaseActivity implements ICheckBillView, View.OnClickListener {

    TerminallistResult.Terminal terminal;
    //终端id
    String terminalid;
    //message listview
    ListView listView;
    //adapter
    CheckBillMessageAdapter adapter;
    //当没有消息时显示的白色的背景
    LinearLayout no_message_show_ll;
    //presenter
    BillPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_bill);
        // terminal must be set before initTitle and the presenter, because both read its ids.
        terminal = getTerminal();
        initTitle();
        // Views must be looked up before the adapter is set on listView.
        initView();
        presenter = new BillPresenter(this, terminal.terminalid, terminal.userterminalid);
        adapter = new CheckBillMessageAdapter(this, presenter);
        listView.setAdapter(adapter);
        // Attaching last means adapter and listView already exist when the presenter first calls
        // into the view; notifyAdapterDataChange needs both.
        presenter.attachView(this);
    }

    //view
    private void initView() {
        listView = (ListView) findViewById(R.id.checkbill_listview);
        no_message_show_ll = (LinearLayout) findViewById(R.id.no_message_show_ll);
        findViewById(R.id.title_bar_title_tv).setOnClickListener(this);
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        findViewById(R.id.bill_hbt).setOnClickListener(this);
        findViewById(R.id.bill_lbt).setOnClickListener(this);
        findViewById(R.id.title_bar_settings_iv).setOnClickListener(this);
        findViewById(R.id.title_bar_delete_sms_iv).setOnClickListener(this);
    }

    //标题栏
    private void initTitle() {
        setupTitleIcon(new UserTerminalDefault(terminal.userterminalid).getInfo(),
                terminal.terminalid,
                terminal.userterminalid,
                getString(R.string.check_bill_title));
    }

    //展示查询余额过频繁时的提示
    @Override
    public void showMessage() {
        PromptUtil.toast(this, getString(R.string.check_watch_bill_too_many_times));
    }

    //listview更新数据展示消息
    @Override
    public void notifyAdapterDataChange(List<TerminalBillMessage> list) {
        adapter.setData(list);
        adapter.notifyDataSetChanged();
        // Scrolls to the newest entry at the end; with 5 messages it scrolls to position 4.
        listView.smoothScrollToPosition(list.size() - 1);
    }

    //是否展示无消息的背景
    @Override
    public void showNoMessageBackground(boolean b) {
        if (b) {
            no_message_show_ll.setVisibility(View.VISIBLE);
        } else {
            no_message_show_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and cuts the presenter's link to this view.
        presenter.dettachView();
    }

    //查询余额 0表示查询话费  1表示查询流量
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_title_tv:
            // The title text and the back arrow both close the screen.
            case R.id.title_bar_left_iv:
                MobclickAgent.onEvent(CheckBillActivity.this, "checkBillAct_back");
                finish();
                break;
            case R.id.bill_hbt:
                MobclickAgent.onEvent(CheckBillActivity.this, "checkBillAct_phoneFee");
                presenter.checkTermianlBill(0);
                break;
            case R.id.bill_lbt:
                MobclickAgent.onEvent(CheckBillActivity.this, "checkBillAct_flowsFee");
                presenter.checkTermianlBill(1);
                break;
            case R.id.title_bar_settings_iv:
                MobclickAgent.onEvent(CheckBillActivity.this, "checkBillAct_setting");
                // Passes the same terminal to the settings screen.
                startActivityWithTerminal(SetCheckBillSettingsActivity_.class, terminal);
                break;
            case R.id.title_bar_delete_sms_iv:
                MobclickAgent.onEvent(CheckBillActivity.this, "checkBillAct_delete");
                // Deletion is left to the presenter; the list and the empty background change only
                // when it calls back.
                presenter.deleteAllMessage();
                break;
        }
    }
}

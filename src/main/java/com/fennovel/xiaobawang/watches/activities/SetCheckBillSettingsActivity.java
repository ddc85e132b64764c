/*
 * Lets the user edit the watch's bill-check SMS settings: two SMS texts and two numbers, plus a
 * notice built around the watch's phone number. After the views are bound, setupViews loads the
 * terminal's cached info, sets the title and creates a BillPresenter that is attached to this
 * screen before it fetches the current settings. The presenter answers through
 * showCheckBillSettings, which fills the fields. Submit copies the four fields into string fields,
 * checks that none is blank, then calls the presenter. The ISetCheckBillView getters hand out
 * those copied strings, and showToast confirms the save and closes the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.terminalbill.BillPresenter;
import com.fennovel.xiaobawang.watches.mvp.terminalbill.ISetCheckBillView;
import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_checkbill_setting)
public class SetCheckBillSettingsActivity extends BaseActivity implements ISetCheckBillView {
    /**
     * Both the title text and the left icon lead back, and each click is logged to analytics
     * before the screen closes.
     */
    @Click({R.id.title_bar_title_tv, R.id.title_bar_left_iv})
    void goBackToFront() {
        MobclickAgent.onEvent(this, "SetCheckBillSettingsAct_back");
        finish();
    }

    @ViewById(R.id.checkbill_h_sms_edt)
    EditText checkbill_h_sms_edt;

    @ViewById(R.id.checkbill_l_sms_edt)
    EditText checkbill_l_sms_edt;

    @ViewById(R.id.mobile_operators_h_num_edt)
    EditText mobile_operators_h_num_edt;

    @ViewById(R.id.mobile_operators_l_num_edt)
    EditText mobile_operators_l_num_edt;

    @ViewById(R.id.watch_phone_num_tv)
    TextView watch_phone_num_tv;

    @ViewById(R.id.watch_phone_l_num_tv)
    TextView watch_phone_l_num_tv;

    @ViewById(R.id.notice_three_tv)
    TextView notice_three_tv;

    @ViewById(R.id.describe_tv_2)
    TextView describe_tv_2;

    @Click(R.id.submit_btn)
    void setCheckBillSettings() {
        // The text is copied into fields because the getters return these copies, so they reflect
        // the inputs as of the last submit press.
        smsString_ye = checkbill_h_sms_edt.getText().toString();
        smsString_ll = checkbill_l_sms_edt.getText().toString();

        smsStringnum_h = mobile_operators_h_num_edt.getText().toString();
        smsStringnum_l = mobile_operators_l_num_edt.getText().toString();


        // Every one of the four inputs must be non-empty; if any is blank, a prompt is shown and
        // nothing is sent.
        if (smsString_ye == null || smsString_ll == null || smsStringnum_h == null || smsStringnum_h == null ||
                smsString_ye.equals("") || smsString_ll.equals("") || smsStringnum_h.equals("") || smsStringnum_l.equals("")) {
            PromptUtil.toast(this, getString(R.string.set_info_promote));
        } else {
            // The presenter is reached only after the check passes, so it never sees blank values
            // from this screen.
            billPresenter.setChecBillSettings();
            MobclickAgent.onEvent(this, "SetCheckBillSettingsAct_submit");
        }

    }

    /**
     * These three are assigned in setupViews and init, and they stay null until the views are
     * bound.
     */
    TerminallistResult.Terminal terminal;
    UserTerminalDefault userTerminalDefault;
    BillPresenter billPresenter;

    /**
     * These hold null until the first submit, and the getters turn that null into an empty string.
     */
    private String smsString_ye;
    private String smsString_ll;

    private String smsStringnum_h;
    private String smsStringnum_l;


    /**
     * This runs once the views are bound; the terminal's userterminalid keys the cached
     * per-terminal data used below.
     */
    @AfterViews
    void setupViews() {
        terminal = getTerminal();
        userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        initTitle();
        init();
    }

    private void init() {

        // The cached info supplies the phone number shown before any server reply arrives.
        QueryUserTerminalInfoResult.Data info = userTerminalDefault.getInfo();


        // The upper-cased locale country picks the notice text: a zh_CN device gets
        // set_check_bill_notice_2, and en_US gets the overseas variant.
        if ("CN".equals(Locale.getDefault().getCountry().toUpperCase(Locale.getDefault()))) {
            describe_tv_2.setText(getString(R.string.set_check_bill_notice_2));
        } else {
            describe_tv_2.setText(getString(R.string.set_check_bill_notice_oversea_2));

        }
        // Each of the four inputs is capped at 11 characters.
        checkbill_h_sms_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        checkbill_l_sms_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mobile_operators_h_num_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mobile_operators_l_num_edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // The view is attached before the fetch so the reply can reach showCheckBillSettings on
        // this screen.
        billPresenter = new BillPresenter(this, terminal.terminalid, null);
        billPresenter.attachSetView(this);
        billPresenter.getCheckBillSettings();
        // The cached number is shown first; a server reply with a phone value replaces it.
        watch_phone_num_tv.setText(info.mobile);
        watch_phone_l_num_tv.setText(info.mobile);
        String noticeWithPhone = getString(R.string.set_check_bill_notice_1) + info.mobile;
        notice_three_tv.setText(noticeWithPhone);
        // The inputs start empty and are filled only by showCheckBillSettings.
        checkbill_h_sms_edt.setText("");
        checkbill_l_sms_edt.setText("");
        mobile_operators_h_num_edt.setText("");
        mobile_operators_l_num_edt.setText("");
    }


    /**
     * Builds its own UserTerminalDefault for the title icon and sets the same title string on the
     * name view.
     */
    private void initTitle() {
        //标题栏
        UserTerminalDefault def = new UserTerminalDefault(terminal.userterminalid);
        setupTitleIcon(def.getInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.b_set_check_bill_title));
        TextView titleName = findViewById(R.id.title_bar_terminal_name_tv);
        titleName.setText(R.string.b_set_check_bill_title);
    }


    @Override
    public void showCheckBillSettings(GetQuerySIMInfoWayResult result) {
        // The fields are filled only when all five server values are non-null; otherwise
        // everything already on screen stays untouched.
        if (result.result.cxye != null && result.result.cxll != null && result.result.number != null && result.result.phone != null && result.result.numberll != null) {
            checkbill_h_sms_edt.setText(result.result.cxye);
            checkbill_l_sms_edt.setText(result.result.cxll);
            if (result.result.cxye != null) {
                // Moves the cursor to the end of the first SMS text.
                checkbill_h_sms_edt.setSelection(result.result.cxye.length());
            }
            mobile_operators_h_num_edt.setText(result.result.number);
            mobile_operators_l_num_edt.setText(result.result.numberll);
            watch_phone_num_tv.setText(result.result.phone);
            watch_phone_l_num_tv.setText(result.result.phone);
            String noticeWithPhone = getString(R.string.set_check_bill_notice_1) + result.result.phone;
            notice_three_tv.setText(noticeWithPhone);
        }


    }

    @Override
    public void showToast() {

        PromptUtil.toast(this, getString(R.string.set_check_bill_done));
        finish();
    }

    @Override
    public String getCXYEsms() {
        return smsString_ye == null ? "" : smsString_ye;
    }

    @Override
    public String getCXLLsms() {
        return smsString_ll == null ? "" : smsString_ll;
    }

    @Override
    public String getHFCXNumber() {
        // Returns the number captured at submit, or an empty string if no submit has happened yet.
        return smsStringnum_h != null ? (smsStringnum_h == null ? "" : smsStringnum_h) : "";
    }

    @Override
    public String getLLCXNumber() {
        return smsStringnum_l != null ? (smsStringnum_l == null ? "" : smsStringnum_l) : "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached so the presenter no longer points at the destroyed activity.
        billPresenter.dettachSetView();
    }
}

/*
 * Step one of a multi-page account flow hosted by GetMessageActivity, where the user enters a
 * username, picks a country code and drags a slider. A text watcher sets inputOK when the trimmed
 * username is 2 to 24 characters long, and the slider callbacks read it. The next button is
 * enabled only after the slider reaches its end with valid input and the agreement box checked.
 * Any username edit pulls the slider back, which disables the button again. Clicking next hands
 * "username:code" to nextPage(1, ...), where the code is the area code without its first
 * character.
 */
package com.fennovel.xiaobawang.watches.mvp.resetpassword;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.AgreementActivity;
import com.fennovel.xiaobawang.watches.activities.ChooseCountryActivity;
import com.fennovel.xiaobawang.watches.activities.GetMessageActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;
import com.fennovel.xiaobawang.watches.view.SlidingView;

import common.utils.PromptUtil;

//注册/忘记密码页面 第一步
public class ResetPwdStep1Pager extends BasePager implements View.OnClickListener {

    private View next_step_btn;
    private SlidingView slidingView;
    private TextView select_counry;
    private TextView choosed_contry_name_tv;
    /**
     * Holds the chosen area code including its leading character; an empty value blocks the next
     * step.
     */
    private TextView choosed_contry_number_et;
    private EditText register_username_et;
    private CheckBox agreement_cb;
    /**
     * Shared flag written by the username watcher and read by the slider callback and
     * onCountryChooded.
     */
    private boolean inputOK;

    public ResetPwdStep1Pager(Context ct) {
        super(ct);
    }

    @Override
    public View initView() {

        View view = View.inflate(ct, R.layout.pager_register_step1, null);
        next_step_btn = view.findViewById(R.id.next_step_btn);

        next_step_btn.setOnClickListener(this);

        view.findViewById(R.id.agreement_tv).setOnClickListener(this);
        select_counry = (TextView) view.findViewById(R.id.select_counry);
        view.findViewById(R.id.choose_country_rl).setOnClickListener(this);
        choosed_contry_name_tv = (TextView) view.findViewById(R.id.choosed_contry_name_tv);
        choosed_contry_number_et = (TextView) view.findViewById(R.id.choosed_contry_number_et);
        register_username_et = (EditText) view.findViewById(R.id.register_username_et);
        // slidingView is assigned further down in initView, but the watcher below only runs on
        // later edits, so it is set by then.
        register_username_et.requestFocus();
        register_username_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String checkStr = s.toString().trim();
                // The check is on the trimmed text, and "." does not match line breaks. For
                // example, "a" fails, "ab" passes, and 25 characters fail.
                if (checkStr.matches(".{2,24}")) {
                    inputOK = true;
                    // Pulling the slider back forces a fresh slide after every edit, and its
                    // resetView callback disables the next button.
                    if (slidingView.isAtEnd()) slidingView.resetSlidView();
                    slidingView.setSlideViewEnable(true);
                } else {
                    inputOK = false;
                    if (slidingView.isAtEnd()) slidingView.resetSlidView();
                    slidingView.setSlideViewEnable(false);
                }
            }
        });

        agreement_cb = (CheckBox) view.findViewById(R.id.agreement_cb);
        // The agreement row is hidden, but agreement_cb.isChecked() is still checked in
        // scrollEndSuccess, so the checkbox state decides.
        view.findViewById(R.id.agreement_ll).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.description_tv).setVisibility(View.INVISIBLE);

        //滑块view
        slidingView = (SlidingView) view.findViewById(R.id.sliding_view);
        slidingView.setOnScrollEndListener(new SlidingView.OnScrollEndListener() {
            @Override
            public void scrollEndSuccess() {
                // If the input is valid but the box is unchecked, the button is left as it was
                // rather than disabled.
                if (inputOK) {
                    if (agreement_cb.isChecked())
                        next_step_btn.setEnabled(true);
                } else {
                    next_step_btn.setEnabled(false);
                }
            }

            @Override
            public void resetView() {
                next_step_btn.setEnabled(false);

            }
        });


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step_btn:
                String username = register_username_et.getText().toString().trim();
                String area_id = choosed_contry_number_et.getText().toString().trim();
                // Without an area code the slider, the slider's enabled state and the button are
                // all reset, so the user must choose a country and slide again.
                if ("".equals(area_id)) {
                    slidingView.resetSlidView();
                    slidingView.setSlideViewEnable(false);
                    next_step_btn.setEnabled(false);
                    PromptUtil.toast(ct, ct.getString(R.string.select_contury));
                    return;
                }
                // Drops the first character, so "+44" becomes "44" and the payload is "alice:44".
                String id = area_id.substring(1, area_id.length());

                // Disabled before the hand-off, so the button stays off until something such as
                // setBtnEnable turns it back on.
                next_step_btn.setEnabled(false);
                ((GetMessageActivity) ct).nextPage(1, username + ":" + id);
                break;
            // The chosen country comes back through the hosting activity's result handling for
            // request code 10000.
            case R.id.choose_country_rl:
                ((GetMessageActivity) ct).startActivityForResult(new Intent(ct, ChooseCountryActivity.class), 10000);
                break;
            case R.id.agreement_tv:
                ct.startActivity(new Intent(ct, AgreementActivity.class));
                break;
        }
    }

    @Override
    public void clear() {
        register_username_et.setText("");
    }

    public void setBtnEnable(boolean isEnable) {
        next_step_btn.setEnabled(isEnable);
    }

    /**
     * 选择国家回调
     *
     * @param countries  国家
     * @param contry_num 区号
     */
    public void onCountryChooded(String countries, String contry_num) {
        // A null or empty country name falls back to a string resource.
        if (TextUtils.isEmpty(countries)) {
            countries = ct.getString(R.string.regist_main_land);//中国大陆
        }
        select_counry.setText(countries);
        // A code of one character or fewer, such as "+" alone, is stored as empty, which makes the
        // next click stop at the area-code check.
        if (contry_num.length() > 1) {
            choosed_contry_number_et.setText(contry_num);
            // Re-arms the slider only when the username is already valid.
            if (inputOK) {
                slidingView.resetSlidView();
                slidingView.setSlideViewEnable(true);
            }
        } else {
            choosed_contry_number_et.setText("");
        }
        register_username_et.requestFocus();
    }

    /**
     * 设置用户名
     *
     * @param username 用户名
     */
    public void setUsername(String username) {
        register_username_et.setText(username);
        register_username_et.setSelection(username.length());
    }

    /**
     * Puts the slider back at the start and lets it be dragged again.
     */
    public void resetView() {
        slidingView.resetSlidView();
        slidingView.setSlideViewEnable(true);
    }

}

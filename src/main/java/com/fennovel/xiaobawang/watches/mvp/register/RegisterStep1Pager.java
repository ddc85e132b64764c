/*
 * Runs the first registration page, where the user gives a username and a dialing code. The next
 * button stays disabled until three conditions hold together: a valid username, a checked
 * agreement box and a completed slide on the sliding view. The text watcher, the checkbox listener
 * and the slide listener each recheck these conditions through the shared inputOK flag. A click on
 * next sends the username and the code to RegisterActivity.nextPage. The page must be hosted by
 * RegisterActivity, because ct is cast to it.
 */
package com.fennovel.xiaobawang.watches.mvp.register;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.AgreementActivity;
import com.fennovel.xiaobawang.watches.activities.ChooseCountryActivity;
import com.fennovel.xiaobawang.watches.activities.RegisterActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;
import com.fennovel.xiaobawang.watches.view.SlidingView;

import common.utils.PromptUtil;

public class RegisterStep1Pager extends BasePager implements View.OnClickListener {

    private View next_step_btn;
    private TextView agreement_tv;
    private CheckBox agreement_cb;
    private Context context;
    private TextView select_counry;
    private TextView choosed_contry_name_tv;
    private TextView choosed_contry_number_et;
    private EditText register_username_et;
    private SlidingView slidingView;
    /**
     * True only while the trimmed username is 2 to 24 characters long. The text watcher sets it,
     * and the checkbox listener, the slide listener and onCountryChooded read it.
     */
    private boolean inputOK;

    public RegisterStep1Pager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(ct, R.layout.pager_register_step1, null);
        next_step_btn = view.findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);
        agreement_tv = (TextView) view.findViewById(R.id.agreement_tv);
        agreement_tv.setOnClickListener(this);
        select_counry = (TextView) view.findViewById(R.id.select_counry);
        view.findViewById(R.id.choose_country_rl).setOnClickListener(this);
        choosed_contry_name_tv = (TextView) view.findViewById(R.id.choosed_contry_name_tv);
        choosed_contry_number_et = (TextView) view.findViewById(R.id.choosed_contry_number_et);
        register_username_et = (EditText) view.findViewById(R.id.register_username_et);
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
                String value = s.toString().trim();
                // The pattern must match the whole string, so "ab" passes while "a" or a
                // 25-character name fails. A slide finished before the edit is undone either way,
                // so a completed slide never carries over to the new text.
                if (value.matches(".{2,24}")) {
                    inputOK = true;
                    if (slidingView.isAtEnd()) {
                        slidingView.resetSlidView();
                    }
                    slidingView.setSlideViewEnable(true);

                } else {
                    inputOK = false;
                    if (slidingView.isAtEnd()) {
                        slidingView.resetSlidView();
                    }
                    slidingView.setSlideViewEnable(false);
                }
            }
        });
        agreement_tv.setText(ct.getString(R.string.regist_notice)
        );
        agreement_cb = (CheckBox) view.findViewById(R.id.agreement_cb);
        agreement_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box enables the button only when the name is valid and the slide is
                // already finished, and unchecking disables it in that case. If the slide is not
                // done yet, scrollEndSuccess decides later.
                if (inputOK) {
                    if (slidingView.isAtEnd()) {
                        next_step_btn.setEnabled(isChecked);
                    }
                }
            }
        });
        // The earlier listeners read slidingView only when they fire, so it only has to be
        // assigned before any user input arrives.
        slidingView = (SlidingView) view.findViewById(R.id.sliding_view);
        slidingView.setOnScrollEndListener(new SlidingView.OnScrollEndListener() {
            @Override
            public void scrollEndSuccess() {
                // Reaching the end of the slide enables the button only if the name and the
                // agreement box are also satisfied.
                if (inputOK && agreement_cb.isChecked()) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement_tv:
                Intent intent = new Intent(ct, AgreementActivity.class);
                ct.startActivity(intent);
                break;
            case R.id.choose_country_rl:
                Intent intentChoose = new Intent(ct, ChooseCountryActivity.class);
                ((RegisterActivity) ct).startActivityForResult(intentChoose, 10000);
                break;
            case R.id.next_step_btn:
                String username = register_username_et.getText().toString().trim();
                String countryCode = choosed_contry_number_et.getText().toString().trim();
                // With no dialing code the whole gate is reset, meaning the slider goes back and
                // is disabled, the button is disabled and the user is asked to choose a country.
                if ("".equals(countryCode)) {
                    slidingView.resetSlidView();
                    slidingView.setSlideViewEnable(false);
                    next_step_btn.setEnabled(false);
                    PromptUtil.toast(ct, ct.getString(R.string.regist_choice_country));
                    return;
                } else {
                    // drop the leading "+" of the dialing code
                    countryCode = countryCode.substring(1, countryCode.length());
                }
                // Disabling the button before moving on stops a second tap from sending this step
                // again.
                next_step_btn.setEnabled(false);
                ((RegisterActivity) ct).nextPage(1, username + ":" + countryCode);
                break;
        }
    }

    @Override
    public void clear() {
        // Setting the text runs the text watcher, which leaves inputOK false and the slider
        // disabled.
        register_username_et.setText("");
    }

    public void setBtnEnable(boolean enable) {
        next_step_btn.setEnabled(enable);
    }

    public void onCountryChooded(String countryName, String countryNumber) {
        // An empty or null name shows the default region label instead.
        String name = TextUtils.isEmpty(countryName) ? ct.getString(R.string.regist_main_land) : countryName;
        select_counry.setText(name);
        // countryNumber must not be null. A code of length one or less, such as a lone "+", is
        // cleared and later blocks the next step. A usable code rearms the slider only if the name
        // is already valid.
        if (countryNumber.length() > 1) {
            choosed_contry_number_et.setText(countryNumber);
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
     * Puts the slider back to its start and enables it, whatever the current value of inputOK.
     */
    public void resetView() {
        slidingView.resetSlidView();
        slidingView.setSlideViewEnable(true);
    }
}

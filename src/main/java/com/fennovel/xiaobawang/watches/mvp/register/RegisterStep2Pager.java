/*
 * Runs the second registration page, where the user enters a verification code. The next button is
 * enabled only while the trimmed input is exactly six digits, and a click passes that code to
 * RegisterActivity.nextPage as step 2. The resend button is disabled when tapped and again by
 * clear. Only refreshLasttime turns it back on, once its countdown reaches zero or below.
 */
package com.fennovel.xiaobawang.watches.mvp.register;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.RegisterActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;

public class RegisterStep2Pager extends BasePager implements View.OnClickListener {
    private View next_step_btn;
    private Button get_validcode_btn;
    private EditText register_validcode_et;
    private TextView username_tv;

    public RegisterStep2Pager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(ct, R.layout.pager_register_step2, null);
        next_step_btn = view.findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);
        get_validcode_btn = (Button) view.findViewById(R.id.get_validcode_btn);
        get_validcode_btn.setOnClickListener(this);
        username_tv = (TextView) view.findViewById(R.id.username_tv);
        register_validcode_et = (EditText) view.findViewById(R.id.register_validcode_et);
        register_validcode_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                // The pattern must match all of the text, so "123456" enables the button while
                // "12345" or "1234567" disables it.
                if (value.matches("\\d{6}")) {
                    next_step_btn.setEnabled(true);
                } else {
                    next_step_btn.setEnabled(false);
                }

            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_validcode_btn:
                // Disabled at once, so the countdown fed to refreshLasttime is the only thing that
                // enables it again.
                get_validcode_btn.setEnabled(false);
                ((RegisterActivity) ct).getValidCodeAgain();
                break;
            case R.id.next_step_btn:
                String validCode = register_validcode_et.getText().toString().trim();
                ((RegisterActivity) ct).nextPage(2, validCode);
                break;
        }
    }

    @Override
    public void clear() {
        register_validcode_et.setText("");
        // Resending stays off after a clear until refreshLasttime reports zero.
        get_validcode_btn.setEnabled(false);
    }

    public void setUsername(String username){
        username_tv.setText(username);
    }

    public void refreshLasttime(int seconds) {
        // A positive count such as 45 shows "45s" and leaves the button disabled. Zero or below
        // restores the resend label and enables the button.
        if(seconds > 0 ){
            get_validcode_btn.setText(seconds + "s");
        }else{
            get_validcode_btn.setText(ct.getString(R.string.valid_resend));
            get_validcode_btn.setEnabled(true);
        }
    }
}

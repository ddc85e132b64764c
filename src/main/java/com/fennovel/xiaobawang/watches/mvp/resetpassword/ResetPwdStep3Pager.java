/*
 * Drives the password page of the reset flow, reusing the registration layout
 * pager_register_step3. Every edit re-runs the length check and toggles the next button. A tap
 * disables the button and passes the trimmed password to GetMessageActivity as step 3.
 * setBtnEnable lets the activity turn the button back on, and clear empties the field.
 */
package com.fennovel.xiaobawang.watches.mvp.resetpassword;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.GetMessageActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;

//注册/忘记密码页面 第三步
public class ResetPwdStep3Pager extends BasePager implements View.OnClickListener {

    /**
     * Step three: the user enters the new password, 6 to 16 characters after trimming.
     */
    private View next_step_btn;
    private EditText register_password_et;

    public ResetPwdStep3Pager(Context ct) {
        super(ct);
    }

    @Override
    public View initView() {

        View view = View.inflate(ct, R.layout.pager_register_step3, null);
        next_step_btn = view.findViewById(R.id.next_step_btn);

        next_step_btn.setOnClickListener(this);

        register_password_et = (EditText) view.findViewById(R.id.register_password_et);
        register_password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming first means spaces at either end neither count toward the length nor
                // block the match, and the pattern must cover the whole string.
                String password = s.toString().trim();
                // "123456" passes, while "12345" fails.
                if (password.matches(".{6,16}")) {
                    next_step_btn.setEnabled(true);
                } else {
                    next_step_btn.setEnabled(false);
                }
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sends the trimmed password as step 3's data. The button stays disabled until the
            // activity calls setBtnEnable(true) after a failed request.
            case R.id.next_step_btn:
                // Disabling before nextPage means a quick second tap sends nothing more; the cast
                // needs ct to be a GetMessageActivity.
                next_step_btn.setEnabled(false);
                String password = register_password_et.getText().toString().trim();
                ((GetMessageActivity) ct).nextPage(3, password);
                break;
        }
    }

    @Override
    public void clear() {
        // This runs the watcher with empty text, which fails the check and disables the next
        // button.
        register_password_et.setText("");
    }

    public void setBtnEnable(boolean isEnable) {
        next_step_btn.setEnabled(isEnable);
    }

}

/*
 * Drives the registration password page built from pager_register_step3. Each edit re-runs the
 * length check on the trimmed text and toggles the next button. A tap disables the button and
 * hands the trimmed password to RegisterActivity as step 3, and the activity turns the button back
 * on through setBtnEnable. Emptying the field through clear also runs the watcher, so the button
 * ends up disabled.
 */
package com.fennovel.xiaobawang.watches.mvp.register;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.RegisterActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;

/**
 * Password step. The next button is enabled only while the password is 6 to 16 characters long.
 */
public class RegisterStep3Pager extends BasePager implements View.OnClickListener {
    private View next_step_btn;
    private EditText register_password_et;

    public RegisterStep3Pager(Context context) {
        super(context);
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
                // matches needs the whole string to fit and the dot does not match a line break,
                // so a multi-line entry is refused; inner spaces count, so "12 345" passes.
                String value = s.toString().trim();
                // Checked after trimming, so "123456" passes and "12345" fails.
                if (value.matches(".{6,16}")) {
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
            case R.id.next_step_btn:
                // Disabled until the activity's error callbacks call setBtnEnable(true), so a
                // second tap cannot register twice.
                next_step_btn.setEnabled(false);
                // The same trimmed value the watcher checked is sent, so spaces at either end
                // never reach the activity; the cast needs ct to be a RegisterActivity.
                String password = register_password_et.getText().toString().trim();
                ((RegisterActivity) ct).nextPage(3, password);
                break;
        }
    }

    @Override
    public void clear() {
        // setText fires the watcher, so the empty text also disables the next button.
        register_password_et.setText("");
    }

    public void setBtnEnable(boolean enable) {
        next_step_btn.setEnabled(enable);
    }
}

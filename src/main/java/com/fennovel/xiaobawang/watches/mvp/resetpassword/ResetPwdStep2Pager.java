/*
 * Step two of the flow, where the user enters a verification code. The next button is enabled only
 * while the trimmed code is exactly six digits, and clicking it passes the code to nextPage(2,
 * ...). The resend button is disabled when clicked or cleared. refreshLasttime shows a seconds
 * countdown on it and re-enables it only when the count reaches zero or below.
 */
package com.fennovel.xiaobawang.watches.mvp.resetpassword;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.GetMessageActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;

//注册/忘记密码页面 第二步
public class ResetPwdStep2Pager extends BasePager implements View.OnClickListener {

    private View next_step_btn;
    private TextView username_tv;
    private EditText register_validcode_et;
    private Button get_validcode_btn;

    public ResetPwdStep2Pager(Context ct) {
        super(ct);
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
                String validCode = s.toString().trim();
                // "123456" enables the button; "12345" or "12a456" disables it.
                if (validCode.matches("\\d{6}")) {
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
            case R.id.next_step_btn:
                // The code is sent trimmed, which is the same text the watcher checked.
                String validCode = register_validcode_et.getText().toString().trim();
                ((GetMessageActivity) ct).nextPage(2, validCode);
                break;
            case R.id.get_validcode_btn:
                // Stays disabled until refreshLasttime is called with a value of zero or less.
                get_validcode_btn.setEnabled(false);
                ((GetMessageActivity) ct).getValidCodeAgain();
                break;
        }
    }

    @Override
    public void clear() {
        register_validcode_et.setText("");
        // Clearing also disables resend, so only the countdown reaching zero brings it back.
        get_validcode_btn.setEnabled(false);
    }

    /**
     * 刷新电话号码
     */
    public void setUsername(String username) {
        username_tv.setText(username);
    }

    /**
     * Drives the resend countdown label.
     */
    public void refreshLasttime(int lastTime) {
        if (lastTime > 0) {
            // For example, 42 shows "42s" and leaves the button disabled.
            get_validcode_btn.setText(lastTime + "s");
        } else {
            get_validcode_btn.setText(ct.getString(R.string.valid_resend));
            get_validcode_btn.setEnabled(true);
        }
    }

}

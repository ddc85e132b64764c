/*
 * Final success page of the flow. initView sets the reset-success title. setData fills in the
 * account and new password and swaps the button background for one taken from the theme. Clicking
 * the button calls nextPage(4, ...) with the button's current label as the data.
 */
package com.fennovel.xiaobawang.watches.mvp.resetpassword;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.GetMessageActivity;
import com.fennovel.xiaobawang.watches.view.BasePager;

//注册/忘记密码页面 第四步
public class ResetPwdStep4Pager extends BasePager implements View.OnClickListener {


    private Button next_step_btn;
    private TextView register_username_tv;
    private TextView register_password_tv;

    public ResetPwdStep4Pager(Context ct) {
        super(ct);
    }

    @Override
    public View initView() {

        View view = View.inflate(ct, R.layout.pager_register_step4, null);
        next_step_btn = (Button) view.findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);

        register_username_tv = (TextView) view.findViewById(R.id.register_username_tv);
        register_password_tv = (TextView) view.findViewById(R.id.register_password_tv);
        ((TextView)view.findViewById(R.id.success_title_tv)).setText(ct.getString(R.string.sblw_reset_pwd_success));
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next_step_btn:
                ((GetMessageActivity) ct).nextPage(4, next_step_btn.getText().toString());
                break;
        }
    }

    /**
     * 提交完成
     */
    public void setData(String menu, String username, String password) {

        // Resolves the drawable from the current theme attribute; recycle must follow so the
        // TypedArray is returned.
        TypedArray ta = ct.obtainStyledAttributes(new int[]{R.attr.bg_complete_btn_big});
        next_step_btn.setBackgroundDrawable(ta.getDrawable(0));
        ta.recycle();
        register_username_tv.setText(ct.getString(R.string.your_account) + username);
        // The non-breaking space after the colon keeps the label and the password on one line when
        // the text wraps.
        register_password_tv.setText(ct.getString(R.string.sblw_new_pwd) + " :\u00a0" + password);
    }

}

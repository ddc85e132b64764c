/*
 * Shows a QR code built from the current watch's IMEI, together with the watch's avatar and name.
 * The class uses AndroidAnnotations: the generated subclass binds the @ViewById fields and then
 * calls setupView. setupView loads the terminal, its stored info and its IMEI before initView
 * fills the views, so info and imei are ready when they are used.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.CircleImageView;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import common.zxing.ZxingUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.pager_qrcode)
public class QRCodeActivity extends BaseActivity {

    @ViewById(R.id.qrcode_iv)
    ImageView qrcode_iv;

    @ViewById(R.id.center_head_iv)
    CircleImageView center_head_iv;

    @ViewById(R.id.big_terminal_name_tv)
    TextView big_terminal_name_tv;

    @ViewById(R.id.small_terminal_name_tv)
    TextView small_terminal_name_tv;

    @ViewById(R.id.qrcode_tv)
    TextView qrcode_tv;

    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;

    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView title_bar_terminal_name_tv;

    QueryUserTerminalInfoResult.Data info;

    TerminallistResult.Terminal mTerminal;

    private String imei;

    /**
     * Runs only after the views are bound, because the generated subclass calls it from
     * onViewChanged.
     */
    @AfterViews
    void setupView(){
        mTerminal = getTerminal();
        UserTerminalDefault default1 = new UserTerminalDefault(mTerminal.userterminalid);
        info = default1.getInfo();

        imei = new TerminalDefault(mTerminal.terminalid).getConfig().imei;

        initView();
    }

    @Click(R.id.title_bar_left_iv)
    void goback(){
        finish();
    }

    private void initView(){
        // The title bar shows the terminal's icon and the QR-code title string.
        setupTitleIcon(info, mTerminal.terminalid, mTerminal.userterminalid, getString(R.string.q_r_qrcode_title));
        Bitmap bitmap = ImageUtils.getImageBitmap(this, mTerminal.terminalid, mTerminal.userterminalid, info.gender);
        center_head_iv.setImageBitmap(bitmap);
        big_terminal_name_tv.setText(info.name);
        // The small name line is always cleared.
        small_terminal_name_tv.setText("");
        // A null or empty IMEI leaves both the code image and its label unset.
        if(!TextUtils.isEmpty(imei)){
            // If encoding fails, the stack trace is printed and the label below is still set.
            try {
                Bitmap code = ZxingUtil.create2DCode(imei);
                qrcode_iv.setBackgroundDrawable(new BitmapDrawable(code));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A 15-character IMEI gets the "WID:" prefix and any other length gets "CID:", so a
            // 15-digit value shows as WID: followed by the digits.
            if(imei.length() == 15){
                qrcode_tv.setText("WID:" + imei);
            } else {
                qrcode_tv.setText("CID:" + imei);
            }
        }
    }
}

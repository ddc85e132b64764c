/*
 * Runs the final registration page, which shows the new account and password, a QR image and a
 * description with colored text. The image URL comes from the channel config cached in AppDefault.
 * If nothing is cached, the config is requested over NetworkModel, stored on success, and the
 * image is set when the reply arrives. setData must be called before a click, because the button's
 * own label is what gets passed to RegisterActivity.nextPage as the step-4 value.
 */
package com.fennovel.xiaobawang.watches.mvp.register;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.RegisterActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryChannelConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryChannelConfigResult;
import com.fennovel.xiaobawang.watches.view.BasePager;

public class RegisterStep4Pager extends BasePager implements View.OnClickListener {

    private TextView describe_tv;
    private Button next_step_btn;
    private TextView register_password_tv;
    private TextView register_username_tv;
    View wx_gg_ll;
    SimpleDraweeView qr_image_view;
    Uri uri;
    AppDefault appDefault;

    public RegisterStep4Pager(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View initView() {
        View view = View.inflate(ct, R.layout.pager_register_step4, null);
        next_step_btn = (Button) view.findViewById(R.id.next_step_btn);
        next_step_btn.setOnClickListener(this);
        appDefault = new AppDefault();
        wx_gg_ll = view.findViewById(R.id.wx_gg_ll);
        register_username_tv = (TextView) view.findViewById(R.id.register_username_tv);
        register_password_tv = (TextView) view.findViewById(R.id.register_password_tv);
        qr_image_view = (SimpleDraweeView)view.findViewById(R.id.qr_image_view);
            // A cached config with an empty image URL leaves the layout's default image and does
            // not trigger a new request.
            if (appDefault.getChannelConfig()!=null){
                if (!TextUtils.isEmpty(appDefault.getChannelConfig().twocodepic)){
                    uri  = Uri.parse(appDefault.getChannelConfig().twocodepic);
                    qr_image_view.setImageURI(uri);
                }
            }else {
                // no cached channel config yet: fetch it and cache it
                QueryChannelConfigParams params = new QueryChannelConfigParams();
                new NetworkModel().loadDataFromServer(new SocketRequest(params, new NetworkListener<QueryChannelConfigResult>() {
                    @Override
                    public void onSuccess(QueryChannelConfigResult result) {
                        // Only code 0 counts as success. Any other code, or a network error,
                        // leaves the image unset and nothing cached, so the next build of this
                        // page asks again.
                        if (result.code==0){
                            new AppDefault().setChannelConfig(result);
                            if (!TextUtils.isEmpty(result.result.twocodepic)){
                                uri  = Uri.parse(result.result.twocodepic);
                                // This runs after initView has returned, when qr_image_view is
                                // already assigned.
                                qr_image_view.setImageURI(uri);
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {

                    }
                }));
            }
        describe_tv = (TextView) view.findViewById(R.id.describe_tv);
        // The middle string is wrapped in a font tag so that Html.fromHtml colors it. The three
        // parts are joined with no separator, so any spacing has to be inside the strings
        // themselves.
        String describe = ct.getString(R.string.wx_gg_decribe_tv_1) +
                "<font color=\"#86c610\">" + ct.getString(R.string.wx_gg_decribe_tv_2) + "</font>" +
                ct.getString(R.string.wx_gg_decribe_tv_3);
        describe_tv.setText(Html.fromHtml(describe));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step_btn:
                ((RegisterActivity) ct).nextPage(4, next_step_btn.getText().toString());
                break;
        }
    }

    public void setData(String actionFrom, String username, String password) {
        int[] attr = {R.attr.bg_add_watch_btn_big_1, R.attr.bg_add_watch_btn_big_2};
        ct.obtainStyledAttributes(attr).recycle();
        // Any actionFrom other than ADD_ACT, including null, falls back to MAIN_ACT.
        if (RegisterActivity.ADD_ACT.equals(actionFrom)) {
            next_step_btn.setText(RegisterActivity.ADD_ACT);
        } else {
            next_step_btn.setText(RegisterActivity.MAIN_ACT);
        }
        // The label and the value are joined directly, so any separator has to be part of the
        // string resource.
        register_username_tv.setText(ct.getString(R.string.your_account) + username);
        register_password_tv.setText(ct.getString(R.string.your_password) + password);

    }


}

/*
 * Shows a QR code that downloads the app. onCreate sets up the title bar and finds the text and
 * image views, then asks the server for a download URL. The reply picks between two results: a
 * successful code with a non-empty URL shows the app name, a scan hint and a QR bitmap from
 * ZxingUtil, while any other result leaves an in-progress message. The activity's onStop is
 * forwarded to the NetworkModel.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.zxing.WriterException;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetDownloadUrlParams;
import com.fennovel.xiaobawang.watches.network.socket.response.GetDownloadUrlResult;

import common.zxing.ZxingUtil;

public class ShareAppActivity extends BaseActivity implements View.OnClickListener {
    private NetworkModel networkModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        networkModel = new NetworkModel();
        initView();
        // initData must follow initView, because its callbacks write to the views that initView
        // looks up.
        initData();
    }

    private void initData() {
        // The request carries a fixed string argument exactly as written.
        GetDownloadUrlParams params = new GetDownloadUrlParams("小霸王");
        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<GetDownloadUrlResult>() {
            @Override
            public void onError(VolleyError error) {
                app_name_tv.setText(getString(R.string.in_progress));

            }

            @Override
            public void onSuccess(GetDownloadUrlResult result) {
                // Only code 0 with a non-empty URL gets the QR code; an empty URL, a non-zero code
                // or a network error all show the in-progress text.
                if (result.code==0){
                    if (TextUtils.isEmpty(result.result.url)){
                        app_name_tv.setText(getString(R.string.in_progress));
                    }else {
                        app_name_tv.setText(getResources().getString(R.string.app_name));
                        desc_tv.setText(getResources().getString(R.string.scan_for_download));
                        // An encoding failure is only printed, so the name and hint stay on screen
                        // while the image stays empty.
                        try {
                            qrcode_iv.setImageBitmap(ZxingUtil.create2DCode(result.result.url));
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }
                    }
                }else {
                    app_name_tv.setText(getString(R.string.in_progress));
                }

            }
        }));
    }



    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        TextView title_bar_title_tv = (TextView) findViewById(R.id.title_bar_title_tv);
        title_bar_title_tv.setText(getResources().getString(R.string.share_app_act_title));
        TextView title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        // The terminal icon is hidden and the name view shows the screen title instead.
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setText(getString(R.string.share_app_act_title));
        app_name_tv= (TextView) findViewById(R.id.app_name_tv);
        desc_tv = (TextView) findViewById(R.id.desc_tv);
        qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view with this listener, so any click here closes the screen.
        finish();
    }

    TextView app_name_tv;
    TextView desc_tv;
    ImageView qrcode_iv;


    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }
}

/*
 * Shows the location work mode of one watch terminal and lets the user switch it. onCreate reads
 * the terminal's cached config from TerminalDefault and draws the description text and the
 * selected icon from it. syncConfig then asks the server for the current config and redraws,
 * unless the user has already tapped an option. A tap updates the icons and mWatchWorkMode at
 * once, then sends SetLocModeParams. On success the mode is committed into the cached config; on
 * failure the display rolls back to config.workmode, and onDestroy posts a StringMessage "19" on
 * EventBus only if some change was accepted.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.SetLocModeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.util.Locale;

public class LocationModeActivity extends BaseActivity implements View.OnClickListener {
    private AppDefault appDefault;
    /**
     * Cached config for this terminal; its workmode is the last confirmed mode and serves as the
     * rollback value whenever a change request fails.
     */
    private TerminalConfigResult.Data config;//终端配置信息
    /**
     * Set only when the server accepts a mode change; onDestroy reads it to decide whether to post
     * the change event.
     */
    private boolean isModified;//是否有修改
    private ImageView manually_iv;
    private RelativeLayout manuallyRL;
    /**
     * Mode currently shown on screen; while a request is in flight it runs ahead of
     * config.workmode.
     */
    private String mWatchWorkMode;//定位模式
    private RelativeLayout mExactlyRL;
    private RelativeLayout mSavePowerRL;
    private ImageView mExactly_iv;
    private ImageView mSavePower_iv;
    /**
     * Set true on the first tap; once true, the syncConfig response is ignored so a slower server
     * answer cannot overwrite the user's choice.
     */
    private boolean modify;
    private NetworkModel networkModel;
    private TerminalDefault terminalDefault;
    TextView mode_desc_1;//描述
    TextView mode_desc_2;
    private TerminallistResult.Terminal terminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_mode);
        terminal = getTerminal();
        // terminal is dereferenced here, so getTerminal must return a terminal for this screen to
        // open.
        terminalDefault = new TerminalDefault(terminal.terminalid);
        config = terminalDefault.getConfig();
        networkModel = new NetworkModel();
        appDefault = new AppDefault();
        // initView runs before syncConfig so the views and mWatchWorkMode exist before the
        // asynchronous response calls updateWorkmodeView.
        initView();
        syncConfig();
    }

    //同步终端配置信息
    private void syncConfig() {
        TerminalConfigParams mTerminalConfigParams = new TerminalConfigParams(appDefault.getUserkey(), terminal.terminalid);
        networkModel.loadDataFromServer(new SocketRequest<TerminalConfigResult>(mTerminalConfigParams, new NetworkListener<TerminalConfigResult>() {
            @Override
            public void onSuccess(TerminalConfigResult terminalConfigResult) {
                // The server config is applied only if the user has not tapped and the code is 0;
                // any other outcome, including an error, keeps the cached view.
                if (!modify && terminalConfigResult.code == 0) {
                    mWatchWorkMode = terminalConfigResult.result.workmode;
                    // Storing the server mode in config and persisting it makes it the new
                    // rollback value for later failed changes.
                    config.workmode = terminalConfigResult.result.workmode;
                    terminalDefault.setConfig(config);

                    //描述
                    String desc1 = getString(R.string.location_mode_exactly_line1);
                    String desc2 = getString(R.string.location_mode_manually_line1);
                    if (config.gps == 1) {
                        desc1 += getString(R.string.location_mode_fence);
                        desc2 += getString(R.string.location_mode_fence);

                    }
                    // The separator before weather is added only when the fence text was appended
                    // just before it, so the list never starts with "、".
                    if (config.gps == 1) {
                        desc1 += "、" + getString(R.string.location_mode_weather);
                        desc2 += "、" + getString(R.string.location_mode_weather);
                    } else {
                        desc1 += getString(R.string.location_mode_weather);
                        desc2 += getString(R.string.location_mode_weather);
                    }
                    if (config.pedometer == 1) {
                        desc1 += "、" + getString(R.string.location_mode_pedometer);
                        desc2 += "、" + getString(R.string.location_mode_pedometer);
                    }
                    mode_desc_1.setText(desc1);
                    mode_desc_2.setText(desc2);
                    updateWorkmodeView();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        }));
    }

    /**
     * Maps a mode string to icons: "2@1", "1@1" and "0@0" select the exact option, "4@0" selects
     * manual, and "3@10" selects save-power; each clears the other two. Any other string leaves
     * the icons unchanged. mWatchWorkMode must not be null, since equals is called on it.
     */
    private void updateWorkmodeView() {
        if (mWatchWorkMode.equals("2@1") || mWatchWorkMode.equals("1@1") || mWatchWorkMode.equals("0@0")) { //GPS定位模式
            mExactly_iv.setImageResource(R.drawable.mode_select);
            manually_iv.setImageResource(R.drawable.mode_no_select);
            mSavePower_iv.setImageResource(R.drawable.mode_no_select);
        } else if (mWatchWorkMode.equals("4@0")) { //手动定位模式
            manually_iv.setImageResource(R.drawable.mode_select);
            mExactly_iv.setImageResource(R.drawable.mode_no_select);
            mSavePower_iv.setImageResource(R.drawable.mode_no_select);
        } else if (mWatchWorkMode.equals("3@10")) { //省电模式
            manually_iv.setImageResource(R.drawable.mode_no_select);
            mExactly_iv.setImageResource(R.drawable.mode_no_select);
            mSavePower_iv.setImageResource(R.drawable.mode_select);
        }
    }

    private void initView() {
        QueryUserTerminalInfoResult.Data info = new UserTerminalDefault(terminal.userterminalid).getInfo();
        // The title uses the work_mode string only for a Chinese-language locale; any other
        // language gets the literal "Back".
        if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
            setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.work_mode));
        }else{
            setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, "Back");
        }
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationModeActivity.this.finish();
            }
        });

        mExactlyRL = (RelativeLayout) findViewById(R.id.exactly_rl);
        manuallyRL = (RelativeLayout) findViewById(R.id.manually_rl);
        mSavePowerRL = (RelativeLayout) findViewById(R.id.save_power_rl);
        mExactly_iv = (ImageView) findViewById(R.id.exactly_iv);
        manually_iv = (ImageView) findViewById(R.id.manually_iv);
        mSavePower_iv = (ImageView) findViewById(R.id.save_power_iv);

        mExactlyRL.setOnClickListener(this);
        manuallyRL.setOnClickListener(this);
        mSavePowerRL.setOnClickListener(this);
        // Starts from the cached mode so the screen shows a selection before the server answers.
        mWatchWorkMode = config.workmode;

        //描述
        mode_desc_1 = (TextView) findViewById(R.id.mode_desc_1);
        mode_desc_2 = (TextView) findViewById(R.id.mode_desc_2);
        // Same description rule as in syncConfig, here fed by the cached gps and pedometer flags.
        String desc1 = getString(R.string.location_mode_exactly_line1);
        String desc2 = getString(R.string.location_mode_manually_line1);
        if (config.gps == 1) {
            desc1 += getString(R.string.location_mode_fence);
            desc2 += getString(R.string.location_mode_fence);

        }
        if (config.gps == 1) {
            desc1 += "、" + getString(R.string.location_mode_weather);
            desc2 += "、" + getString(R.string.location_mode_weather);
        } else {
            desc1 += getString(R.string.location_mode_weather);
            desc2 += getString(R.string.location_mode_weather);
        }
        if (config.pedometer == 1) {
            desc1 += "、" + getString(R.string.location_mode_pedometer);
            desc2 += "、" + getString(R.string.location_mode_pedometer);
        }
        mode_desc_1.setText(desc1);
        mode_desc_2.setText(desc2);

        updateWorkmodeView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        networkModel.onStop();
    }

    @Override
    public void onClick(View v) {
        // Each case returns early if its mode is already the current one, so no request is sent;
        // otherwise it clears only the previous mode's icon and selects its own.
        switch (v.getId()) {
            case R.id.exactly_rl://精确模式
                MobclickAgent.onEvent(this, "LocationModeAct_exactly");
                // Only "2@1" counts as already exact here; with "1@1" or "0@0" no clearing branch
                // runs, the exact icon stays selected, the mode becomes "2@1" and a request is
                // sent.
                if ("2@1".equals(mWatchWorkMode)) {
                    return;
                } else if (mWatchWorkMode.equals("4@0")) {
                    manually_iv.setImageResource(R.drawable.mode_no_select);
                } else if (mWatchWorkMode.equals("3@10")) {
                    mSavePower_iv.setImageResource(R.drawable.mode_no_select);
                }
                mExactly_iv.setImageResource(R.drawable.mode_select);
                mWatchWorkMode = "2@1";
                break;
            case R.id.manually_rl: //手动模式
                MobclickAgent.onEvent(this, "LocationModeAct_manually");
                if ("4@0".equals(mWatchWorkMode)) {
                    return;
                } else if (mWatchWorkMode.equals("2@1") || mWatchWorkMode.equals("1@1") || mWatchWorkMode.equals("0@0")) {
                    mExactly_iv.setImageResource(R.drawable.mode_no_select);
                } else if (mWatchWorkMode.equals("3@10")) {
                    mSavePower_iv.setImageResource(R.drawable.mode_no_select);
                }
                manually_iv.setImageResource(R.drawable.mode_select);
                mWatchWorkMode = "4@0";
                break;
            case R.id.save_power_rl: //省电模式
                MobclickAgent.onEvent(this, "LocationModeAct_save_power");
                if ("3@10".equals(mWatchWorkMode)) {
                    return;
                } else if (mWatchWorkMode.equals("2@1") || mWatchWorkMode.equals("1@1") || mWatchWorkMode.equals("0@0")) {
                    mExactly_iv.setImageResource(R.drawable.mode_no_select);
                } else if (mWatchWorkMode.equals("4@0")) {
                    manually_iv.setImageResource(R.drawable.mode_no_select);
                }
                mSavePower_iv.setImageResource(R.drawable.mode_select);
                mWatchWorkMode = "3@10";
                break;
        }
        // Marks the screen as user-modified before the request, so a pending syncConfig response
        // can no longer replace the chosen mode.
        modify = true;
        SetLocModeParams mSetLocModeParam = new SetLocModeParams(
                appDefault.getUserkey(), appDefault.getUserid(),
                terminal.terminalid, mWatchWorkMode);
        updateLocationMode(mSetLocModeParam);
    }

    //发送指令
    private void updateLocationMode(SetLocModeParams mSetLocModeParam) {

        // The progress indicator stays up until one of the two callbacks below hides it.
        showProgress();
        networkModel.loadDataFromServer(new SocketRequest<BasicResult>(mSetLocModeParam, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError volleyError) {
                hideProgress();
                // On a network error the screen reverts to the last confirmed mode and redraws,
                // then shows a no-connection toast.
                mWatchWorkMode = config.workmode;
                updateWorkmodeView();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult basicResult) {
                hideProgress();
                // Code 0 means the change was accepted: the mode is committed to the cached
                // config, persisted, and flagged for the onDestroy event.
                if (basicResult.code == 0) {
                    PromptUtil.toast(getApplicationContext(), getString(R.string.location_promote));
                    config.workmode = mWatchWorkMode;
                    terminalDefault.setConfig(config);
                    isModified = true;
                } else {
                    // Any nonzero code reverts the display to the last confirmed mode without a
                    // toast.
                    mWatchWorkMode = config.workmode;
                    updateWorkmodeView();
                }

            }
        }));
    }

    @Override
    protected void onDestroy() {
        // The "19" event is posted only if at least one change was accepted while this activity
        // was alive.
        if (isModified) {
            EventBus.getDefault().post(new StringMessage("19"));
        }
        super.onDestroy();
    }
}

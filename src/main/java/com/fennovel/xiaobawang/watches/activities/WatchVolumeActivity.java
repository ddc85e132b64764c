/*
 * Lets the user set a watch's ring volume and call volume, each as one of three levels (0, 1, 2)
 * shown on a 0–100 slider. onCreate reads the cached config for this terminal, copies its levels
 * into mRing_Volume and mCall_Volume, builds the sliders, then asks the server for the current
 * config; a good reply overwrites the fields and the cache and redraws. Releasing a slider snaps
 * it to a level and sends both levels together. The cached config changes only after the server
 * accepts, and a rejection restores the sliders from it. config is the shared copy that both
 * requests update.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.SetWatchVolumeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import common.utils.PromptUtil;

import java.util.Locale;

/**
 * 手表音量设置
 */
public class WatchVolumeActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    private AppDefault appDefault;
    private TerminalDefault terminalDefault;
    private TerminallistResult.Terminal terminal;
    private NetworkModel networkModel;

    /**
     * Cached levels last confirmed by the server; both network callbacks write into this same
     * object and save it back through terminalDefault.
     */
    private TerminalConfigResult.Data config;
    private int mRingStartProgress;
    private int mCallStartProgress;
    private SeekBar mRingProgressBar;
    private SeekBar mCallProgressBar;
    /**
     * Working levels shown on the sliders; they can run ahead of config while a set request is
     * pending.
     */
    private int mRing_Volume;
    private int mCall_Volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_volume);
        terminal = getTerminal();
        appDefault = new AppDefault();
        terminalDefault = new TerminalDefault(terminal.terminalid);
        // The cached levels are read before any network call, so the sliders show something at
        // once, before the server replies.
        config = terminalDefault.getConfig();
        mRing_Volume = config.ring_vol;
        mCall_Volume = config.call_vol;
        networkModel = new NetworkModel();
        // initView must come first: it creates the SeekBars that updateProgressView in the sync
        // reply writes to.
        initView();
        syncConfig();
    }

    /**
     * 从服务器同步最新手表音量设置
     */
    private void syncConfig() {
        TerminalConfigParams request = new TerminalConfigParams(appDefault.getUserkey(), terminal.terminalid);

        networkModel.loadDataFromServer(new SocketRequest(request, new NetworkListener<TerminalConfigResult>() {
            @Override
            public void onSuccess(TerminalConfigResult result) {
                // Only code 0 is applied; any other code, or an error (whose handler is empty),
                // leaves the cached levels on screen.
                if (result.code == 0) {
                    // The chained assignment updates the cache object and the working field in one
                    // step, so later rollbacks see the server's value.
                    config.ring_vol = mRing_Volume = result.result.ring_vol;
                    config.call_vol = mCall_Volume = result.result.call_vol;
                    terminalDefault.setConfig(config);
                    updateProgressView();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }));
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        QueryUserTerminalInfoResult.Data info = userTerminalDefault.getInfo();
        // Compares the upper-cased language code with "ZH": Chinese gets the localized title
        // string, any other language gets the literal "Back".
        if ("ZH".equals(Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault()))) {
            setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.watch_volume_title));
        } else {
            setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, "Back");
        }

        mRingProgressBar = (SeekBar) findViewById(R.id.ring_progress);
        mCallProgressBar = (SeekBar) findViewById(R.id.call_progress);

        // A range of 0–100 lets the three levels sit at 0, 50 and 100.
        mRingProgressBar.setMax(100);
        mCallProgressBar.setMax(100);
        updateProgressView();
        // Listeners are attached only after the first redraw. setProgress never fires
        // onStopTrackingTouch, so redrawing never sends a request.
        mRingProgressBar.setOnSeekBarChangeListener(this);
        mCallProgressBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Maps a level to a slider position: 0 gives 0, 1 gives 50, and any other value gives 100. For
     * example, an unexpected level of 5 or -1 from the server still shows as 100.
     */
    private void updateProgressView() {
        //更新铃声音量Progressbar
        if (mRing_Volume == 0) {
            mRingProgressBar.setProgress(0);
        }else if(mRing_Volume == 1){
            mRingProgressBar.setProgress(50);
        }else{
            mRingProgressBar.setProgress(100);
        }

        //更新通话音量Progressbar
        if (mCall_Volume == 0) {
            mCallProgressBar.setProgress(0);
        }else if(mCall_Volume == 1){
            mCallProgressBar.setProgress(50);
        }else{
            mCallProgressBar.setProgress(100);
        }
    }

    /**
     * 发送服务器请求设置音量大小
     * @param ring_volume 铃声大小 0 1 2
     * @param call_volume 通话音量大小 0 1 2
     */
    private void loadData(final int ring_volume, final int call_volume){
        showProgress();

        // Both levels always go together, even when only one slider moved, so the current value of
        // the other one is sent as well.
        SetWatchVolumeParams request = new SetWatchVolumeParams(appDefault.getUserkey(), appDefault.getUserid(), terminal.terminalid, ring_volume, call_volume);
        networkModel.loadDataFromServer(new SocketRequest(request, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                hideProgress();

                if (result.code == 0) {
                    // The cache changes only after the server accepts. If the server rejects the
                    // change, the levels and sliders go back to the cached values.
                    config.ring_vol = ring_volume;
                    config.call_vol = call_volume;
                    terminalDefault.setConfig(config);

                    PromptUtil.toast(getApplicationContext(), getString(R.string.watch_volume_promote));
                } else {
                    mRing_Volume = config.ring_vol;
                    mCall_Volume = config.call_vol;
                    updateProgressView();
                    PromptUtil.toast(getApplicationContext(), R.string.modify_failed);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideProgress();
                PromptUtil.toast(getApplicationContext(), R.string.app_no_connection);
            }
        }));

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Positions during a drag are ignored; only the release counts. Below 25 snaps to level 0, 25
     * to 74 to level 1, and 75 or more to level 2. For example, releasing at 60 sets level 1 and
     * moves the thumb to 50.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.ring_progress:
                if (progress < 25) {
                    mRing_Volume = 0;
                    mRingProgressBar.setProgress(0);
                } else if(progress < 75){
                    mRing_Volume = 1;
                    mRingProgressBar.setProgress(50);
                }else{
                    mRing_Volume = 2;
                    mRingProgressBar.setProgress(100);
                }
                break;
            case R.id.call_progress:
                if (progress < 25) {
                    mCall_Volume = 0;
                    mCallProgressBar.setProgress(0);
                } else if(progress < 75){
                    mCall_Volume = 1;
                    mCallProgressBar.setProgress(50);
                }else{
                    mCall_Volume = 2;
                    mCallProgressBar.setProgress(100);
                }
                break;
        }
        // A request goes out on every release, even when the level is unchanged; dragging from 50
        // to 60 still resends level 1.
        loadData(mRing_Volume, mCall_Volume);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Passes the stop on to networkModel, the same instance that carries both the sync and the
        // set requests.
        networkModel.onStop();
    }
}

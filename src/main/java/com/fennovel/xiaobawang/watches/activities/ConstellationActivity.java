/*
 * Shows the zodiac sign for the watch terminal passed in the "terminal" extra. setupViews reads
 * the stored user terminal info for that terminal, sets the title and derives a Constellation from
 * the stored birthday. bindData then copies that Constellation's images and texts into the views,
 * and the back icon closes the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.Constellation;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.reai.ConstellationUtil;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_constellation)
public class ConstellationActivity extends BaseActivity {

    /**
     * Must be supplied by the caller; setupViews reads its userterminalid and terminalid without a
     * null check.
     */
    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @ViewById(R.id.bg_iv)
    ImageView bg_iv;
    @ViewById(R.id.constellation_iv)
    ImageView constellation_iv;
    @ViewById(R.id.constellation_tv)
    TextView constellation_tv;
    @ViewById(R.id.duration_tv)
    TextView duration_tv;
    @ViewById(R.id.constellation_token_iv)
    ImageView constellation_token_iv;

    @ViewById(R.id.desc_tv)
    TextView desc_tv;//星座描述
    @ViewById(R.id.luck_num_tv)
    TextView luck_num_tv;//幸运数字
    @ViewById(R.id.luck_flower_tv)
    TextView luck_flower_tv;//幸运花

    private Constellation constellation;

    @AfterViews
    void setupViews() {
        // The info is looked up by userterminalid through UserTerminalDefault rather than taken
        // from the extra itself.
        final QueryUserTerminalInfoResult.Data userTerminalInfo = new UserTerminalDefault(terminal.userterminalid).getInfo();
        setupTitleIcon(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.star_title));
        // The stored birthday alone decides which Constellation is shown; bindData assumes the
        // result is not null.
        constellation = ConstellationUtil.birthdayToConstellation(this, userTerminalInfo.birthday);
        bindData();
    }

    private void bindData() {
        // Image fields are used as drawable resource ids and the text fields as strings, all from
        // the single Constellation chosen in setupViews.
        constellation_iv.setImageResource(constellation.bigImageId);
        constellation_tv.setText(constellation.name);
        duration_tv.setText(constellation.duration);
        bg_iv.setImageResource(constellation.backgroundId);
        desc_tv.setText(constellation.desc);
        luck_num_tv.setText(constellation.luckNum);
        luck_flower_tv.setText(constellation.luckFlower);
        constellation_token_iv.setImageResource(constellation.tokenImageId);
    }

    @Click(R.id.title_bar_left_iv)
    void goBack() {
        finish();
    }
}

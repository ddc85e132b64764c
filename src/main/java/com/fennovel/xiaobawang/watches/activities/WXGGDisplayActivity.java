/*
 * Shows a fixed information screen: the title bar and the name slot both show the same title
 * string, and a notice built from three string resources appears beneath. The back icon closes the
 * screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wx_ggh)
public class WXGGDisplayActivity extends BaseActivity {

    @ViewById(R.id.scan_qr_notice_tv)
    TextView scan_qr_notice_tv;

    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;

    NetworkModel networkModel;

    @AfterViews
    void setupViews() {

        title_bar_title_tv.setText(getString(R.string.wx_gg_title_tv));

        TextView title_bar_terminal_name_tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        // The terminal icon is hidden and the name text is shown in its place, used here as a
        // plain title.
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setText(getString(R.string.wx_gg_title_tv));

        // The middle resource is wrapped in a font tag, so Html.fromHtml renders it in the given
        // colour within the notice.
        String describe = getString(R.string.wx_gg_decribe_tv_1) + "<font color=\"#86c610\">" + getString(R.string.wx_gg_decribe_tv_2) + "</font>" + getString(R.string.wx_gg_decribe_tv_4);
        scan_qr_notice_tv.setText(Html.fromHtml(describe));
    }

    @Click(R.id.title_bar_left_iv)
    void goFinish() {
        finish();
    }

}

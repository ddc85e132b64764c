/*
 * Restyles an already inflated home layout for old-man mode: each view is looked up in the root v
 * and given an _old drawable, colour or image, then shown or hidden from the flags. showControl
 * and showControl2 drive book markers four and three, while show, show1 and show2 drive the phone
 * book, wechat and dial rows. The add and setting buttons get top icons sized in code, and the
 * shadow transformer, when given, is switched last. Each findViewById and cast assumes the layout
 * holds these ids with these view types.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.reai.ShadowTransformer;
import com.fennovel.xiaobawang.watches.view.ReaiBookView;

import common.utils.DensityUtil;

public class OldManModeHandlerImp1 implements ModeHandler {

    @Override
    public void initMode(Context context, View v, boolean isAdmin, boolean showControl, boolean show,
                         boolean show1, boolean show2, UserTerminalDefault mUserTerminalDefault,
                         SimpleDraweeView mHearImg, boolean showControl2,
                         ShadowTransformer mCardShadowTransformer) {

        View dialBtn = v.findViewById(R.id.dial_btn);
        TextView dialTV = (TextView) v.findViewById(R.id.dial_tv);

        View chatBtn = v.findViewById(R.id.chat_btn);
        TextView chatTV = (TextView) v.findViewById(R.id.chat_tv);

        View controlBtn = v.findViewById(R.id.control_btn);
        TextView controlTV = (TextView) v.findViewById(R.id.control_tv);

        View phoneBookBtn = v.findViewById(R.id.phone_book_btn);
        TextView phoneBookTV = (TextView) v.findViewById(R.id.phone_book_tv);

        TextView pedometerTv = (TextView) v.findViewById(R.id.pedometer_tv);

        ReaiBookView zainaerRl = (ReaiBookView) v.findViewById(R.id.zainaer_rl);
        ImageView kanshijieRlBg = (ImageView) v.findViewById(R.id.kanshijie_rl_bg);
        ImageView bookMarker1 = (ImageView) v.findViewById(R.id.book_marker1);
        ImageView bookMarker2 = (ImageView) v.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView) v.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView) v.findViewById(R.id.book_marker4);

        // The pedometer label and both book backdrops switch to their _old drawables.
        pedometerTv.setBackgroundResource(R.drawable.bg_pedometer_n_old);
        ((ImageView) v.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non_old);
        ((ImageView) v.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3_old);

        // Markers one and four get _old selectors, so their state-dependent images follow this
        // mode; marker three's image is not changed here.
        bookMarker1.setImageResource(R.drawable.selector_book_marker1_old);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4_old);

        // Marker two is always INVISIBLE in this mode; INVISIBLE, unlike GONE, keeps its space, so
        // the other markers stay in place.
        bookMarker2.setVisibility(View.INVISIBLE);

        // Marker four follows showControl and marker three follows showControl2, both with
        // INVISIBLE, so hiding one does not shift the rest.
        if (showControl) {
            bookMarker4.setVisibility(View.VISIBLE);
        } else {
            bookMarker4.setVisibility(View.INVISIBLE);
        }

        if (showControl2) {
            bookMarker3.setVisibility(View.VISIBLE);
        } else {
            bookMarker3.setVisibility(View.INVISIBLE);
        }

        // Each of the four action buttons takes its _old background; the phone book button gets
        // the time-button drawable.
        dialBtn.setBackgroundResource(R.drawable.bg_reai_dial_btn_old);
        chatBtn.setBackgroundResource(R.drawable.bg_reai_chat_btn_old);
        phoneBookBtn.setBackgroundResource(R.drawable.bg_reai_time_btn_old);
        controlBtn.setBackgroundResource(R.drawable.bg_reai_control_btn_old);

        View wechatRl = v.findViewById(R.id.wechat_rl);
        View phoneBookRl = v.findViewById(R.id.phone_book_rl);
        // The optional rows use GONE, so a hidden row gives up its space and the rest close up;
        // show maps to the phone book row and show1 to the wechat row.
        if (show) {
            phoneBookRl.setVisibility(View.VISIBLE);
        } else {
            phoneBookRl.setVisibility(View.GONE);
        }

        if (show1) {
            wechatRl.setVisibility(View.VISIBLE);
        } else {
            wechatRl.setVisibility(View.GONE);
        }

        View dialBtnRl = v.findViewById(R.id.dial_btn_rl);
        // show2 decides the dial row the same way.
        if (show2) {
            dialBtnRl.setVisibility(View.VISIBLE);
        } else {
            dialBtnRl.setVisibility(View.GONE);
        }

        // DensityUtil converts 36.7 dp once, and that pixel size is shared by both button icons so
        // they match.
        int btnSize = DensityUtil.dip2px(context, 36.7f);

        Drawable addDrawable = ContextCompat.getDrawable(context, R.drawable.icon_add_terminal_old);
        // setCompoundDrawables draws a drawable at its current bounds, so the bounds must be set
        // first; without them the icon would have no size.
        addDrawable.setBounds(0, 0, btnSize, btnSize);
        Button addBtn = (Button) v.findViewById(R.id.add_watch_btn);
        // The icon goes in the top slot, above the button's text.
        addBtn.setCompoundDrawables(null, addDrawable, null, null);

        Drawable settingDrawable = ContextCompat.getDrawable(context, R.drawable.bg_reai_setting_btn_old);
        settingDrawable.setBounds(0, 0, btnSize, btnSize);
        Button settingBtn = (Button) v.findViewById(R.id.app_setting_btn);
        settingBtn.setCompoundDrawables(null, settingDrawable, null, null);

        ImageView tree_iv = (ImageView) v.findViewById(R.id.tree_iv);
        tree_iv.setImageResource(R.drawable.tree_old);

        v.setBackgroundColor(ContextCompat.getColor(context, R.color.cyp_home_bg_old));

        // The transformer is optional; when present, old() is called only after every view has
        // been styled.
        if (mCardShadowTransformer != null) {
            mCardShadowTransformer.old();
        }
    }

}

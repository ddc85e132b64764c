/*
 * Applies the child-mode look to an already inflated home layout. It looks up buttons, markers and
 * panels by id, sets their backgrounds and icons, and switches visibility from the boolean flags
 * passed in. The flags are read only at call time, so initMode must be called again whenever a
 * red-point or panel state changes. The add-watch and settings icons share one pixel size. The
 * optional ShadowTransformer gets its child() call last.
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

import common.utils.DensityUtil;

public class ChildModeHandlerImp implements ModeHandler {


    public ChildModeHandlerImp() {

    }

    @Override
    public void initMode(final Context context, View view, boolean isShowWechatRlRedPoint, boolean isShowChatRedPoint, boolean isShowPhoneBookRl, boolean isShowWechatRl, boolean isShowDialBtnRl, UserTerminalDefault userTerminalDefault, SimpleDraweeView headImg, boolean isShowPhoneBookRlRedPoint, ShadowTransformer reaiRlAdapter) {
        // Every id that is used below must exist in the passed view. A missing one makes
        // findViewById return null, and the later setter call then throws.
        View btnPhoneBook = view.findViewById(R.id.dial_btn);
        TextView bengPeng2 = (TextView) view.findViewById(R.id.dial_tv);
        View btnFotmobile = view.findViewById(R.id.chat_btn);
        TextView bengpeng = (TextView) view.findViewById(R.id.chat_tv);

        View btnNearBuy = view.findViewById(R.id.control_btn);
        TextView dewei = (TextView) view.findViewById(R.id.control_tv);

        View btnGobang = view.findViewById(R.id.phone_book_btn);
        TextView phoneBook = (TextView) view.findViewById(R.id.phone_book_tv);
        TextView chatRedPoint = (TextView) view.findViewById(R.id.chat_red_point);
        TextView pedometerTv = (TextView) view.findViewById(R.id.pedometer_tv);
        ImageView bookMarker1 = (ImageView) view.findViewById(R.id.book_marker1);
        ImageView bookMarker2 = (ImageView) view.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView) view.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView) view.findViewById(R.id.book_marker4);
        View wechatRl = view.findViewById(R.id.wechat_rl);
        View phoneBookRl = view.findViewById(R.id.phone_book_rl);
        //计步
        pedometerTv.setBackgroundResource(R.drawable.bg_pedometer_n);
        ((ImageView) view.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non);
        //看世界
        ((ImageView) view.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3);

        //设置icon
        bookMarker1.setImageResource(R.drawable.selector_book_marker1);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4);
        //设置小红点
        if (!isShowWechatRlRedPoint) {
            bookMarker2.setVisibility(View.INVISIBLE);
        } else {
            bookMarker2.setVisibility(View.VISIBLE);
        }
        if (!isShowChatRedPoint) {
            bookMarker4.setVisibility(View.INVISIBLE);
        } else {
            bookMarker4.setVisibility(View.VISIBLE);
        }
        if (isShowPhoneBookRlRedPoint) {
            bookMarker3.setVisibility(View.VISIBLE);
        } else {
            bookMarker3.setVisibility(View.INVISIBLE);
        }

        btnPhoneBook.setBackgroundResource(R.drawable.bg_reai_dial_btn);
        btnFotmobile.setBackgroundResource(R.drawable.bg_reai_chat_btn);
        btnNearBuy.setBackgroundResource(R.drawable.bg_reai_control_btn);
        btnGobang.setBackgroundResource(R.drawable.bg_phone_book_btn);

        // Panels use GONE rather than INVISIBLE, so a hidden panel frees its space and the
        // surrounding layout reflows.
        if(isShowPhoneBookRl){
            phoneBookRl.setVisibility(View.VISIBLE);
        }else {
            phoneBookRl.setVisibility(View.GONE);
        }

        if(isShowWechatRl){
            wechatRl.setVisibility(View.VISIBLE);
        }else {
            wechatRl.setVisibility(View.GONE);
        }

        View dialRl = view.findViewById(R.id.dial_btn_rl);
        if(isShowDialBtnRl){
            dialRl.setVisibility(View.VISIBLE);
        }else {
            dialRl.setVisibility(View.GONE);
        }


        // A single dp size is converted to pixels for the current screen and shared by both
        // top-drawn button icons, so they match.
        int drawableSize = DensityUtil.dip2px(context, 36.7f);

        //加号
        Drawable d = ContextCompat.getDrawable(context, R.drawable.icon_add_terminal);  // 加号的id
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have no size. The second slot places it above the button text.
        d.setBounds(0, 0, drawableSize, drawableSize);
        ((Button)view.findViewById(R.id.add_watch_btn)).setCompoundDrawables(null, d, null, null);  // 加号的控件id

        //设置
        Drawable setting = ContextCompat.getDrawable(context, R.drawable.bg_reai_setting_btn);  //设置
        setting.setBounds(0, 0, drawableSize, drawableSize);
        ((Button)view.findViewById(R.id.app_setting_btn)).setCompoundDrawables(null, setting, null, null);  //设置

        //树
        ((ImageView) view.findViewById(R.id.tree_iv)).setImageResource(R.drawable.tree);  //树

        // ContextCompat resolves the colour in a way that also works on older platform versions.
        view.setBackgroundColor(ContextCompat.getColor(context,R.color.cyp_home_bg)); //背景

        // The null check lets callers without a pager adapter still use this handler.
        if(reaiRlAdapter!=null) reaiRlAdapter.child();

    }


}

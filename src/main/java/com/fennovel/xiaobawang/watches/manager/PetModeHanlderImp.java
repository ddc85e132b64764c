/*
 * Restyles the home layout for pet mode with _pet drawables, using the same book marker rules as
 * OldManModeHandlerImp1: marker two is hidden, and markers four and three follow showControl and
 * showControl2. The chat and phone book buttons get pet labels from string resources, and the dial
 * row is removed. Of the remaining flags, show, show1 and show2 are not read, so the phone book
 * and wechat rows keep their current visibility.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.reai.ShadowTransformer;

public class PetModeHanlderImp implements ModeHandler{

    @Override
    public void initMode(Context context, View v, boolean isAdmin, boolean showControl, boolean show,
                         boolean show1, boolean show2, UserTerminalDefault mUserTerminalDefault,
                         SimpleDraweeView mHearImg, boolean showControl2,
                         ShadowTransformer mCardShadowTransformer) {

        // dialBtn holds dial_btn_rl, the whole dial row rather than the button, and that row is
        // what gets hidden at the end.
        View dialBtn = v.findViewById(R.id.dial_btn_rl);
        TextView dialTV = (TextView) v.findViewById(R.id.dial_tv);

        View chatBtn = v.findViewById(R.id.chat_btn);
        TextView chatTV = (TextView) v.findViewById(R.id.chat_tv);

        View controlBtn = v.findViewById(R.id.control_btn);
        TextView controlTV = (TextView) v.findViewById(R.id.control_tv);

        View phoneBookBtn = v.findViewById(R.id.phone_book_btn);
        TextView phoneBookTV = (TextView) v.findViewById(R.id.phone_book_tv);

        ImageView bookMarker1 = (ImageView) v.findViewById(R.id.book_marker1);
        ImageView bookMarker2 = (ImageView) v.findViewById(R.id.book_marker2);
        ImageView bookMarker3 = (ImageView) v.findViewById(R.id.book_marker3);
        ImageView bookMarker4 = (ImageView) v.findViewById(R.id.book_marker4);

        // The root gets a pet drawable as its background, where the old-man handler uses a plain
        // colour.
        v.setBackgroundResource(R.drawable.bg_reai_pet);
        ((ImageView) v.findViewById(R.id.zainaer_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book1_non_pet);
        ((ImageView) v.findViewById(R.id.kanshijie_rl_bg)).setBackgroundResource(R.drawable.bg_reai_book3_pet);

        bookMarker1.setImageResource(R.drawable.selector_book_marker1_pet);
        bookMarker4.setImageResource(R.drawable.selector_book_marker4_pet);

        // Marker two stays INVISIBLE, keeping its space, while markers four and three toggle with
        // the control flags below.
        bookMarker2.setVisibility(View.INVISIBLE);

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

        // Only the chat, phone book and control buttons are restyled, since the dial row is
        // removed below.
        chatBtn.setBackgroundResource(R.drawable.bg_reai_chat_btn_pet);
        phoneBookBtn.setBackgroundResource(R.drawable.bg_reai_time_btn_pet);
        controlBtn.setBackgroundResource(R.drawable.bg_reai_control_btn_pet);
        // The chat and phone book buttons are relabelled from pet string resources, so their texts
        // follow the active locale.
        chatTV.setText(context.getString(R.string.pet_main_information_btn_text));
        phoneBookTV.setText(context.getString(R.string.pet_main_track_btn_text));

        // GONE takes the whole dial row out of the layout, whatever show2 holds.
        dialBtn.setVisibility(View.GONE);
    }

}

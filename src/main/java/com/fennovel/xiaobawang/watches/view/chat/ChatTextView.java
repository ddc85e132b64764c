/*
 * Renders one system notification message as a left-side chat card whose title, icon and behaviour
 * depend on its numeric type. The adapter builds the card with the watch terminal and itself, and
 * the constructor loads that terminal's stored info. initView casts the message to CustomData,
 * picks a title suffix and an icon per type, marks most types read, and adds the row. Type 2 cards
 * with status 0 show accept and reject buttons that call back into ChatActivity. Types 6, 7 and 9
 * open PushMsgDetailActivity with a detail code, and a long press on the text offers deletion
 * through the adapter.
 */
package com.fennovel.xiaobawang.watches.view.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.ChatActivity;
import com.fennovel.xiaobawang.watches.activities.PushMsgDetailActivity;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatDialog;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatMessageAdapter;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import common.utils.MyLogger;

public class ChatTextView extends RelativeLayout {
    View mView;
    Context mContext;
    private TerminallistResult.Terminal terminal;
    UserTerminalDefault userTerminalDefault;
    private QueryUserTerminalInfoResult.Data info;
    ChatMessageAdapter mAdapter;

    /**
     * Only this constructor sets terminal, info and mAdapter, and initView dereferences all three.
     * Views made with the other two constructors therefore fail in initView.
     */
    public ChatTextView(Context context, TerminallistResult.Terminal terminal, ChatMessageAdapter adapter) {
        super(context);
        this.terminal = terminal;

        // Loads stored data keyed by userterminalid; initView reads its gender.
        userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        info = userTerminalDefault.getInfo();
        mContext = context;
        mAdapter = adapter;
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Needs a CustomData message or the cast throws; each call inflates and adds another row.
     */
    public void initView(AbstractorMessage message) {
        final CustomData msg = (CustomData) message;
        mView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_text_left, null);
        TextView time = (TextView) mView.findViewById(R.id.chat_item_sendtime_tv);
        time.setText(msg.displayTime);
        time.setVisibility(VISIBLE);

        ImageUtils.getHeader(mContext, terminal.terminalid, terminal.userterminalid, info.gender);
        // The avatar shown is always the bundled drawable, not anything derived from the terminal.
        Uri uri = ImageUriFactory.getResUri(R.drawable.about_image);

        SimpleDraweeView userheadIv = (SimpleDraweeView) mView.findViewById(R.id.chat_item_userhead_iv);
        userheadIv.setImageURI(uri);

        ImageView iconIv = (ImageView) mView.findViewById(R.id.msg_category_iv);
        TextView tv = (TextView) mView.findViewById(R.id.warning_msg_title_tv);
        // Every title is this prefix followed by a suffix chosen per type.
        String titlePrex = mContext.getString(R.string.sblw_sblw_remind);
        LinearLayout ll = (LinearLayout) mView.findViewById(R.id.ok_cancle_btn_ll);
        Button ok = (Button) mView.findViewById(R.id.ok_btn);
        Button cancel = (Button) mView.findViewById(R.id.cancel_btn);
        // The buttons and the location marker start hidden; only the type 2 branch and the 6 and 7
        // branches turn them on.
        ll.setVisibility(GONE);


        ImageView sosIv = (ImageView) mView.findViewById(R.id.map_varus_angle_iv);
        sosIv.setVisibility(GONE);

        // Holds the code sent to PushMsgDetailActivity: 61 or 62 for the two type 6 variants, and
        // 7 and 9 passed through. All other types keep 0 but get no tap listener anyway.
        int type = 0;
        // Types 8 and any unlisted value match no case, so they keep the inflated title and icon
        // and are not marked read.
        switch (msg.type) {
            case 1:
                // A refusal is recognised only by its Chinese or English opening words and gets
                // the refuse icon; any other text gets the pass icon.
                if (msg.content.startsWith("管理员已拒绝") || msg.content.startsWith("Guarding rights refused")) {
                    iconIv.setBackgroundResource(R.drawable.authpass_refuse);
                } else {
                    iconIv.setBackgroundResource(R.drawable.authpass);
                }
                tv.setText(titlePrex + mContext.getString(R.string.apply_result));
                ChatUtil.markRead(msg, mContext);
                break;
            case 2:
                tv.setText(titlePrex + mContext.getString(R.string.follow_notice));
                iconIv.setBackgroundResource(R.drawable.authphone_untreated);
                // Status 0 shows the two buttons and skips markRead here; any other status hides
                // the buttons and marks the message read.
                if (msg.status == 0) {
                    ll.setVisibility(VISIBLE);
                    // Both buttons require mContext to be a ChatActivity, or the cast throws. They
                    // call anthPhone with 1 for ok and 0 for cancel.
                    ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChatActivity) mContext).anthPhone(msg, 1);
                        }
                    });
                    cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ChatActivity) mContext).anthPhone(msg, 0);
                        }
                    });
                } else {
                    ll.setVisibility(GONE);
                    ChatUtil.markRead(msg, mContext);
                }
                break;
            case 3:
                tv.setText(titlePrex + mContext.getString(R.string.transfer_admin));
                iconIv.setBackgroundResource(R.drawable.ownerchange);
                // Overwrites the message's own text with a fixed string before it is displayed
                // below, and this edited object is what markRead receives.
                msg.content = mContext.getString(R.string.main_Transfer_info);
                ChatUtil.markRead(msg, mContext);
                break;
            case 4:
                tv.setText(titlePrex + mContext.getString(R.string.chager_notice));
                iconIv.setBackgroundResource(R.drawable.ischager);
                ChatUtil.markRead(msg, mContext);
                break;
            case 5:
                tv.setText(titlePrex + mContext.getString(R.string.low_battery_notice));
                iconIv.setBackgroundResource(R.drawable.islowbat);
                ChatUtil.markRead(msg, mContext);
                break;
            case 6:
                // A notice of 1 selects the first variant with code 61; any other value, including
                // 0, selects the second with code 62.
                if (msg.notice == 1) {
                    tv.setText(titlePrex + mContext.getString(R.string.arrived_notice));
                    iconIv.setBackgroundResource(R.drawable.pushfencing_come);
                    sosIv.setVisibility(VISIBLE);
                    type = 61;
                } else {
                    tv.setText(titlePrex + mContext.getString(R.string.leave_notice));
                    iconIv.setBackgroundResource(R.drawable.pushfencing_gone);
                    sosIv.setVisibility(VISIBLE);
                    type = 62;
                }
                ChatUtil.markRead(msg, mContext);
                break;
            case 7:
                tv.setText(titlePrex + mContext.getString(R.string.sos_notice));
                iconIv.setBackgroundResource(R.drawable.sosmsg);
                sosIv.setVisibility(VISIBLE);
                ChatUtil.markRead(msg, mContext);
                type = 7;
                break;
            case 9:
                tv.setText(titlePrex + mContext.getString(R.string.detach_notice));
                iconIv.setBackgroundResource(R.drawable.push_antioff);
                ChatUtil.markRead(msg, mContext);
                type = 9;
                break;
        }
        // The tap only exists for 6, 7 and 9. The extras carry the message's origilng, origilat,
        // text, time and fencingid together with both terminal ids.
        if (msg.type == 6 || msg.type == 7 || msg.type == 9) {
            // Copied to a final local because the anonymous listener cannot capture type, which is
            // reassigned in the switch.
            final int finalType = type;
            mView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PushMsgDetailActivity.class);
                    intent.putExtra("type", finalType);
                    intent.putExtra("origilng", msg.origilng);
                    intent.putExtra("origilat", msg.origilat);
                    intent.putExtra("desc", msg.content);
                    intent.putExtra("time", msg.time);
                    intent.putExtra("terminalid", terminal.terminalid);
                    intent.putExtra("userterminalid", terminal.userterminalid);
                    intent.putExtra("fencingid", msg.fencingid);
                    MyLogger.kLog().i("origilng:" + msg.origilng + "origilat:" + msg.origilat);
                    mContext.startActivity(intent);
                }
            });
        }

        TextView content = (TextView) mView.findViewById(R.id.msg_content_tv);
        content.setText(msg.content);
        content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new ChatDialog(mContext, true, new ChatDialog.CallBack() {
                    @Override
                    public void onClick1() {
                    }

                    @Override
                    public void onClick2() {
                        // Deletes the stored record by uri and _id, then the adapter removes its
                        // copy, redraws and updates its clear-message state.
                        ChatUtil.deleteCustomMsg(msg.uri, msg._id, mContext);
                        mAdapter.removeMessage(msg);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.updateClearMessage();
                    }
                }).show();
                // Returns false, so the long press is not reported as consumed, unlike the image
                // and ad rows, which return true.
                return false;
            }
        });
        // The row was inflated without a parent, so these MATCH_PARENT parameters alone decide its
        // size inside this layout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mView, params);
    }
}

/*
 * Renders one image message in the chat list, with a spinner, a retry icon or the finished
 * thumbnail depending on the message status. initView casts the message to ChatMsg, keeps the
 * handler and adapter it is given, and inflates the left-side image row. It hands that row to
 * bindDataImage, which sets the time, avatar, status widgets and listeners before the row is
 * added. The retry listener and the long-press delete both go back through the stored adapter to
 * refresh the list, so initView must run before any of those listeners can fire.
 */
package com.fennovel.xiaobawang.watches.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.ChatImageMessageDetail;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatDialog;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatMessageAdapter;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import common.utils.NetUtil;

public class ChatImageView extends RelativeLayout {

    private Context mContext;
    private ChatMsg chatMsg;
    private View mView;
    private Handler mHandler;
    ChatMessageAdapter mAdapter;

    public ChatImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Requires a ChatMsg. The handler and adapter are set only here, so every constructor relies
     * on this call before a retry or delete happens; calling it again adds a second row.
     */
    public void initView(AbstractorMessage message, Handler handler, ChatMessageAdapter adapter) {
        chatMsg = (ChatMsg) message;
        mHandler = handler;
        mAdapter = adapter;
        mView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_img_left, null);
        bindDataImage(mView, chatMsg);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mView, params);
    }

    private View bindDataImage(View convertView, final ChatMsg chatMsg) {

        TextView time = (TextView) convertView.findViewById(R.id.chat_item_sendtime_tv);
        // The date header appears only when the message's showDate flag is true; otherwise it is
        // GONE and takes no space.
        if (chatMsg.showDate) {
            time.setText(chatMsg.displayTime);
            time.setVisibility(VISIBLE);
        } else {
            time.setVisibility(GONE);
        }
        SimpleDraweeView userheadIv = (SimpleDraweeView) convertView.findViewById(R.id.chat_item_userhead_iv);
        userheadIv.setImageURI(chatMsg.headUri);
        View resendIv = convertView.findViewById(R.id.chat_item_resend_iv);
        final ImageView chat_img_msg_iv = (ImageView) convertView.findViewById(R.id.chat_img_msg_iv);
        View loadingPb = convertView.findViewById(R.id.chat_item_loading_pb);
        View view = convertView.findViewById(R.id.remote_camera_iv);
        // Status 0 shows the spinner and 1 shows the retry icon. Status 2 shows the finished
        // thumbnail. Any other value changes none of these widgets, leaving them as the layout
        // inflated them.
        switch (chatMsg.status) {
            case 0:
                loadingPb.setVisibility(VISIBLE);
                resendIv.setVisibility(GONE);
                break;
            case 1:
                loadingPb.setVisibility(GONE);
                resendIv.setVisibility(VISIBLE);
                // The retry listener is bound to this message object, so a tap updates and resends
                // exactly this entry.
                resendIv.setOnClickListener(new ReSendListener(chatMsg));
                break;
            case 2:
                loadingPb.setVisibility(GONE);
                resendIv.setVisibility(GONE);
                chat_img_msg_iv.setVisibility(VISIBLE);
                // Decodes a 128 by 128 bitmap from the path stored in content; the tap below
                // passes the same path to the detail page.
                chat_img_msg_iv.setImageBitmap(ImageUtils.getImageBitmap(128,
                        128, chatMsg.content));
                chat_img_msg_iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ChatImageMessageDetail.class);
                        // getLocationOnScreen fills index 0 with the x and index 1 with the y of
                        // the thumbnail, and these are read just below.
                        int[] location = new int[2];
                        chat_img_msg_iv.getLocationOnScreen(location);
                        intent.putExtra("imagePath", chatMsg.content);    //把内容的view里大图的相对路径发送过去
                        intent.putExtra("locationX", location[0]);    //把图片的x坐标也传过去，这样才能在点击后知道图片的位置，实现无缝跳转
                        intent.putExtra("locationY", location[1]);    //把图片的y坐标也传过去，这样才能在点击后知道图片的位置，实现无缝跳转
                        intent.putExtra("width", view.getWidth());    //把图片的宽度
                        intent.putExtra("height", view.getHeight());    //把图片的高度
                        mContext.startActivity(intent);    //开始加载跳转动画
                        ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                });
                // The remote_camera_iv marker is shown only when duration is exactly 2 and is
                // hidden for every other value.
                if (chatMsg.duration == 2){
                    view.setVisibility(VISIBLE);
                } else {
                    view.setVisibility(GONE);
                }
                break;
        }
        // Attached outside the switch, so the delete dialog is offered for every status, including
        // messages still loading or failed.
        chat_img_msg_iv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new ChatDialog(mContext, true, new ChatDialog.CallBack() {
                    @Override
                    public void onClick1() {
                    }

                    @Override
                    public void onClick2() {
                        // Deletes by picPath and _id, whereas the text and ad rows use uri; then
                        // the adapter drops the message, redraws and updates its clear-message
                        // state.
                        ChatUtil.deleteMsg(chatMsg.picPath, chatMsg._id, mContext);
                        mAdapter.removeMessage(chatMsg);
                        mAdapter.notifyDataSetChanged();
                        mAdapter.updateClearMessage();
                    }
                }).show();
                return true;
            }
        });
        return convertView;
    }

    /**
     * Click handler for the retry icon, which is shown only for status 1.
     */
    class ReSendListener implements OnClickListener {

        private ChatMsg sub;

        public ReSendListener(ChatMsg ChatMsg) {
            this.sub = ChatMsg;
        }

        @Override
        public void onClick(View view) {
            // With no handler or no network the tap does nothing, and the status stays 1, so the
            // retry icon remains.
            if (mHandler == null || !NetUtil.checkNet(mContext)) {
                return;
            }
            // Setting status 0 before notifying makes the rebuilt row show the spinner while the
            // transfer is retried.
            sub.status = 0;
            notifyDataSetChanged();
            // isReceived picks the direction: received messages are fetched again with getVoice
            // and outgoing ones are resent with sendVoice, and both are given mHandler.
            if (sub.isReceived) {
                ChatUtil.getVoice(mContext, sub, mHandler);
            } else {
                ChatUtil.sendVoice(mContext, sub, mHandler);
            }
        }
    }

    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }
}

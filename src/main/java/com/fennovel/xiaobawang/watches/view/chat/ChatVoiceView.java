/*
 * Builds one chat row for a voice message and wires its taps. initView stores the collaborators
 * the list passes in, inflates a left (received) or right (sent) bubble and binds it by send
 * status: a spinner while pending, a resend button on failure, and on success a duration label
 * that plays on tap and opens a delete and audio-route dialog on long press. A tap records the
 * message in playingItemId, which blocks long presses until setPlayingItemIdToNull clears it.
 * speakerOn mirrors the AudioManager mode, and the dialog flips it together with the audio
 * routing.
 */
package com.fennovel.xiaobawang.watches.view.chat;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatDialog;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatMessageAdapter;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatViewController;
import com.fennovel.xiaobawang.watches.mvp.chat.IPlayerManager;

import common.utils.NetUtil;

public class ChatVoiceView extends RelativeLayout {

    /**
     * Play-state icon most recently handed to the player by a tap on this row.
     */
    private View currentPlayingItem;
    /**
     * _id of the message this view started playing. While it is non-null, onLongClick refuses to
     * open the dialog.
     */
    private String playingItemId;
    private boolean speakerOn;


    private Context mContext;
    /**
     * Handler passed to ChatUtil on resend; when it is null, resend taps do nothing.
     */
    private Handler mHandler;
    private IPlayerManager playerManager;
    private ChatViewController controller;
    private ChatMessageAdapter mAdapter;
    private AudioManager am;

    private ChatMsg chatMsg;

    private View mView;


    public ChatVoiceView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatVoiceView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatVoiceView(
            Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    /**
     * msg must be a ChatMsg, or the cast throws ClassCastException. speakerOn follows the current
     * audio mode, so a row built while the earpiece is on knows it.
     */
    public void initView(AbstractorMessage msg, Handler handler, ChatMessageAdapter mAdapter, IPlayerManager playerManager, ChatViewController controller, AudioManager am) {
        chatMsg = (ChatMsg) msg;
        mHandler = handler;
        this.mAdapter = mAdapter;
        this.playerManager = playerManager;
        this.controller = controller;
        this.am = am;
        speakerOn = am.getMode() != AudioManager.MODE_IN_COMMUNICATION && am.getMode() != AudioManager.MODE_IN_CALL;

        LayoutInflater inflate = LayoutInflater.from(mContext);
        // bindDataVoice looks up the same ids in either layout, so both bubbles are filled the
        // same way.
        if (chatMsg.isReceived) {
            mView = inflate.inflate(R.layout.chatting_item_left, null);
        } else {
            mView = inflate.inflate(R.layout.chatting_item_right, null);
        }

        bindDataVoice(mView, chatMsg);
        // Inflating with a null parent drops the layout root's own layout parameters, so full
        // width and wrapped height are set here when the row is added.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(mView, params);
    }

    private void bindDataVoice(View rootView, ChatMsg msg) {
        TextView chat_item_sendtime_tv = (TextView) rootView.findViewById(R.id.chat_item_sendtime_tv);
        // The time header shows only for messages flagged showDate; otherwise it is GONE and takes
        // no space.
        if (msg.showDate) {
            chat_item_sendtime_tv.setText(msg.displayTime);
            chat_item_sendtime_tv.setVisibility(View.VISIBLE);
        } else {
            chat_item_sendtime_tv.setVisibility(View.GONE);
        }

        //头像
        SimpleDraweeView head_iv = rootView.findViewById(R.id.chat_item_userhead_iv);
        head_iv.setImageURI(msg.headUri);


        //内容
        TextView chat_item_content_tv = (TextView) rootView.findViewById(R.id.chat_item_content_tv);
        View chat_item_loading_pb = rootView.findViewById(R.id.chat_item_loading_pb);
        View chat_item_resend_iv = rootView.findViewById(R.id.chat_item_resend_iv);
        View chat_item_red_point = rootView.findViewById(R.id.chat_item_red_point);
        View chat_playstate_iv = rootView.findViewById(R.id.chat_playstate_iv);

        // status selects the bubble state: 0 pending, 1 failed, 2 done. Any other value leaves
        // every view as inflated.
        switch (msg.status) {
            // Pending: only the spinner shows, the label stays empty and no play listener is
            // attached.
            case 0:
                chat_item_loading_pb.setVisibility(View.VISIBLE);
                chat_item_resend_iv.setVisibility(View.GONE);
                chat_playstate_iv.setVisibility(View.GONE);
                chat_item_content_tv.setText("");
                chat_item_red_point.setVisibility(View.GONE);
                break;
            // Failed: the resend button retries, downloading a received message and uploading a
            // sent one; see ReSendListener.
            case 1:
                chat_item_loading_pb.setVisibility(View.GONE);
                chat_item_resend_iv.setVisibility(View.VISIBLE);
                chat_item_resend_iv.setOnClickListener(new ReSendListener(msg));

                chat_playstate_iv.setVisibility(View.GONE);
                chat_item_content_tv.setText("");
                chat_item_red_point.setVisibility(View.GONE);
                break;
            case 2:
                //发送成功
                chat_item_loading_pb.setVisibility(View.GONE);
                chat_item_resend_iv.setVisibility(View.GONE);

                chat_playstate_iv.setVisibility(View.VISIBLE);

                // The label is the seconds count padded with spaces, so the bubble widens with the
                // clip length.
                chat_item_content_tv.setText(getDurationStr(msg.duration, msg.isReceived));

                // The unread dot shows while isread is 0; ClickListener clears it when a received
                // clip is first played.
                chat_item_red_point.setVisibility(msg.isread == 0 ? View.VISIBLE : View.GONE);

                //播放声音
                chat_playstate_iv.setTag(msg.isReceived);
                // The Boolean tag marks the play-state icon with the message direction for code
                // that holds only the view. Taps play and long presses open the dialog, and
                // updatePlayingState draws the icon as playing when this message's _id matches
                // playingItemId.
                chat_item_content_tv.setOnClickListener(new ClickListener(msg, chat_playstate_iv, chat_item_red_point));
                chat_item_content_tv.setOnLongClickListener(new LongClickListener(msg));

                //更新播放状态
                this.mAdapter.updatePlayingState(chat_playstate_iv, msg._id.equals(playingItemId));
                //气泡图片
                if (msg.type == 2) {
                    // The category view is only ever made visible here; other types keep the
                    // layout's default.
                    rootView.findViewById(R.id.chat_item_category).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Redraws the whole list through the adapter, so changes to a message's fields show once its
     * row is bound again.
     */
    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Only place that clears playingItemId, which otherwise stays set after the first tap and
     * keeps long presses disabled.
     */
    public void setPlayingItemIdToNull() {
        this.playingItemId = null;
    }

    /**
     * Follows the audio mode at initView and at each long press; the dialog toggles it when
     * switching between earpiece and speaker.
     */
    public boolean getSpeakOn() {
        return speakerOn;
    }


    /**
     * Opens a dialog for one message that offers deletion and a switch between speaker and
     * earpiece.
     */
    class LongClickListener implements OnLongClickListener {

        private ChatMsg msg;

        public LongClickListener(ChatMsg msg) {
            this.msg = msg;
        }

        @Override
        public boolean onLongClick(View arg0) {


            // Returning false leaves the long press unconsumed when the list is empty or a clip
            // was started from this row.
            if (mAdapter.isMessageListNull() || playingItemId != null) {
                return false;
            }

            //弹出对话框
            speakerOn = am.getMode() != AudioManager.MODE_IN_COMMUNICATION && am.getMode() != AudioManager.MODE_IN_CALL;
            // The button label names the mode a tap would switch to: the call-mode text while the
            // speaker is on, the normal text otherwise.
            String str = speakerOn ? mContext.getString(R.string.play_mode_call) : mContext.getString(R.string.play_mode_normal);

            ChatDialog dialog = new ChatDialog(mContext, str, new ChatDialog.CallBack() {

                @Override
                public void onClick2() {
                    // Deletes the stored message by its content and _id, then drops it from the
                    // adapter and redraws. updateClearMessage runs after the removal, so it sees
                    // the list without this message.
                    ChatUtil.deleteMsg(msg.content, msg._id, mContext);
                    mAdapter.removeMessage(msg);
                    notifyDataSetChanged();
                    //最后一个 更新一下
                    mAdapter.updateClearMessage();
                }

                @Override
                public void onClick1() {
                    // Speaker to earpiece: speakerphone off, communication mode, and the music
                    // stream raised to its maximum volume. controller.showEar updates the screen
                    // to match.
                    if (speakerOn) {
                        speakerOn = false;
                        controller.showEar();
                        am.setSpeakerphoneOn(false);
                        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
                    } else {
                        // Earpiece back to speaker: normal mode first, then speakerphone on. Any
                        // music volume set earlier is left as it is.
                        speakerOn = true;
                        controller.hideEar();
                        am.setMode(AudioManager.MODE_NORMAL);
                        am.setSpeakerphoneOn(true);
                    }
                }
            });

            dialog.show();

            return true;
        }
    }

    //录音时长
    private String getDurationStr(int duration, boolean isReceived) {
        // Maps seconds to a label padded on the left for received bubbles and on the right for
        // sent ones, each step adding spaces. 0 gives 0" with no padding, while anything above 14
        // and any negative value falls to the default and shows 15".
        String durationStr = "";

        switch (duration) {
            case 0:
                durationStr = "0\"";
                break;
            case 1:
                durationStr = isReceived ? "        1\"" : "1\"        ";
                break;
            case 2:
                durationStr = isReceived ? "          2\"" : "2\"          ";
                break;
            case 3:
                durationStr = isReceived ? "            3\"" : "3\"            ";
                break;
            case 4:
                durationStr = isReceived ? "              4\"" : "4\"              ";
                break;
            case 5:
                durationStr = isReceived ? "                5\"" : "5\"                ";
                break;
            case 6:
                durationStr = isReceived ? "                 6\"" : "6\"                 ";
                break;
            case 7:
                durationStr = isReceived ? "                   7\"" : "7\"                   ";
                break;
            case 8:
                durationStr = isReceived ? "                     8\"" : "8\"                     ";
                break;
            case 9:
                durationStr = isReceived ? "                       9\"" : "9\"                       ";
                break;
            case 10:
                durationStr = isReceived ? "                         10\"" : "10\"                         ";
                break;
            case 11:
                durationStr = isReceived ? "                          11\"" : "11\"                          ";
                break;
            case 12:
                durationStr = isReceived ? "                           12\"" : "12\"                           ";
                break;
            case 13:
                durationStr = isReceived ? "                            13\"" : "13\"                            ";
                break;
            case 14:
                durationStr = isReceived ? "                             14\"" : "14\"                             ";
                break;
            default:
                durationStr = isReceived ? "                              15\"" : "15\"                              ";
                break;
        }

        return durationStr;
    }

    /**
     * Retries a failed message. It does nothing without a handler or when NetUtil.checkNet reports
     * no network.
     */
    class ReSendListener implements OnClickListener {

        private ChatMsg msg;

        public ReSendListener(ChatMsg msg) {
            this.msg = msg;
        }

        @Override
        public void onClick(View arg0) {
            if (mHandler != null && NetUtil.checkNet(mContext)) {
                // Setting status 0 before the refresh makes the next bind show the spinner while
                // the retry runs.
                msg.status = 0;

                notifyDataSetChanged();

                // Received messages are fetched again with getVoice and sent ones re-sent with
                // sendVoice; both calls get the same message object and mHandler.
                if (msg.isReceived) {
                    ChatUtil.getVoice(mContext, msg, mHandler);
                } else {
                    ChatUtil.sendVoice(mContext, msg, mHandler);
                }
            }
        }

    }

    /**
     * Plays a finished clip and marks a received one read the first time it is played.
     */
    class ClickListener implements OnClickListener {

        private ChatMsg msg;
        private View chat_playstate_iv;
        private View redPointView;


        public ClickListener(ChatMsg msg, View chat_playstate_iv, View redPointView) {
            this.msg = msg;
            this.chat_playstate_iv = chat_playstate_iv;
            this.redPointView = redPointView;
        }

        @Override
        public void onClick(View arg0) {
            // Taps are ignored unless status is 2 and a player is set.
            if (playerManager != null && msg.status == 2) {
                // 播放声音
                mAdapter.setCurrentPlayingItem(chat_playstate_iv);
                currentPlayingItem = chat_playstate_iv;
                playingItemId = msg._id;
                // msg.content is what the player is given; the dialog uses the same value as the
                // delete key.
                playerManager.start(msg.content);
                if (msg.isReceived && msg.isread == 0) {
                    ChatUtil.markRead(msg._id, mContext);
                    // isread is updated in memory as well as through ChatUtil.markRead, so a later
                    // bind keeps the dot hidden; the dot is also hidden at once.
                    msg.isread = 1;
                    if (redPointView != null) {
                        redPointView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }


}

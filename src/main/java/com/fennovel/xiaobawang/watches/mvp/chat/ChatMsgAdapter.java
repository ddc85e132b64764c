/*
 * Binds a list of ChatMsg records to chat rows. Each row gets a voice or an image layout, and its
 * date header, sending spinner, resend button or playable duration bubble comes from the message's
 * status. processDate marks which messages carry a date header and runs after each list change,
 * before notifyDataSetChanged. Voice playback goes through an IPlayerManager: a tap stores the
 * row's play-state view in currentPlayingItem and the message id in playingItemId, and the
 * manager's PLAYING, IDLE and ERROR callbacks to update then animate or reset that view. init must
 * be called before playback, the long-press dialog or resend can work, because it supplies the
 * player, handler, controller and AudioManager they use.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import common.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatMsgAdapter extends BaseAdapter implements PlayerObserver {
    private final LayoutInflater inflater;
    /**
     * Single shared animation instances: every received row that plays uses audio_playing_left and
     * every sent row uses audio_playing_right, so starting one restarts the same frames.
     */
    private final AnimationDrawable audio_playing_left;
    private final AnimationDrawable audio_playing_right;
    private ArrayList<ChatMsg> msgs;
    private Context context;
    private IPlayerManager playerManager;
    /**
     * Still frames shown on a voice row that is not playing.
     */
    private Drawable playing_left3, playing_right3;
    /**
     * Play-state icon of the row now playing; it is reassigned on rebind because getView inflates
     * a fresh view each time.
     */
    private View currentPlayingItem;
    private Handler mHandler;
    private ChatViewController controller;
    private boolean speakerOn;
    private AudioManager am;
    /**
     * _id of the message being played, or null when idle; it decides which row is animated and
     * blocks the long-press menu while set.
     */
    private String playingItemId;

    public ChatMsgAdapter(Context context, ArrayList<ChatMsg> msgs) {
        this.msgs = msgs;
        this.context = context;

        inflater = LayoutInflater.from(context);

        // The casts require these resources to be animation-list drawables; any other drawable
        // type throws ClassCastException here.
        audio_playing_left = (AnimationDrawable) context.getResources().getDrawable(R.drawable.audio_playing_left);
        audio_playing_right = (AnimationDrawable) context.getResources().getDrawable(R.drawable.audio_playing_right);

        playing_right3 = context.getResources().getDrawable(R.drawable.audio_playing_right3);
        playing_left3 = context.getResources().getDrawable(R.drawable.audio_playing_left3);
        // Needs a non-null list, since processDate iterates msgs directly.
        processDate();
    }

    /**
     * Replaces the held list; the argument must be non-null because processDate iterates it.
     */
    public void setData(ArrayList<ChatMsg> msgs) {
        this.msgs = msgs;
        processDate();
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place, or adopts the given list when none is held.
     */
    public void addLast(ArrayList<ChatMsg> msgs) {
        if (this.msgs != null) {
            this.msgs.addAll(msgs);
        } else {
            this.msgs = msgs;
        }
        processDate();
        notifyDataSetChanged();
    }

    /**
     * Prepends by appending the held messages onto the caller's list and then keeping that list,
     * so the argument itself becomes the backing list.
     */
    public void addFirst(ArrayList<ChatMsg> msgs) {
        if (this.msgs != null) {
            msgs.addAll(this.msgs);
        }
        this.msgs = msgs;
        processDate();
        notifyDataSetChanged();
    }

    /**
     * temp is the time of the last message that got a header, not of the previous message, so a
     * steady stream still gets a header every five minutes: times 10:00, 10:03 and 10:06 give
     * headers at 10:00 and 10:06. Because temp starts at 0, the first message always gets one.
     */
    public void processDate() {
        long temp = 0;
        for (ChatMsg msg : msgs) {
            // show a date header when more than five minutes passed since the last one
            if ((msg.time - temp) > 300000) {
                msg.showDate = true;
                temp = msg.time;
                // displayTime is computed once and reused; later passes only flip showDate.
                if (msg.displayTime == null) {
                    // Today's messages show the localized today string plus hour and minute; older
                    // ones show the locale's long date form.
                    if (DateUtils.isToday(msg.time)) {
                        String time = new SimpleDateFormat(" HH:mm").format(new Date(msg.time));
                        msg.displayTime = context.getString(R.string.today) + time;
                    } else {
                        msg.displayTime = DateFormat.getDateInstance(DateFormat.LONG, context.getResources().getConfiguration().locale).format(new Date(msg.time));
                    }
                }
            } else {
                msg.showDate = false;
            }
        }
    }

    /**
     * Matches by _id, so held messages need a non-null _id. Only status and duration are copied,
     * only the first match is used, and the list refreshes only when a match is found.
     */
    public void updateMsg(ChatMsg msg) {
        if (msgs != null) {
            for (ChatMsg msg1 : msgs) {
                if (msg1._id.equals(msg._id)) {
                    msg1.status = msg.status;
                    msg1.duration = msg.duration;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Same matching and copying as updateMsg.
     */
    public void updateMsg2(ChatMsg msg) {
        if (msgs != null) {
            for (ChatMsg msg1 : msgs) {
                if (msg1._id.equals(msg._id)) {
                    msg1.status = msg.status;
                    msg1.duration = msg.duration;
                    msg1.status = msg.status;
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Returns the _id of the last held message, or null when the list is null or empty.
     */
    public String getMaxId() {
        String id = null;
        if (msgs != null && !msgs.isEmpty()) {
            id = msgs.get(msgs.size() - 1)._id;
        }
        return id;
    }

    @Override
    public int getCount() {
        return (msgs == null) ? 0 : msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Supplies the collaborators that the click, long-press and resend listeners use and registers
     * this adapter for player callbacks. Output starts in speaker mode.
     */
    public void init(IPlayerManager playerManager, Handler handler, ChatViewController controller, AudioManager am) {
        this.playerManager = playerManager;
        this.mHandler = handler;
        this.controller = controller;
        this.am = am;
        speakerOn = true;
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        playerManager.addObserver(this);
    }

    @Override
    public void update(int state, IPlayerManager op) {
        // Always acts on currentPlayingItem, so the click handler must set it before starting
        // playback. IDLE and ERROR also clear playingItemId, so the next tap starts playback
        // instead of stopping it.
        switch (state) {
            case PLAYING:
                updatePlayingState(currentPlayingItem, true);
                break;
            case IDLE:
            case ERROR:
                updatePlayingState(currentPlayingItem, false);
                playingItemId = null;
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ChatMsg msg = msgs.get(position);
        // Types 0 and 2 use the voice layout, on the left for received and on the right for sent
        // messages; every other type uses the image layout.
        if (msg.type == 0 || msg.type == 2) {
            v = inflater.inflate(msg.isReceived ? R.layout.chatting_item_left : R.layout.chatting_item_right, null);
            bindDataVoice(v, msg);
        } else {
            v = inflater.inflate(R.layout.chatting_item_img_left, null);
            bindDataImage(v, msg);
        }
        return v;
    }

    private void bindDataVoice(View v, final ChatMsg msg) {
        TextView textTime = (TextView) v.findViewById(R.id.chat_item_sendtime_tv);
        if (msg.showDate) {
            textTime.setText(msg.displayTime);
            textTime.setVisibility(View.VISIBLE);
        } else {
            textTime.setVisibility(View.GONE);
        }
        SimpleDraweeView headIv = (SimpleDraweeView) v.findViewById(R.id.chat_item_userhead_iv);
        if (msg.isReceived) {
            headIv.setImageBitmap(BitmapFactory.decodeFile(msg.picPath));
            headIv.setImageURI(msg.headUri);
        } else {
            headIv.setImageURI(msg.headUri);
        }

        TextView content = (TextView) v.findViewById(R.id.chat_item_content_tv);

        View pbLoading = v.findViewById(R.id.chat_item_loading_pb);
        View resend = v.findViewById(R.id.chat_item_resend_iv);
        View redPoint = v.findViewById(R.id.chat_item_red_point);
        final View playStateV = v.findViewById(R.id.chat_playstate_iv);

        // Status 0 shows the progress spinner, 1 the resend button and 2 the finished bubble with
        // its duration; any other value leaves the layout defaults.
        switch (msg.status) {
            case 0:
                pbLoading.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
                playStateV.setVisibility(View.GONE);
                content.setText("");
                redPoint.setVisibility(View.GONE);
                break;
            case 2:
                pbLoading.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                playStateV.setVisibility(View.VISIBLE);
                String str = getDurationStr(msg.duration, msg.isReceived);
                content.setText(str);
                // The red dot marks an unread message, where isread is 0.
                redPoint.setVisibility(msg.isread == 0 ? View.VISIBLE : View.GONE);
                // updatePlayingState reads this tag to choose the left or right animation, so it
                // must be set before the call below.
                playStateV.setTag(msg.isReceived);
                content.setOnClickListener(new ClickListener(msg, playStateV));
                content.setOnLongClickListener(new LongClickListener(msg));
                // Rows are rebuilt on every bind, so the new view of the playing message replaces
                // the stored one and update() animates what is on screen.
                if (msg._id.equals(playingItemId)) {
                    currentPlayingItem = playStateV;
                }
                updatePlayingState(playStateV, msg._id.equals(playingItemId));
                // Type 2 additionally reveals the category marker.
                if (msg.type == 2) {
                    v.findViewById(R.id.chat_item_category).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                pbLoading.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
                resend.setOnClickListener(new ReSendListener(msg));
                playStateV.setVisibility(View.GONE);
                content.setText("");
                redPoint.setVisibility(View.GONE);
                break;
        }
    }

    private void bindDataImage(View v, ChatMsg msg) {
        TextView textTime = (TextView) v.findViewById(R.id.chat_item_sendtime_tv);
        if (msg.showDate) {
            textTime.setText(msg.displayTime);
            textTime.setVisibility(View.VISIBLE);
        } else {
            textTime.setVisibility(View.GONE);
        }
        ImageView headIv = (ImageView) v.findViewById(R.id.chat_item_userhead_iv);
        // Received messages, and own head images found on disk, decode picPath as a file path;
        // otherwise picPath is opened as an asset path.
        if (msg.isReceived || new File(msg.picPath).exists()) {
            headIv.setImageBitmap(BitmapFactory.decodeFile(msg.picPath));
        } else {
            // own head image not on disk: load it from the assets
            try {
                InputStream in = context.getAssets().open(msg.picPath);
                try {
                    headIv.setImageBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        TextView content = (TextView) v.findViewById(R.id.chat_item_content_tv);
        View resend = v.findViewById(R.id.chat_item_resend_iv);
        ImageView imageIv = (ImageView) v.findViewById(R.id.chat_img_msg_iv);
        View pbLoading = v.findViewById(R.id.chat_item_loading_pb);
        switch (msg.status) {
            case 0:
                pbLoading.setVisibility(View.VISIBLE);
                content.setText("");
                resend.setVisibility(View.GONE);
                break;
            case 2:
                pbLoading.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                resend.setVisibility(View.GONE);
                imageIv.setVisibility(View.VISIBLE);
                // The thumbnail is built from msg.content with the 128 by 128 arguments.
                Bitmap bitmap = ImageUtils.getImageBitmap(128, 128, msg.content);
                imageIv.setImageBitmap(bitmap);
                break;
            case 1:
                pbLoading.setVisibility(View.GONE);
                content.setText("");
                resend.setVisibility(View.VISIBLE);
                resend.setOnClickListener(new ReSendListener(msg));
                break;
        }
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    /**
     * The view's tag must be a Boolean set by bindDataVoice, or the cast or unboxing throws; a
     * null view is ignored. Playing swaps in the shared animation and starts it. Not playing stops
     * whatever animation the view holds and shows the still third frame.
     */
    public void updatePlayingState(View v, boolean playing) {
        if (v != null) {
            boolean isReceived = (Boolean) v.getTag();
            if (isReceived) {
                if (playing) {
                    v.setBackgroundDrawable(audio_playing_left);
                    audio_playing_left.start();
                } else {
                    Drawable d = v.getBackground();
                    if (d instanceof AnimationDrawable) {
                        ((AnimationDrawable) d).stop();
                    }
                    v.setBackgroundDrawable(playing_left3);
                }
            } else {
                if (playing) {
                    v.setBackgroundDrawable(audio_playing_right);
                    audio_playing_right.start();
                } else {
                    Drawable d = v.getBackground();
                    if (d instanceof AnimationDrawable) {
                        ((AnimationDrawable) d).stop();
                    }
                    v.setBackgroundDrawable(playing_right3);
                }
            }
        }
    }

    /**
     * Resets the given view to the still frame before storing it.
     */
    public void setCurrentPlayingItem(View currentPlayingItem) {
        updatePlayingState(currentPlayingItem, false);
        this.currentPlayingItem = currentPlayingItem;
    }

    public void removeMessage(AbstractorMessage abstractorMessage) {

        msgs.remove(abstractorMessage);
    }

    public boolean isMessageListNull() {
        return msgs != null;
    }

    /**
     * Reports the current message count to the controller; msgs must be non-null.
     */
    public void updateClearMessage() {
        controller.updateClearBtn(msgs.size());
    }

    /**
     * Pads the seconds label with spaces so the bubble widens with duration: on the left for
     * received and on the right for sent bubbles. Durations above 15, and negative ones, fall to
     * the default and show as 15, so 20 gives the same text as 15. A duration of 0 gets no
     * padding.
     */
    private String getDurationStr(int duration, boolean isReceived) {
        String result;
        switch (duration) {
            case 0:
                result = "0\"";
                break;
            case 1:
                result = isReceived ? "        1\"" : "1\"        ";
                break;
            case 2:
                result = isReceived ? "          2\"" : "2\"          ";
                break;
            case 3:
                result = isReceived ? "            3\"" : "3\"            ";
                break;
            case 4:
                result = isReceived ? "              4\"" : "4\"              ";
                break;
            case 5:
                result = isReceived ? "                5\"" : "5\"                ";
                break;
            case 6:
                result = isReceived ? "                 6\"" : "6\"                 ";
                break;
            case 7:
                result = isReceived ? "                   7\"" : "7\"                   ";
                break;
            case 8:
                result = isReceived ? "                     8\"" : "8\"                     ";
                break;
            case 9:
                result = isReceived ? "                       9\"" : "9\"                       ";
                break;
            case 10:
                result = isReceived ? "                         10\"" : "10\"                         ";
                break;
            case 11:
                result = isReceived ? "                          11\"" : "11\"                          ";
                break;
            case 12:
                result = isReceived ? "                           12\"" : "12\"                           ";
                break;
            case 13:
                result = isReceived ? "                            13\"" : "13\"                            ";
                break;
            case 14:
                result = isReceived ? "                             14\"" : "14\"                             ";
                break;
            case 15:
                result = isReceived ? "                              15\"" : "15\"                              ";
                break;
            default:
                result = isReceived ? "                              15\"" : "15\"                              ";
                break;
        }
        return result;
    }

    class ClickListener implements View.OnClickListener {

        private ChatMsg msg;
        private View playStateView;

        public ClickListener(ChatMsg msg, View playStateV) {
            this.msg = msg;
            this.playStateView = playStateV;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens until init has supplied a player, and only finished (status 2)
            // messages can be played.
            if (playerManager != null) {
                if (msg.status != 2) {
                    return;
                }

                // Tapping the playing message stops it; the IDLE callback then resets its icon and
                // clears playingItemId.
                if (msg._id.equals(playingItemId)) {
                    playerManager.stop();
                } else {
                    // The previous row is reset, then the new row and id are recorded before
                    // start. start reports PLAYING synchronously, and update() animates whatever
                    // currentPlayingItem holds.
                    updatePlayingState(currentPlayingItem, false);
                    currentPlayingItem = playStateView;
                    playingItemId = msg._id;
                    playerManager.start(msg.content);

                    // The first play of an unread received message marks it read both in storage
                    // and in memory; the refresh then hides its red dot.
                    if (msg.isReceived && msg.isread == 0) {
                        ChatUtil.markRead(msg._id, context);
                        msg.isread = 1;
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    class LongClickListener implements View.OnLongClickListener {

        private ChatMsg msg;

        public LongClickListener(ChatMsg msg) {
            this.msg = msg;
        }

        @Override
        public boolean onLongClick(View v) {
            // The menu opens only while nothing is playing. Returning true consumes the long press
            // so no click follows; false lets it fall through.
            if (msgs != null && playingItemId == null) {
                // The label names the mode a tap would switch to: earpiece while the speaker is
                // on, speaker otherwise.
                String des = speakerOn ? context.getString(R.string.play_mode_call) : context.getString(R.string.play_mode_normal);
                ChatDialog chatDialog = new ChatDialog(context, des, new ChatDialog.CallBack() {
                    @Override
                    public void onClick1() {
                        if (speakerOn) {
                            speakerOn = false;
                            controller.showEar();
                            am.setMode(AudioManager.MODE_IN_CALL);
                            am.setSpeakerphoneOn(false);
                        } else {
                            speakerOn = true;
                            controller.hideEar();
                            am.setMode(AudioManager.MODE_NORMAL);
                            am.setSpeakerphoneOn(true);
                        }
                    }

                    @Override
                    public void onClick2() {
                        // Deletes the message through ChatUtil, drops it from the list and passes
                        // the remaining count to the controller.
                        ChatUtil.deleteMsg(msg.content, msg._id, context);
                        msgs.remove(msg);
                        notifyDataSetChanged();

                        controller.updateClearBtn(msgs.size());
                    }

                });
                chatDialog.show();
                return true;

            }
            return false;
        }
    }

    class ReSendListener implements View.OnClickListener {
        private ChatMsg msg;

        public ReSendListener(ChatMsg msg) {
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {

            // A retry needs the handler from init and an available network; otherwise the tap is
            // ignored.
            if (mHandler != null && NetUtil.checkNet(context)) {
                // Status 0 switches the row to the spinner before the request. Received messages
                // go through ChatUtil.getVoice and own ones through ChatUtil.sendVoice, both given
                // the handler.
                msg.status = 0;
                notifyDataSetChanged();
                if (msg.isReceived) {
                    ChatUtil.getVoice(context, msg, mHandler);
                } else {
                    ChatUtil.sendVoice(context, msg, mHandler);
                }
            }
        }
    }
}

/*
 * Turns a list of chat messages into rows for an AdapterView. getView builds a fresh row for each
 * call, picking a voice, image, text or ad view by message kind, and passes in this adapter
 * together with the player, handler and controller stored by init. processDate walks the whole
 * list to cache readable times and to decide which rows show a date header. The adapter also
 * observes the player manager and switches the current voice row between animated and static
 * backgrounds as play states arrive. Voice rows built before init receive null player and handler
 * references.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.ADMessage;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.chat.ADContentView;
import com.fennovel.xiaobawang.watches.view.chat.ChatImageView;
import com.fennovel.xiaobawang.watches.view.chat.ChatTextView;
import com.fennovel.xiaobawang.watches.view.chat.ChatVoiceView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter implements PlayerObserver{

    private List<AbstractorMessage> msgs;
    private Context context;
    private final LayoutInflater inflater;
    private AudioManager am;
    private IPlayerManager playerManager;
    private Handler mHandler;
    /**
     * These animation instances are shared by all rows, so only the view that last received one
     * shows it animating.
     */
    private final AnimationDrawable audio_playing_left;
    private final AnimationDrawable audio_playing_right;
    /**
     * This row is recorded by setCurrentPlayingItem, and update changes its background on each
     * player state.
     */
    private View currentPlayingItem;
    /**
     * This is the voice view built most recently by getView, which is not necessarily the one that
     * is playing.
     */
    private ChatVoiceView mVoiceView;
    private TerminallistResult.Terminal terminal;

    private ChatViewController controller;
    /**
     * These static frames replace the animations whenever a row is not playing.
     */
    private Drawable playing_right3;
    private Drawable playing_left3;

    public ChatMessageAdapter(Context context, List<AbstractorMessage> msgs, TerminallistResult.Terminal terminal) {
        this.terminal=terminal;
        this.msgs=msgs;
        this.context=context;
        inflater=LayoutInflater.from(context);
        audio_playing_left = (AnimationDrawable) context.getResources().getDrawable(R.drawable.audio_playing_left);
        audio_playing_right = (AnimationDrawable)context.getResources().getDrawable(R.drawable.audio_playing_right);
        playing_right3= context.getResources().getDrawable(R.drawable.audio_playing_right3);
        playing_left3=  context.getResources().getDrawable(R.drawable.audio_playing_left3);
        // msgs must be non-null here, because processDate calls size() on it.
        processDate();
    }


    /**
     * The list is emptied in place, so the caller holding the same list sees it empty too. No
     * refresh is triggered.
     */
    public void cleatData(){
        msgs.clear();
    }

    /**
     * The caller's list is adopted by reference. A null list throws inside processDate.
     */
    public void setData(List<AbstractorMessage> msgs) {
        this.msgs = msgs;
        processDate();
        notifyDataSetChanged();
    }
    /**
     * Despite its name, this replaces the contents: with [a,b] held and [c] given, the held list
     * object ends up as [c].
     */
    public void addLast(List<AbstractorMessage> msgs) {
        if(this.msgs!=null){
             this.msgs.clear();
             this.msgs.addAll(msgs);
        }else{
             this.msgs=msgs;
        }
        processDate();
        notifyDataSetChanged();
    }
    /**
     * This prepends the held messages' predecessors: with [a,b] held and [c] given, the given list
     * becomes [c,a,b] and is adopted. The old list object is emptied.
     */
    public void addFirst(List<AbstractorMessage> msgs) {
        if(this.msgs!=null){
            msgs.addAll(this.msgs);
            this.msgs.clear();
        }
        this.msgs=msgs;
        processDate();
        notifyDataSetChanged();
    }

    /**
     * time is the timestamp of the last row that reset the header window. It starts at 0, so the
     * first ChatMsg always gets a header.
     */
    public void processDate(){
        long time=0;
        for(int i=0;i<msgs.size();i++){
            AbstractorMessage message=   msgs.get(i);
            if(message instanceof ChatMsg){
                ChatMsg c=((ChatMsg)message);
                // A header is shown more than 300000 ms (5 min) after the last header, not after
                // the previous message. For example, with a header at 10:00, a 10:03 message gets
                // none and a 10:06 message gets one.
                if(c.time-time>5*60*1000){
                    c.showDate=true;
                    time=c.time;
                    // The text is computed only once and then cached, so an item formatted as
                    // "today" keeps that label even after midnight.
                    if(c.displayTime==null){
                        if (DateUtils.isToday(c.time)){
                            c.displayTime=context.getString(R.string.today)+new SimpleDateFormat(" HH:mm").format(new Date(c.time));
                        }else if (ChatUtil.isYestory(c.time)){
                            c.displayTime=context.getString(R.string.yesterday)+new SimpleDateFormat(" HH:mm").format(new Date(c.time));
                        }else if (ChatUtil.isLastYear(c.time)){
                            c.displayTime=new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.time));
                        }else {
                            c.displayTime=new SimpleDateFormat("MM-dd HH:mm").format(new Date(c.time));
                        }
                    }
                }else{
                    c.showDate=false;
                }
                msgs.remove(message);
                msgs.add(i,c);
            } else if(message instanceof CustomData){
                // A CustomData row always shows its date and restarts the 5-minute window, so a
                // ChatMsg within 5 minutes after it gets no header.
                CustomData custom= (CustomData) message;
                custom.showDate=true;
                time=message.stime;
                if(custom.displayTime==null){
                    if (DateUtils.isToday(message.stime)){
                        custom.displayTime=context.getString(R.string.today)+new SimpleDateFormat(" HH:mm").format(new Date(message.stime));
                    }else if (ChatUtil.isYestory(message.stime)){
                        custom.displayTime=context.getString(R.string.yesterday)+new SimpleDateFormat(" HH:mm").format(new Date(message.stime));
                    }else if (ChatUtil.isLastYear(message.stime)){
                        custom.displayTime=new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(message.stime));
                    }else {
                        custom.displayTime=new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(message.stime));
                    }
                }
                msgs.remove(message);
                msgs.add(i,custom);
            } else{
                // Anything that is neither ChatMsg nor CustomData is cast to ADMessage, and any
                // other type throws ClassCastException. ADMessage rows restart the window but
                // their showDate flag is left untouched.
                ADMessage ad= (ADMessage) message;
                time=message.stime;
                if(ad.displayTime==null){
                    if (DateUtils.isToday(message.stime)){
                        ad.displayTime=context.getString(R.string.today)+new SimpleDateFormat(" HH:mm").format(new Date(message.stime));
                    }else if (ChatUtil.isYestory(message.stime)){
                        ad.displayTime=context.getString(R.string.yesterday)+new SimpleDateFormat(" HH:mm").format(new Date(message.stime));
                    }else if (ChatUtil.isLastYear(message.stime)){
                        ad.displayTime=new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(message.stime));
                    }else {
                        ad.displayTime=new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(message.stime));
                    }
                }
                msgs.remove(message);
                msgs.add(i,ad);
            }
        }
    }

    /**
     * Finds the first ChatMsg whose _id matches and copies status and duration onto the held
     * instance. It then re-runs date processing and refreshes. If no id matches, nothing changes.
     */
    public void updateMsg(ChatMsg msg){
        if(msgs!=null){
            for(int i=0;i<msgs.size();i++){
                AbstractorMessage message=   msgs.get(i);
                if(message instanceof ChatMsg){
                    ChatMsg c=((ChatMsg)message);
                    if(c._id.equals(msg._id)){
                        c.status=msg.status;
                        c.duration=msg.duration;
                        c.status=msg.status;
                        msgs.remove(message);
                        msgs.add(i,c);
                        processDate();
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
    /**
     * This performs the same steps as updateMsg.
     */
    public void updateMsg2(ChatMsg msg){
        if(msgs!=null){
            for(int i=0;i<msgs.size();i++){
                AbstractorMessage message=   msgs.get(i);
                if(message instanceof ChatMsg){
                    ChatMsg c=((ChatMsg)message);
                    if(c._id.equals(msg._id)){
                        c.status=msg.status;
                        c.duration=msg.duration;
                        c.status=msg.status;
                        msgs.remove(message);
                        msgs.add(i,c);
                        processDate();
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        // getCount tolerates a null list, but getItem and getView do not.
        return msgs==null?0:msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return msgs.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever messages are prepended.
        return position;
    }

    /**
     * Forces normal audio mode with the speakerphone on, and registers the adapter so that update
     * receives play states.
     */
    public void init(IPlayerManager playerManager, Handler handler, ChatViewController controller,AudioManager am) {
        this.playerManager = playerManager;
        this.mHandler = handler;
        this.controller=controller;
        this.am=am;
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        playerManager.addObserver(this);
    }


    @Override
    public void update(int state, IPlayerManager player) {
        switch (state) {
            case 1:
                // 播放中
                updatePlayingState(currentPlayingItem, true);
                break;
            // States 2 and 3 are handled identically: the animation stops and the last built voice
            // view clears its playing id. Any other value is ignored.
            case 2:
                updatePlayingState(currentPlayingItem, false);
                if(mVoiceView!=null)
                    mVoiceView.setPlayingItemIdToNull();
                break;
            case 3:
                updatePlayingState(currentPlayingItem, false);
                if(mVoiceView!=null)
                    mVoiceView.setPlayingItemIdToNull();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so every call builds a new row and overwrites mVoiceView
        // whenever a voice row is built.
        RelativeLayout view=null;
        AbstractorMessage  msg=msgs.get(position);
        if(msg instanceof  ChatMsg){
            ChatMsg temp=(ChatMsg)msg;
            // ChatMsg types 0 and 2 become voice rows, and every other type becomes an image row.
            if(temp.type==0||temp.type==2){
                mVoiceView=new ChatVoiceView(context);
                view=mVoiceView;
                mVoiceView.initView(msg,mHandler,this,playerManager,controller,am);
            }else{
                ChatImageView imgView=new ChatImageView(context);
                view=imgView;
                imgView.initView(msg,mHandler,this);
            }
        }else if(msg instanceof CustomData){
            ChatTextView textView=new ChatTextView(context,terminal,this);
            view=textView;
            textView.initView(msg);
        }else{
            ADContentView adView=new ADContentView(context,this);
            view=adView;
            adView.initView(msg);
        }
        return view;
    }

    /**
     * 播放语音的时候是否是扬声器模式
     */
    public boolean isSpeakerOn() {
        // Before any voice row exists, this defaults to true.
        return mVoiceView == null ? true : mVoiceView.getSpeakOn();
    }

    /**
     * 播放语音的item的动画
     */
    public void updatePlayingState(View view, boolean isPlaying){
        if(view != null){
            // The view's tag must hold a Boolean, true meaning a left-side bubble. A missing tag
            // throws on unboxing.
            boolean isLeft = (Boolean) view.getTag();
            if(isLeft){
                if(isPlaying){
                    // 需要播放动画
                    view.setBackgroundDrawable(audio_playing_left);
                    audio_playing_left.start();
                }else{
                    // 播放结束，清理动画
                    Drawable background = view.getBackground();
                    // The running animation is stopped before the static frame replaces it.
                    if (background instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable) background;
                        animation.stop();
                    }
                    view.setBackgroundDrawable(playing_left3);
                }
            }
            else{
                if(isPlaying){
                    // 需要播放动画
                    view.setBackgroundDrawable(audio_playing_right);
                    audio_playing_right.start();
                }else{
                    // 播放结束，清理动画
                    Drawable background = view.getBackground();
                    if (background instanceof AnimationDrawable) {
                        AnimationDrawable animation = (AnimationDrawable) background;
                        animation.stop();
                    }
                    view.setBackgroundDrawable(playing_right3);
                }
            }
        }
    }

    /**
     * The new row is reset to its static frame before it becomes the target for update. The
     * previously tracked row is not reset here.
     */
    public void setCurrentPlayingItem(View view){
        updatePlayingState(view, false);
        this.currentPlayingItem = view;
    }

    /**
     * No refresh is triggered, so the caller must call notifyDataSetChanged.
     */
    public void removeMessage(AbstractorMessage message) {
        msgs.remove(message);
    }

    public boolean isMessageListNull() {
        return msgs == null;
    }

    public void updateClearMessage() {
        // msgs must be non-null, because the controller receives its current size.
        controller.updateClearBtn(msgs.size());
    }

    /**
     * This stops any running background animation and shows the static left frame.
     */
    public void startVoiceAnimation(View recorderView) {
        Drawable background = recorderView.getBackground();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) background;
            animation.stop();
        }
        recorderView.setBackgroundDrawable(playing_left3);
    }
}

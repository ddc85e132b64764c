/*
 * Plays the tracks of one album through the Ximalaya player SDK and lists them in a list that can
 * load more pages. setupView reads the album from the launching intent, wires the list and seek
 * bar, sets up the player manager and requests page 1. Each loaded page is added to mTrackList and
 * handed to the player. Player callbacks drive the screen: onSoundSwitch records the 1-based
 * mCurrentIndex and highlights its row, and onPlayProgress moves the seek bar and, near the end of
 * the last loaded track, calls onLoadMore to fetch the next page. The request callback and these
 * listeners share mCurrentPageNum, isLoadMore and mCurrentIndex.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.MyTimerUtil;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.TrackListViewAdapter;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import common.utils.MyLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Acts as its own player status listener, list click listener and load-more listener, so every SDK
 * and list event arrives in one of the methods below.
 */
@EActivity(R.layout.activity_xmlay_play)
public class XMLYPlayActivity extends BaseActivity implements IXmPlayerStatusListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {


    @ViewById(R.id.current_title_tv)
    TextView current_title_tv;
    @ViewById(R.id.progress_sb)
    SeekBar progress_sb;
    @ViewById(R.id.program_list)
    PullRefreshListView program_listView;
    @ViewById(R.id.all_time_tv)
    TextView all_time_tv;
    @ViewById(R.id.current_time_tv)
    TextView current_time_tv;
    @ViewById(R.id.play_or_pause_btn)
    ImageButton play_or_pause_btn;
    @ViewById(R.id.sound_cover)
    SimpleDraweeView sound_cover;
    @ViewById(R.id.title_bar_terminal_icon_iv)
    ImageView title_bar_terminal_icon_iv;
    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView title_bar_terminal_name_tv;
    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;
    @ViewById(R.id.title_bar_right_iv)
    ImageView title_bar_right_iv;

    AppDefault appDefault;
    /**管理播放器对象*/
    private XmPlayerManager mPlayerManager;
    /**当前播放的专辑ID*/
    private String albumID;
    TrackListViewAdapter adapter;
    private List<Track> mTrackList;
    private int mCurrentPageNum = 1;/**初始化的页码*/
    private boolean mUpdateProgress = true;/**seekbar进度条是否要更新*/
    private int mCurPlayTrackListSize = 0;/**当前播放列表的数量*/
    private boolean isLoadMore = false;/**判断是否是加载更多*/
    long lastListenID;

    /**
     * Cover image URL from the intent; onSoundSwitch shows it for every track of the album.
     */
    private String aobumurl;

    @AfterViews
    void setupView(){
        Intent intent = getIntent();
        albumID = intent.getStringExtra("albumID");
        aobumurl = intent.getStringExtra("albumpicurl");
        // Defaults to -1 when the intent carries no lastListenID extra.
        lastListenID = intent.getLongExtra("lastListenID", -1);

        appDefault = new AppDefault();
        adapter = new TrackListViewAdapter(this);
        program_listView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so onRefresh only runs if this is enabled later;
        // scrolling to the end still calls onLoadMore.
        program_listView.setCanRefresh(false);
        program_listView.setCanLoadMore(true);
        program_listView.setOnItemClickListener(this);
        program_listView.setPullRefreshListener(this);
        progress_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                /*当seekBar手动进度改变的时候，不更新seekBar的进度*/
                mUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Turns the dragged position into a fraction for the player. For example, progress
                // 40 of max 100 seeks to 0.4 of the track.
                mPlayerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                mUpdateProgress = true;
            }
        });
        // The player manager must exist before the first page arrives, because onSuccess calls
        // playList on it.
        initXMLYPlayerManager();
        getAlbumTracks(albumID, 1);
        initTitle();
    }

    private void initTitle(){
        title_bar_title_tv.setText(getString(R.string.tk_ting));
    }

    /**
     * Requests one page of the album's tracks in ascending order. The page number goes to the SDK
     * as a string, so page 2 is sent as "2".
     */
    private void getAlbumTracks(String albumID, final int pageNum) {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", albumID);
        map.put("sort", "asc");
        map.put("page", pageNum + "");
        CommonRequest.getTracks(map, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                List<Track> trackList1 = trackList.getTracks();
                // An empty page changes nothing: the list, the adapter and the player stay as they
                // are, and only onLoadMoreComplete is called.
                program_listView.onLoadMoreComplete();
                if (trackList1.size() != 0) {
                    if (mTrackList != null) {
                        mTrackList.addAll(trackList1);
                    } else {
                        // The first non-empty page becomes mTrackList itself, and later pages are
                        // appended to that same list.
                        mTrackList = trackList1;
                    }
                    adapter.setData(trackList1);
                    adapter.notifyDataSetChanged();
                    if(!isLoadMore)
                    {
                        /**加载更多的时候不从第一条播放*/
                        mPlayerManager.playList(trackList1, 0);
                        // mCurPlayTrackListSize is the size of the loaded list. onPlayProgress
                        // compares it with the 1-based mCurrentIndex to detect the last track.
                        mCurPlayTrackListSize = trackList1.size();
                    }
                    else
                    {
                        // For a later page, the player gets the whole list and keeps its place.
                        // mCurrentIndex is 1-based, so on track 20 the player is given index 19.
                        mPlayerManager.setPlayList(mTrackList, mCurrentIndex-1);
                        mCurPlayTrackListSize = mTrackList.size();
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
                MyLogger.kLog().i(i + ":" + s);
                program_listView.onLoadMoreComplete();
                // Steps the page back only if this failed request is still the latest one. For
                // example, a load-more from page 1 to 2 that fails brings mCurrentPageNum back to
                // 1, and page 1 itself is never stepped back.
                if (isLoadMore && pageNum == mCurrentPageNum && mCurrentPageNum > 1) {
                    mCurrentPageNum--;
                }
            }
        });
    }


    @Click(R.id.title_bar_left_iv)
    void distroySee(){
        MobclickAgent.onEvent(XMLYPlayActivity.this,"XMLYPlayAct_back");
        finish();
    }

    private void initXMLYPlayerManager(){
        mPlayerManager = XmPlayerManager.getInstance(this);
        mPlayerManager.init();
        mPlayerManager.addPlayerStatusListener(this);
    }

    @Click(R.id.pre_sound_btn)
    void preSound(){
        // Nothing plays when the current track is the first one, but the click is still logged.
        if(mPlayerManager.hasPreSound()){
            mPlayerManager.playPre();
        }
        MobclickAgent.onEvent(XMLYPlayActivity.this,"XMLYPlayAct_preSound");
    }

    @Click(R.id.next_sound_btn)
    void nextSound(){
        MobclickAgent.onEvent(XMLYPlayActivity.this,"XMLYPlayAct_nextSound");
        // Unlike preSound, this does not check first whether a next track exists.
        mPlayerManager.playNext();
    }

    @Click(R.id.play_or_pause_btn)
    void playOrpause(){
        if (mPlayerManager.isPlaying()) {
            play_or_pause_btn.setSelected(false);
            // The selected state of the button marks "playing". This branch pauses playback.
            mPlayerManager.pause();
        } else {
            mPlayerManager.play();
            play_or_pause_btn.setSelected(true);
        }
        MobclickAgent.onEvent(XMLYPlayActivity.this,"XMLYPlayAct_playOrpause");
    }

    @Override
    public void onPlayStart() {
        // Player events also set the button state, so it stays right when playback starts or
        // pauses without a click.
        play_or_pause_btn.setSelected(true);
    }

    @Override
    public void onPlayPause() {
        play_or_pause_btn.setSelected(false);
    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    /**
     * 1-based position of the playing track in the player's list. It is set in onSoundSwitch and
     * is 0 before the first switch.
     */
    int mCurrentIndex = 0;
    /** Index of the track that last requested the next page near its end. */
    private int mLoadMoreTriggerIndex = -1;
    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {

        PlayableModel mCurrSound = mPlayerManager.getCurrSound();
        // Adds one to the player's 0-based index. Player index 0 gives mCurrentIndex 1, and the
        // adapter is then told to select row 0.
        mCurrentIndex = mPlayerManager.getCurrentIndex() + 1;
        if (mCurrSound != null && mCurrSound instanceof Track) {
            Track curTrack = (Track) mCurrSound;
            // The seek bar works in percent, which matches the progress that onPlayProgress
            // computes.
            progress_sb.setMax(100);
            String title = curTrack.getTrackTitle();
            current_title_tv.setText(title);
            current_title_tv.setSelected(true);
            Uri uri = Uri.parse(aobumurl);
            sound_cover.setImageURI(uri);
            adapter.setViewSelect(mCurrentIndex - 1);
        }
    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int i) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // While the user drags the bar, mUpdateProgress is false and the bar and time labels are
        // left alone. A zero duration is skipped so that the division below never divides by zero.
        if (mUpdateProgress && duration != 0) {
            /**进度条*/
            String currTime = MyTimerUtil.formatTime(currPos);
            String durationTime = MyTimerUtil.formatTime(duration);
            current_time_tv.setText(currTime);
            all_time_tv.setText(durationTime);
            // 计算当前进度
            int progress = (int) ((float) (currPos * 100) / duration);
            progress_sb.setProgress(progress);
        }


        /**判断当前是否是最后一集*/
        if(mCurrentIndex == mCurPlayTrackListSize && mCurrentIndex != mLoadMoreTriggerIndex
                && duration > 0 && currPos >= duration - 100)
        {
            mLoadMoreTriggerIndex = mCurrentIndex;
            onLoadMore();
        }
    }

    @Override
    public boolean onError(XmPlayerException e) {
        MyLogger.kLog().i(e.toString());
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of player indices: tapping position 1 plays track 0.
        mPlayerManager.play(position - 1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down inside the list's visible area, the adapter is refreshed. The event
        // still goes on to super, so normal touch handling is unchanged.
        if(event.getAction() == MotionEvent.ACTION_DOWN){

            int x = (int)event.getX();
            int y = (int)event.getY();
            Rect rec = new Rect();
            program_listView.getGlobalVisibleRect(rec);
            if(rec.contains(x, y)){
                adapter.notifyDataSetChanged();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Releases the shared player before the activity is torn down.
        XmPlayerManager.release();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Moves one page back, but never below page 1. For example, page 3 becomes 2, and page 1
        // stays 1.
        if(mCurrentPageNum - 1 <= 0){
            mCurrentPageNum = 1;
        }else{
            mCurrentPageNum --;
        }

        getAlbumTracks(albumID, mCurrentPageNum);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; a failed request steps it back.
        mCurrentPageNum++;
        getAlbumTracks(albumID, mCurrentPageNum);
        isLoadMore = true;
    }
}

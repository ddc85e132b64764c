/*
 * Runs the chat screen for one watch terminal: it lists voice messages and device notices and
 * records new voice notes with a press-and-hold button. onCreate reads the terminal from the
 * intent and builds the title bar. When external storage is mounted, it then creates the player
 * and recorder, wires the views and loads rows from the local store. Touch events, the recorder's
 * observer callbacks and delayed runnables share the flags wantRecording and touchDownMillis.
 * Which hint panel is visible decides whether a finished recording is sent or discarded. Outgoing
 * rows are stored under the user id with "@@" appended, which is how the loaders tell them apart
 * from incoming rows.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.ChatActivity;
import com.fennovel.xiaobawang.watches.bean.ADMessage;
import com.fennovel.xiaobawang.watches.bean.AbstractorMessage;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.ImageUriFactory;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AuthPhoneParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetChatImageMsgParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetTerminalAskData;
import com.fennovel.xiaobawang.watches.network.socket.request.SetAiZhiShiBlackboardDataParam;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalAskDataResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ChatListView;
import com.fennovel.xiaobawang.watches.view.CircleImageView;
import com.fennovel.xiaobawang.watches.view.FreshView;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MonitorDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;

import common.utils.MyFrontUtil;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.PermissionUtils;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 自定义的聊天界面
 */
public class ChatViewController extends ViewController implements View.OnClickListener, View.OnTouchListener,
    RecorderObserver {
  private boolean isPlusEnable = false;
  private Controller mController;
  private View recorder_hint_rl;
  private TextView recorder_hint_desc_tv;
  private View recorder_hint_progress;
  private View recorder_hint_recording_ll;
  private View recorder_hint_volume_iv;
  private View recorder_hint_cancel_iv;
  private View recorder_hint_duration_less;
  private View praise_iv;
  private FreshView recorder_btn;
  private ChatListView listview;
  private View clear_btn;
  private Uri headUri;
  private Uri terminalHeader;
  private TerminallistResult.Terminal terminal;
  private QueryUserTerminalInfoResult.Data info;
  private TerminalConfigResult.Data config;
  private AppDefault appDefault;
  private UserTerminalDefault userTerminalDefault;
  /**
   * Last countdown text set by updateDisplay, kept so showRecordingPop can restore it after the
   * cancel hint; animateShowRecordingPop resets it to null for each new recording.
   */
  private String recorderLastTime;
  /**
   * True from a permitted ACTION_DOWN until release or until the recorder reports completion; the
   * delayed runnables read it to decide whether to still act.
   */
  private boolean wantRecording;
  /**
   * Time of the press that started the gesture; the 400 ms move threshold and the 1700 ms minimum
   * length are measured from it, so they include the 200 ms start delay.
   */
  private long touchDownMillis;
  private IPlayerManager playerManager;
  private IRecorderManager recorderManager;
  private ChatMessageAdapter adapter;
  /**
   * Upper bound passed to each of the two message queries, so a load holds at most 20 voice rows
   * plus every notice row.
   */
  private static final int LIMIT = 10;
  private AudioManager am;
  /**
   * Always 0 here and passed unchanged to every ChatUtil notice loader.
   */
  private static int ISHAVEREAD = 0;
  private String header_left, header_right;
  /**
   * Number of rows last shown; it drives the clear button through updateClearBtn.
   */
  private int offset;
  private View chat_title_ear_iv;
  private static final int ANIMATION_DURATION = 200;
  private static final int ANIMATION_DELAY = 200;
  /**
   * Request codes handed to PermissionUtils for the audio and the storage permissions.
   */
  private static final int CHAT = 2, STORAGE = 3;
  NetworkModel networkModel;

  public ChatViewController(Activity context, Handler handler) {
    super(context, R.layout.activity_chat_new);
    this.mHandler = handler;
    // Created here because getDataFromDB and getUnreadMsgFromDB clear and refill these lists
    // rather than creating them.
    chatMsgList = new ArrayList<>();
    newChatMsgList = new ArrayList<>();
  }

  public boolean onCreate() {
    terminal = getIntent().getParcelableExtra("terminal");
    // The config is read twice from the same store: once kept here for the camera check and once
    // handed to the shared Controller.
    config = new TerminalDefault(terminal.terminalid).getConfig();
    mController = Controller.getInstance();
    mController.resetTerminalConfig(new TerminalDefault(terminal.terminalid).getConfig());
    appDefault = new AppDefault();
    userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
    info = userTerminalDefault.getInfo();
    networkModel = new NetworkModel();
    // The title is built before the storage check, so the back button and terminal name still work
    // when the method returns false.
    initTitle();
    // Without mounted external storage, only the hint views are shown and the method returns
    // false. The player, recorder and adapter are then never created, and onDestroy checks for
    // that.
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      findViewById(R.id.recorder_hint_rl).setVisibility(View.VISIBLE);
      findViewById(R.id.recorder_hint_duration_less).setVisibility(View.VISIBLE);
      recorder_hint_desc_tv = (TextView) findViewById(R.id.recorder_hint_desc_tv);
      recorder_hint_desc_tv.setVisibility(View.VISIBLE);
      recorder_hint_desc_tv.setText(getString(R.string.check_sdcard));
      return false;
    }
    playerManager = new PlayerManager();
    recorderManager = new RecorderManager();
    // Registering as observer routes recorder state changes into update().
    recorderManager.addObserver(this);
    // initView must run before initData, because initListView uses listview and clear_btn.
    initView();
    initData();
    return true;
  }

  private void initTitle() {
    findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        finish();
      }
    });
    TextView titleTv = (TextView) findViewById(R.id.title_bar_title_tv);
    titleTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickedView) {
        finish();
      }
    });
    titleTv.setText(getString(R.string.chat_title));
    CircleImageView terminalIconIv = (CircleImageView) findViewById(R.id.title_bar_terminal_icon_iv);
    // The terminal icon comes from ImageUtils using the terminal ids and the gender from the
    // stored user-terminal info.
    Bitmap bitmap =
        ImageUtils.getImageBitmap(context, terminal.terminalid, terminal.userterminalid, info.gender);
    terminalIconIv.setVisibility(View.VISIBLE);
    terminalIconIv.setImageBitmap(bitmap);
    TextView terminalNameTv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
    terminalNameTv.setVisibility(View.VISIBLE);
    // Passes 1 and name length plus one (1 and 4 for a three-character name), so the range starts
    // one character in and covers as many characters as the name has.
    MyFrontUtil.initTextViewText(context, terminalNameTv, info.name, context.getString(R.string.c_chat_he),
        context.getString(R.string.c_chat_chat), 1, info.name.length() + 1);
    clear_btn = (View) findViewById(R.id.clear_btn_iv);
    clear_btn.setOnClickListener(this);
  }

  private void initView() {
    recorder_btn = (FreshView) findViewById(R.id.recorder_btn);
    recorder_btn.setOnTouchListener(this);
    listview = (ChatListView) findViewById(R.id.listview);
    recorder_hint_rl = findViewById(R.id.recorder_hint_rl);
    recorder_hint_desc_tv = (TextView) findViewById(R.id.recorder_hint_desc_tv);
    recorder_hint_progress = findViewById(R.id.recorder_hint_progress);
    recorder_hint_recording_ll = findViewById(R.id.recorder_hint_recording_ll);
    recorder_hint_volume_iv = findViewById(R.id.recorder_hint_volume_iv);
    recorder_hint_cancel_iv = findViewById(R.id.recorder_hint_cancel_iv);
    recorder_hint_duration_less = findViewById(R.id.recorder_hint_duration_less);
    findViewById(R.id.p_capture_iv).setOnClickListener(this);
    findViewById(R.id.capture_iv).setOnClickListener(this);
    praise_iv = findViewById(R.id.praise_iv);
    praise_iv.setOnClickListener(this);
    chat_title_ear_iv = findViewById(R.id.chat_title_ear_iv);
    // 初始化插件功能
    initPlusFunctionView();
  }

  private void initPlusFunctionView() {
    View wcaptureView = findViewById(R.id.wcapture_lb);
    wcaptureView.setOnClickListener(this);
    // In old main mode the praise button is hidden. Otherwise it shows only when Q&A is enabled.
    // The camera check below can then still hide the capture button.
    if (mController.isOldMainMode()) {
      wcaptureView.setVisibility(View.VISIBLE);
      praise_iv.setVisibility(View.INVISIBLE);
    } else {
      if (!mController.isOldMainMode()) {
        wcaptureView.setVisibility(View.VISIBLE);
        praise_iv.setVisibility(View.VISIBLE);
        if (!mController.isQ_a_enable()) {
          praise_iv.setVisibility(View.INVISIBLE);
        }
      }
    }
    if (mController.isCamera_enable()) {
      // An empty camera setting or the literal "0@0" hides the capture button even when the camera
      // feature is enabled.
      if (TextUtils.isEmpty(config.camera) || "0@0".equals(config.camera)) {
        wcaptureView.setVisibility(View.INVISIBLE); // 未曾返回相机数据、设置相机禁用
      } else {
        wcaptureView.setOnClickListener(this);
      }
    } else {
      wcaptureView.setVisibility(View.INVISIBLE); // 照相功能不可用
    }
    recorder_btn.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_bar_left_iv:
        finish();
        break;
      case R.id.praise_iv:
      case R.id.p_capture_iv:
        praiseAction();
        break;
      case R.id.wcapture_lb:
      case R.id.capture_iv:
        // Capture asks the watch for a picture by sending through ChatActivity with a null
        // listener, so no reply is handled here; the toast only tells the user.
        GetChatImageMsgParams param = new GetChatImageMsgParams(appDefault.getUserkey(),
            appDefault.getUserid(), terminal.terminalid, appDefault.getApiUsername());
        ((ChatActivity) context).send(new SocketRequest<>(param, null));
        PromptUtil.longToast(context, context.getString(R.string.remote_camera_notice));
        break;
      case R.id.clear_btn_iv:
        new MyCommitDialog(context, getString(R.string.delete), getString(R.string.confirm_clear_message),
            new CommitDialogCallBack() {
              @Override
              public void onCommit() {
                // Both ids are cleared because outgoing rows are saved with "@@" appended to the
                // sender id (see sendVoice).
                ChatUtil.clear(appDefault.getUserid(), terminal.terminalid, context);
                ChatUtil.clear(appDefault.getUserid() + "@@", terminal.terminalid, context);
                clear_btn.setVisibility(View.INVISIBLE);
                // Empties the list on screen right away instead of reloading from the store.
                adapter.setData(new ArrayList<AbstractorMessage>());
                adapter.notifyDataSetChanged();
              }

              @Override
              public void onCancel() {
              }
            }).show();
        break;
      default:
        break;
    }
  }

  private void praiseAction() {
    // Reads the current star count first; addPraise then tries to set it one higher.
    GetTerminalAskData param = new GetTerminalAskData(appDefault.getUserid(), appDefault.getUserkey(),
        terminal.terminalid, 1);
    networkModel.loadDataFromServer(new SocketRequest<>(param, new NetworkListener<TerminalAskDataResult>() {

      @Override
      public void onError(VolleyError error) {
        MyLogger.kLog().i(error);
      }

      @Override
      public void onSuccess(TerminalAskDataResult result) {
        if (result.code == 0) {
          // The count sent is the server's current number plus one; for example 4 becomes 5 and is
          // sent.
          addPraise(result.result.currentnum + 1, result.result.reward);
        }
      }
    }));
  }

  private void addPraise(int currentnum, String reward) {
    // Five is the cap: a current count of 5 gives 6 here and shows the full-stars toast instead of
    // sending.
    if (currentnum > 5) {
      PromptUtil.toast(context, context.getString(R.string.aizhishifull_star));
    } else {
      SetAiZhiShiBlackboardDataParam param = new SetAiZhiShiBlackboardDataParam(appDefault.getUserid(),
          appDefault.getUserkey(), terminal.terminalid, 1, currentnum, reward);
      networkModel.loadDataFromServer(new SocketRequest<>(param, new NetworkListener<BasicResult>() {

        @Override
        public void onError(VolleyError error) {
          MyLogger.kLog().i(error);
        }

        @Override
        public void onSuccess(BasicResult result) {
          if (result.code == 0) {
            PromptUtil.toast(context, R.string.c_chat_prase);
          }
        }
      }));
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Recording starts only if the audio permission and both storage permissions pass;
        // otherwise wantRecording stays false and the rest of the gesture is ignored.
        if (PermissionUtils.CheckPermission(context, Manifest.permission.RECORD_AUDIO, CHAT)
            && PermissionUtils.CheckPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE)
            && PermissionUtils.CheckPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, STORAGE)) {
          // Starting 200 ms later lets a quick tap end before recording begins; the runnable
          // checks wantRecording and does nothing once the finger is up.
          recorder_btn.postDelayed(new StartRecorderRunnable(), ANIMATION_DELAY);
          wantRecording = true;
          touchDownMillis = System.currentTimeMillis();
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        if (wantRecording) {
          wantRecording = false;
          // The visible hint tells what the release means. With the recording panel showing, a
          // hold under 1700 ms counts as too short and is cancelled; a longer one is stopped and
          // sent. With the cancel icon showing, the recording is dropped.
          if (recorder_hint_recording_ll.getVisibility() == View.VISIBLE) {
            // 1700 ms counted from touch-down includes the 200 ms start delay, so about 1.5 s of
            // audio is the minimum kept.
            if (System.currentTimeMillis() - touchDownMillis < 1700) {
              showDurationLessPop();
              recorderManager.cancel();
            } else {
              showProgressPop();
              sendVoice(recorderManager.stop());
            }
            // Hints close after 400 ms unless a new press has started by then (see
            // CloseAllPopRunnable).
            recorder_btn.postDelayed(new CloseAllPopRunnable(), ANIMATION_DELAY * 2);
          } else if (recorder_hint_cancel_iv.getVisibility() == View.VISIBLE) {
            recorderManager.cancel();
            recorder_btn.postDelayed(new CloseAllPopRunnable(), ANIMATION_DELAY * 2);
          }
        }
        break;
      case MotionEvent.ACTION_MOVE:
        if (wantRecording) {
          // Moves in the first 400 ms are ignored so the hint set up by StartRecorderRunnable is
          // not replaced straight away.
          if (System.currentTimeMillis() - touchDownMillis > 400) {
            if (wantCancel(event.getY())) {
              if (recorder_hint_cancel_iv.getVisibility() != View.VISIBLE) {
                showCancelPop();
              }
            } else {
              if (recorder_hint_recording_ll.getVisibility() != View.VISIBLE) {
                showRecordingPop();
              }
            }
          }
        }
        break;
      default:
        break;
    }
    // Returning false leaves the event to the view's own touch handling.
    return false;
  }

  /**
   * Runs on the UI thread 200 ms after touch-down.
   */
  class StartRecorderRunnable implements Runnable {
    @Override
    public void run() {
      if (wantRecording) {
        playerManager.stop();
        animateShowRecordingPop();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(50);
        // When the adapter's speaker mode is off, audio is switched to normal mode with the
        // speaker on while recording; update() switches back to in-call mode when recording ends.
        if (!adapter.isSpeakerOn()) {
          am.setMode(AudioManager.MODE_NORMAL);
          am.setSpeakerphoneOn(true);
        }
        File path = new File(Constants.CHAT_PATH);
        if (!path.exists()) {
          path.mkdirs();
        }
        // Each recording goes to a new file in CHAT_PATH named by a random UUID.
        recorderManager.start(Constants.CHAT_PATH + "/" + UUID.randomUUID().toString());
      }
    }
  }

  class CloseAllPopRunnable implements Runnable {
    @Override
    public void run() {
      // Skips closing if a new press has already started, so the new recording's hint stays up.
      if (!wantRecording) {
        closeAllPop();
      }
    }
  }

  /**
   * y is relative to the touched button, so this is true only once the finger is more than 60 dp
   * above its top edge; at density 2 that means y below -120 px.
   */
  private boolean wantCancel(float y) {
    if (y + context.getResources().getDisplayMetrics().density * 60 < 0) {
      return true;
    }
    return false;
  }

  private void closeAllPop() {
    recorder_hint_rl.setVisibility(View.GONE);
    recorder_hint_desc_tv.setVisibility(View.GONE);
    recorder_hint_recording_ll.setVisibility(View.GONE);
    recorder_hint_progress.setVisibility(View.GONE);
    recorder_hint_cancel_iv.setVisibility(View.GONE);
    recorder_hint_duration_less.setVisibility(View.GONE);
  }

  private void animateShowRecordingPop() {
    recorderLastTime = null;
    recorder_hint_progress.setVisibility(View.GONE);
    recorder_hint_cancel_iv.setVisibility(View.GONE);
    recorder_hint_duration_less.setVisibility(View.GONE);
    recorder_hint_rl.setVisibility(View.VISIBLE);
    recorder_hint_recording_ll.setVisibility(View.VISIBLE);
    recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume1);
    recorder_hint_desc_tv.setText(getString(R.string.slide_up_to_cancel));
    recorder_hint_desc_tv.setVisibility(View.VISIBLE);

    // Fades and scales the hint panel in from zero over 200 ms.
    AnimatorSet as2 = new AnimatorSet();
    ObjectAnimator oa1 = ObjectAnimator.ofFloat(recorder_hint_rl, "alpha", 0, 1);
    ObjectAnimator oa2 = ObjectAnimator.ofFloat(recorder_hint_rl, "scaleX", 0, 1);
    ObjectAnimator oa3 = ObjectAnimator.ofFloat(recorder_hint_rl, "scaleY", 0, 1);
    as2.playTogether(oa1, oa2, oa3);
    as2.setDuration(ANIMATION_DURATION);
    as2.start();
  }

  private void showRecordingPop() {
    recorder_hint_cancel_iv.setVisibility(View.GONE);
    recorder_hint_recording_ll.setVisibility(View.VISIBLE);
    if (recorderLastTime != null) {
      recorder_hint_desc_tv.setText(recorderLastTime);
    } else {
      recorder_hint_desc_tv.setText(getString(R.string.slide_up_to_cancel));
    }
  }

  private void showCancelPop() {
    recorder_hint_recording_ll.setVisibility(View.GONE);
    recorder_hint_cancel_iv.setVisibility(View.VISIBLE);
    recorder_hint_desc_tv.setText(getString(R.string.release_to_cancel));
  }

  private void showDurationLessPop() {
    recorder_hint_recording_ll.setVisibility(View.GONE);
    recorder_hint_duration_less.setVisibility(View.VISIBLE);
    recorder_hint_desc_tv.setText(getString(R.string.duration_less));
  }

  private void showProgressPop() {
    recorder_hint_recording_ll.setVisibility(View.GONE);
    recorder_hint_desc_tv.setVisibility(View.GONE);
    recorder_hint_progress.setVisibility(View.VISIBLE);
  }

  public void updateDisplay(int second) {
    // The countdown text is cached even while the cancel hint is showing, so returning to the
    // recording hint brings it back.
    recorderLastTime = getString(R.string.seconds_left1) + second + getString(R.string.seconds_left2);
    if (recorder_hint_recording_ll.getVisibility() == View.VISIBLE) {
      recorder_hint_desc_tv.setText(recorderLastTime);
    }
  }

  public void updateVolume() {
    // Amplitude is bucketed in steps of 1000. For example, 9500 gives 9 and the fourth image, and
    // any value of 26000 or more falls to the default and the seventh image.
    int volume = recorderManager.getAmplitude() / 1000;
    switch (volume) {
      case 0:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume1);
        break;
      case 1:
      case 2:
      case 3:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume2);
        break;
      case 4:
      case 5:
      case 6:
      case 7:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume3);
        break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume4);
        break;
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume5);
        break;
      case 19:
      case 20:
      case 21:
      case 22:
      case 23:
      case 24:
      case 25:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume6);
        break;
      default:
        recorder_hint_volume_iv.setBackgroundResource(R.drawable.volume7);
        break;
    }
  }

  @Override
  public void update(int state, IRecorderManager mgr) {
    switch (state) {
      case 1: // 录音中
        updateVolume();
        // Handler messages 101 and 102 are removed in states 2 to 4 and in onDestroy, so none stay
        // queued after recording stops.
        mHandler.sendEmptyMessageDelayed(101, 200);
        Message m = Message.obtain();
        m.what = 102;
        // Message 102 carries the value 3 and is due 12 seconds after this state is reported.
        m.obj = 3;
        mHandler.sendMessageDelayed(m, 12000);
        break;
      case 2:
      case 3:
        mHandler.removeMessages(101);
        mHandler.removeMessages(102);
        if (!adapter.isSpeakerOn()) {
          am.setMode(AudioManager.MODE_IN_CALL);
          am.setSpeakerphoneOn(false);
        }
        break;
      // Completion reported by the recorder itself. Clearing wantRecording first makes the later
      // finger-up do nothing, so the file is not sent twice.
      case 4: // 录音完成
        mHandler.removeMessages(101);
        mHandler.removeMessages(102);
        wantRecording = false;
        if (recorder_hint_recording_ll.getVisibility() == View.VISIBLE) {
          showProgressPop();
          // Unlike the release path, the file path comes from the recorder's current file, because
          // stop() is not called here.
          sendVoice(recorderManager.getCurrentFilePath());
          recorder_btn.postDelayed(new CloseAllPopRunnable(), ANIMATION_DELAY * 2);
        } else if (recorder_hint_cancel_iv.getVisibility() == View.VISIBLE) {
          closeAllPop();
          // The cancel hint was showing, so the finished file is deleted instead of sent.
          recorderManager.deleteCurrentFile();
        }
        if (!adapter.isSpeakerOn()) {
          am.setMode(AudioManager.MODE_IN_CALL);
          am.setSpeakerphoneOn(false);
        }
        break;
      default:
        break;
    }
  }

  public void onDestroy() {
    mHandler.removeMessages(101);
    mHandler.removeMessages(102);
    // Null checks cover the case where onCreate returned early and these were never built.
    if (playerManager != null) {
      playerManager.release();
    }
    if (recorderManager != null) {
      recorderManager.release();
    }
    if (adapter != null) {
      // am is only read when adapter exists; both are set in initData, so they are either both set
      // or both null.
      if (!adapter.isSpeakerOn()) {
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
      }
    }
  }

  private void sendVoice(String path) {
    // A null path from the recorder is skipped silently.
    if (path != null) {
      ChatMsg msg = new ChatMsg();
      // The "@@" suffix marks the row as outgoing; processChatMsg strips it again when the row is
      // loaded.
      msg.from = appDefault.getUserid() + "@@";
      msg.to = terminal.terminalid;
      msg.time = System.currentTimeMillis();
      msg.content = path;
      // Own messages are stored as already read. Only the store is written here; the list is not
      // refreshed.
      msg.isread = 1;
      ChatUtil.saveMsg(msg, context.getContentResolver());
    }
  }

  public void updateMsg(ChatMsg msg) {
    ChatUtil.updateMsg(msg, context);
    adapter.updateMsg(msg);
  }

  public void updateMsg2(ChatMsg msg) {
    ChatUtil.updateMsg2(msg, context);
    // Type 3 rows are marked read in the store and on the object before the adapter gets them.
    if (msg.type == 3) {// 写已读未读
      ChatUtil.markRead(msg._id, context);
      msg.isread = 1;
    }
    adapter.updateMsg2(msg);
  }

  private void initData() {
    // The user's own saved header is used if there is one. Otherwise the user-terminal header is
    // used, as a file if it exists on disk or else as an asset.
    header_right = new UserDefault(appDefault.getUserid()).getHeader();
    if (header_right != null) {
      headUri = ImageUriFactory.getUri(header_right);
    } else {
      header_right = userTerminalDefault.getHeader();
      if (new File(header_right).exists()) {
        headUri = ImageUriFactory.getFileUri(header_right);
      } else {
        headUri = ImageUriFactory.getAssetsUri(header_right);
      }
    }
    header_left = ImageUtils.getHeader(context, terminal.terminalid, terminal.userterminalid, info.gender);
    terminalHeader = ImageUriFactory.getFileUri(header_left);
    // am must be set before getDataFromDB, because that ends in initListView, which passes am to
    // the adapter.
    am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    // Runs last because processChatMsg uses header_left, terminalHeader and headUri set above.
    getDataFromDB();
  }

  private void initListView(int offset) {
    // A new adapter is built on every full reload, including after anthPhone.
    adapter = new ChatMessageAdapter(context, chatMsgList, terminal);
    adapter.init(playerManager, mHandler, this, am);
    listview.setAdapter(adapter);
    // offset is the row count, so this selects the last row; for 12 rows it selects index 11, and
    // for an empty list the index is -1.
    listview.setSelection(offset - 1);
    listview.smoothScrollToPosition(offset - 1);
    listview.setCanRefresh(true);
    listview.setPullRefreshListener(new ChatListView.PullRefreshListener() {
      @Override
      public void onRefresh() {
        loadMore();
      }
    });
    if (offset != 0) {
      clear_btn.setVisibility(View.VISIBLE);
    }
    this.offset = offset;
    updateClearBtn(this.offset);
  }

  public void updateClearBtn(int offset) {
    if (offset > 0) {
      clear_btn.setVisibility(View.VISIBLE);
    } else {
      clear_btn.setVisibility(View.INVISIBLE);
    }
  }

  public void showEar() {
    chat_title_ear_iv.setVisibility(View.VISIBLE);
  }

  public void hideEar() {
    chat_title_ear_iv.setVisibility(View.INVISIBLE);
  }

  /**
   * Queries the latest rows again and replaces the adapter's rows with them. The clear button is
   * shown and offset becomes the adapter's count.
   */
  public void onNewMsg() {
    // Re-queries the newest rows from offset 0 with the same LIMIT, as getDataFromDB does, so the
    // result is not limited to unread rows.
    getUnreadMsgFromDB();
    if (!newChatMsgList.isEmpty()) {
      adapter.addLast(newChatMsgList);
      // Scrolls to the index of the last fetched row, counted in the fetched list rather than the
      // adapter.
      listview.setSelection(newChatMsgList.size() - 1);
      listview.smoothScrollToPosition(newChatMsgList.size() - 1);
      offset = adapter.getCount();
      clear_btn.setVisibility(View.VISIBLE);
    }
  }

  public void anthPhone(final CustomData data, final int isauth) {
    ((ChatActivity) context).showProgress();
    EventBus.getDefault().post(new StringMessage("15", terminal.terminalid));
    // networkModel is created in onCreate; this guard covers a call made before it.
    if (networkModel == null) {
      networkModel = new NetworkModel();
    }
    networkModel.loadDataFromServer(new SocketRequest<BasicResult>(
        new AuthPhoneParams(appDefault.getUserkey(), appDefault.getUserid(), data.phone, data.imei, isauth,
            data.logid), new NetworkListener<BasicResult>() {
      @Override
      public void onError(VolleyError error) {
        ((ChatActivity) context).hideProgress();
        PromptUtil.toast(context, getString(R.string.network_error));
      }

      @Override
      public void onSuccess(BasicResult result) {
        ((ChatActivity) context).hideProgress();
        if (result.code == 0) {
          PromptUtil.toast(context, getString(R.string.main_operate_success));
          // On success the row is marked read and the user's choice isauth is stored. Any non-zero
          // code stores the status 3 instead.
          ChatUtil.markRead(data, context);
          ChatUtil.processLocalAuthPhoneData(data.logid, data.imei, data.phone, isauth, context, terminal);
        } else {
          ChatUtil.processLocalAuthPhoneData(data.logid, data.imei, data.phone, 3, context, terminal);
        }
        // Reloads every row and rebuilds the list and adapter, so the stored status shows at once.
        getDataFromDB();
        adapter.setData(chatMsgList);
      }
    }));
  }

  // ///////////////////////////////////////加载更多处理///////////////////////////////
  private class LoadMoreRunnalbe implements Runnable {
    @Override
    public void run() {
      listview.onRefreshComplete();
    }
  }

  /**
   * Only ends the pull-refresh indicator after one second; no query runs here, so the rows shown
   * stay as they were.
   */
  private void loadMore() {
    listview.postDelayed(new LoadMoreRunnalbe(), 1000);
  }

  List<AbstractorMessage> chatMsgList;
  List<AbstractorMessage> newChatMsgList;
  private Handler mHandler;

  private List<ChatMsg> processChatMsg(List<ChatMsg> msgs) {
    for (ChatMsg msg : msgs) {
      // Type 3 rows with status 2 that are still unread get marked read in the store as they load.
      if (msg.type == 3 && msg.status == 2 && msg.isread == 0) {// 写已读未读
        ChatUtil.markRead(msg._id, context);
      }
      // A row is incoming when it is addressed to the user id and its sender has no "@@". Incoming
      // rows get the terminal's header; every other row gets the user's header.
      if (msg.to.equals(appDefault.getUserid()) && !msg.from.contains("@@")) {
        msg.isReceived = true;
        msg.picPath = header_left;
        msg.headUri = terminalHeader;
        // Rows not in status 2 are retried when loaded: with a network they get status 0 and the
        // voice is fetched, and without one they get status 1. Outgoing rows follow the same rule
        // below but are sent instead.
        if (msg.status != 2) {
          if (NetUtil.checkNet(context)) {
            msg.status = 0;
            ChatUtil.getVoice(context, msg, mHandler);
          } else {
            msg.status = 1;
          }
        }
      } else {
        msg.picPath = header_right;
        // After a WeChat login the avatar is the WeChat head URL instead of the local headUri.
        if (appDefault.getLoginByWX()) {
          msg.headUri = Uri.parse(appDefault.getWXUserHeadUrl());
        } else {
          msg.headUri = headUri;
        }
        if (msg.from.contains("@@")) {
          // Strips the two-character marker; for example "123@@" becomes "123".
          msg.from = msg.from.substring(0, msg.from.length() - 2);
        }
        if (msg.status != 2) {
          if (NetUtil.checkNet(context)) {
            msg.status = 0;
            ChatUtil.sendVoice(context, msg, mHandler);
          } else {
            msg.status = 1;
          }
        }
      }
    }
    return msgs;
  }

  private void getDataFromDB() {
    if (chatMsgList.size() != 0) {
      chatMsgList.clear();
    }
    // Two queries, one per sender id form, each capped at LIMIT. The notice and ad rows after them
    // are added whole before everything is sorted by time.
    List<ChatMsg> msgs = ChatUtil.queryMsg(appDefault.getUserid(), terminal.terminalid, LIMIT, 0, context);
    chatMsgList.addAll(processChatMsg(msgs));
    List<ChatMsg> msgs2 = ChatUtil.queryMsg(appDefault.getUserid() + "@@", terminal.terminalid, LIMIT, 0, context);
    chatMsgList.addAll(processChatMsg(msgs2));
    List<CustomData> ownerMsgs = ChatUtil.getOwnerChangeData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(ownerMsgs);
    List<CustomData> ischargerData = ChatUtil.getIsChagerData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(ischargerData);
    List<CustomData> isLowbatData = ChatUtil.getIsLowbatData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(isLowbatData);
    List<CustomData> pushFencingData = ChatUtil.getPushFencingData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(pushFencingData);
    List<CustomData> sosmsgData = ChatUtil.getSosmsgData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(sosmsgData);
    List<CustomData> authPassMsgs = ChatUtil.getAuthPassData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(authPassMsgs);
    List<CustomData> authPhoneMsgs = ChatUtil.getAuthPhoneData(context, appDefault.getUserid(), terminal.terminalid,
        info.name, ISHAVEREAD);
    chatMsgList.addAll(authPhoneMsgs);
    List<CustomData> detachMsgs = ChatUtil.getDetachmsgData(context, terminal, appDefault, info, ISHAVEREAD);
    chatMsgList.addAll(detachMsgs);
    List<ADMessage> adMsgs = ChatUtil.getADmsgData(context);// 广告
    chatMsgList.addAll(adMsgs);
    // sort returns a new list and empties the old one, so the field now points at the sorted list.
    chatMsgList = sort(chatMsgList);
    // Rebuilds the adapter with the new row count as offset.
    initListView(chatMsgList.size());
  }

  private void getUnreadMsgFromDB() {
    if (newChatMsgList.size() != 0) {
      newChatMsgList.clear();
    }
    List<ChatMsg> msgs = ChatUtil.queryMsg(appDefault.getUserid(), terminal.terminalid, LIMIT, 0, context);
    newChatMsgList.addAll(processChatMsg(msgs));
    List<ChatMsg> msgs2 = ChatUtil.queryMsg(appDefault.getUserid() + "@@", terminal.terminalid, LIMIT, 0, context);
    newChatMsgList.addAll(processChatMsg(msgs2));
    List<CustomData> ownerMsgs = ChatUtil.getOwnerChangeData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(ownerMsgs);
    List<CustomData> ischargerData = ChatUtil.getIsChagerData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(ischargerData);
    List<CustomData> isLowbatData = ChatUtil.getIsLowbatData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(isLowbatData);
    List<CustomData> pushFencingData = ChatUtil.getPushFencingData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(pushFencingData);
    List<CustomData> sosmsgData = ChatUtil.getSosmsgData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(sosmsgData);
    List<CustomData> authPassMsgs = ChatUtil.getAuthPassData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(authPassMsgs);
    List<CustomData> authPhoneMsgs = ChatUtil.getAuthPhoneData(context, appDefault.getUserid(), terminal.terminalid,
        info.name, ISHAVEREAD);
    newChatMsgList.addAll(authPhoneMsgs);
    List<CustomData> detachMsgs = ChatUtil.getDetachmsgData(context, terminal, appDefault, info, ISHAVEREAD);
    newChatMsgList.addAll(detachMsgs);
    List<ADMessage> adMsgs = ChatUtil.getADmsgData(context);// 广告
    newChatMsgList.addAll(adMsgs);
    newChatMsgList = sort(newChatMsgList);
  }

  // 按 stime 升序排序，并清空传入的列表
  private List<AbstractorMessage> sort(List<AbstractorMessage> chatMsgList) {
    List<AbstractorMessage> msgs = new ArrayList<AbstractorMessage>();
    // Selection sort: each pass takes the smallest stime and moves it to the result. Because the
    // minimum is replaced only on a strictly greater stime, equal times keep their order; stimes
    // 5, 3a, 3b come out 3a, 3b, 5. Cost grows with the square of the row count.
    while (!chatMsgList.isEmpty()) {
      AbstractorMessage minMsg = chatMsgList.get(0);
      for (int i = 1; i < chatMsgList.size(); i++) {
        AbstractorMessage msg = chatMsgList.get(i);
        if (minMsg.stime > msg.stime) {
          minMsg = msg;
        }
      }
      chatMsgList.remove(minMsg);
      msgs.add(minMsg);
    }
    // The loop has already emptied the list; the clear keeps the emptied-input rule explicit.
    chatMsgList.clear();
    return msgs;
  }

  private MonitorDialog monitorDialog;

}

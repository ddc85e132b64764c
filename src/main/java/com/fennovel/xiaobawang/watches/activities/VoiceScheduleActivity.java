/*
 * Screen that lists voice reminders for the current terminal and lets the user add one by holding
 * a button and speaking. setupViews runs once the views are bound. It configures the title bar and
 * list, creates the speech model and the schedule model, and subscribes to both. Schedule lists go
 * to bindData; each understood speech result either opens VoiceScheduleCommitActivity_ or shows an
 * error. One popup, created on first use and then reused, shows the recording, waiting and warning
 * images. Deletes from the title icon or a long press go through voiceScheduleModel, and both
 * models are destroyed in onDestroy.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.SpeechUnderstanderModel;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.VoiceScheduleAdapter;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.VoiceScheduleModel;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.HoldSpeakButton;
import com.fennovel.xiaobawang.watches.view.RecyclerItemClickListener;
import com.fennovel.xiaobawang.watches.view.dialog.CommitDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyCommitDialog;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import common.utils.DensityUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@EActivity(R.layout.activity_voice_schedule)
public class VoiceScheduleActivity extends BaseActivity {

    @ViewById(R.id.root)
    View rootView;//父容器
    @ViewById(R.id.title_bar_right_iv)
    ImageView title_bar_right_iv;//右边删除图标
    @ViewById(R.id.bg_iv)
    View bg_iv;//背景图
    @ViewById(R.id.add_voice_schedule_btn)
    HoldSpeakButton add_voice_schedule_btn;//添加提醒
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Elapsed-realtime timestamp of the last accepted press start; onStart and onEnd both compare
     * the current time against it using a 500 ms threshold.
     */
    long startTimeMillis;

    TerminallistResult.Terminal terminal;
    SpeechUnderstanderModel speechUnderstanderModel;
    VoiceScheduleModel voiceScheduleModel;
    VoiceScheduleAdapter adapter;

    /**
     * Created by the first showRecognizerDialog and reused after that; pop_iv is set at the same
     * moment, so both stay null until the first press.
     */
    private PopupWindow popupWindow;
    private ImageView pop_iv;


    @Click(R.id.title_bar_left_iv)
    void finishActivity(){

        MobclickAgent.onEvent(this, "VoiceScheduleAct_back");
        finish();
    }

    @Click(R.id.title_bar_right_iv)
    void deleteAll() {
        new MyCommitDialog(this, getString(R.string.remind_delete_notice_title), getString(R.string.remind_delete_notice_content),
                new CommitDialogCallBack() {
                    @Override
                    public void onCommit() {
                        voiceScheduleModel.clear();
                        MobclickAgent.onEvent(VoiceScheduleActivity.this, "VoiceScheduleAct_delete");
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }


    @AfterViews
    void setupViews() {

        terminal = getTerminal();
        // terminal is dereferenced immediately, so getTerminal must return a non-null terminal for
        // this screen to open.
        setupTitleIcon(new UserTerminalDefault(terminal.userterminalid).getInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.remind));

        // Reads the theme's title_delete_btn drawable into the right icon, which stays INVISIBLE
        // until bindData receives a non-empty list; the TypedArray is recycled right after
        // reading.
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.title_delete_btn});
        title_bar_right_iv.setVisibility(View.INVISIBLE);
        title_bar_right_iv.setImageDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Only long presses act, by asking whether to delete that row; a plain tap does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                showDeleteDialog(position);
            }
        }));

        speechUnderstanderModel = new SpeechUnderstanderModel(this);
        voiceScheduleModel = new VoiceScheduleModel(terminal.terminalid);

        // Every list the model emits is rendered again through bindData, including the first one
        // that creates the adapter.
        voiceScheduleModel.getVoiceSchedule().subscribe(new Action1<List<VoiceSchedule>>() {
            @Override
            public void call(List<VoiceSchedule> voiceSchedules) {
                bindData(voiceSchedules);
            }
        });

        add_voice_schedule_btn.setOnHoldSpeakListener(new HoldSpeakButton.OnHoldSpeakListener() {
            @Override
            public void onStart() {
                // Debounce: a start within 500 ms of the last accepted start is ignored. Example:
                // starts at 1000 ms and 1300 ms keep startTimeMillis at 1000, and only the first
                // opens the popup and starts listening.
                long curTimeMillis = SystemClock.elapsedRealtime();
                if (curTimeMillis - startTimeMillis < 500)
                    return;
                startTimeMillis = curTimeMillis;
                showRecognizerDialog();
                speechUnderstanderModel.start();
            }

            @Override
            public void onEnd() {
                long curTimeMillis = SystemClock.elapsedRealtime();
                // A hold longer than 500 ms since the accepted start is treated as finished speech
                // and stopped for understanding; a release after, say, 300 ms is treated as
                // accidental, so listening is cancelled and the popup hidden.
                if (curTimeMillis - startTimeMillis > 500) {
                    showUnderstanderDialog();
                    speechUnderstanderModel.stop();
                } else {
                    hideRecognizerDialog();
                    speechUnderstanderModel.cancel();
                }
            }


            @Override
            public void onCancel() {
                hideRecognizerDialog();
                speechUnderstanderModel.cancel();
            }
        });

        // A null result means nothing was understood: the warning image is shown and the popup
        // closes 200 ms later. Otherwise the popup closes and the terminal and parsed reminder go
        // to the commit screen as intent extras.
        speechUnderstanderModel.onUnderstanderResult().subscribe(new Action1<VoiceSchedule>() {
            @Override
            public void call(VoiceSchedule voiceSchedule) {
                if (voiceSchedule == null) {
                    showErrorDialog();
                } else {
                    hideRecognizerDialog();
                    Intent intent = new Intent(VoiceScheduleActivity.this, VoiceScheduleCommitActivity_.class);
                    intent.putExtra("terminal", terminal);
                    intent.putExtra("voiceSchedule", voiceSchedule);
                    startActivity(intent);
                }
            }
        });

        // The permission is requested at the end of setup; the answer is not checked here.
        checkPermission();
    }

    /**
     * position is captured at the long press and turned into an id through the adapter only when
     * the user confirms.
     */
    private void showDeleteDialog(final int position) {
        new MyCommitDialog(this, getString(R.string.remind_delete_notice_title), getString(R.string.remind_delete_notice_content), new CommitDialogCallBack() {
            @Override
            public void onCommit() {
                voiceScheduleModel.delete(adapter.getId(position));
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void showRecognizerDialog() {
        if (popupWindow == null) {
            View view = View.inflate(this, R.layout.reai_recognizer_pop, null);
            pop_iv = (ImageView) view.findViewById(R.id.pop_iv);
            // Square popup 180 dp per side, converted to pixels for the screen density; the final
            // false makes the window non-focusable.
            int width = DensityUtil.dip2px(this, 180.0F);
            int height = width;
            popupWindow = new PopupWindow(view, width, height, false);
        }
        // The image is reset on every show, because an earlier press may have left the waiting or
        // warning image.
        pop_iv.setImageResource(R.drawable.voice_full);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void hideRecognizerDialog() {
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    private void showUnderstanderDialog() {
        // Only swaps the image while the popup is showing; if it is already dismissed, nothing
        // happens.
        if (popupWindow != null && popupWindow.isShowing())
            pop_iv.setImageResource(R.drawable.waiting);
    }

    private void showErrorDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            pop_iv.setImageResource(R.drawable.warning);
            // The dismiss is delayed 200 ms and run on the main thread, so the warning image stays
            // visible briefly before the window closes.
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            popupWindow.dismiss();
                        }
                    });
        }
    }

    private void bindData(List<VoiceSchedule> voiceSchedules) {
        // A null or empty list hides the delete icon, shows the background image and always allows
        // adding.
        if (voiceSchedules == null || voiceSchedules.isEmpty()) {
            title_bar_right_iv.setVisibility(View.INVISIBLE);
            bg_iv.setVisibility(View.VISIBLE);
            add_voice_schedule_btn.setEnabled(true);
        } else {
            title_bar_right_iv.setVisibility(View.VISIBLE);
            bg_iv.setVisibility(View.INVISIBLE);
            // Five or more reminders disable the add button: with 4 items it stays enabled, and
            // with 5 it is disabled.
            if (voiceSchedules.size() >= 5)
                add_voice_schedule_btn.setEnabled(false);
            else
                add_voice_schedule_btn.setEnabled(true);
        }
        // The adapter is created once, on the first emission even if that list is empty; later
        // lists replace its data via changeData.
        if (adapter == null) {
            adapter = new VoiceScheduleAdapter(voiceSchedules, LayoutInflater.from(this));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.changeData(voiceSchedules);
        }
    }




    @Override
    protected void onDestroy() {
        // Both models are created in setupViews and released here before super.onDestroy, so
        // setupViews must have run first.
        speechUnderstanderModel.destroy();
        voiceScheduleModel.destroy();
        super.onDestroy();
    }

    private void checkPermission() {
        // Runtime permission requests only apply from API 23; below that, RECORD_AUDIO is granted
        // at install time.
        if (Build.VERSION.SDK_INT < 23)
            return;

        RxPermissions.getInstance(this)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean hasPermission) {
                    }
                });
    }

}

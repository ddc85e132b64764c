/*
 * Lets the user review and edit a voice reminder for one watch terminal, then send it. The
 * reminder and the terminal arrive as intent extras. setupViews fills the title, button, time and
 * content views, and subscribes once to the speech synthesizer. Pressing send copies the edited
 * text back into the reminder and starts synthesis. The synthesizer's callback converts the
 * resulting PCM file to AMR and passes it to sendToServer, which uploads it and then deletes the
 * audio file. onDestroy releases the synthesizer and any upload subscription still pending.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.Button;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.Pcm2Amr;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.SpeechSynthesizerModel;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.VoiceScheduleModel;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.EditDialogCallBack;
import com.fennovel.xiaobawang.watches.view.dialog.MyDateTimePickerDialog2;
import com.fennovel.xiaobawang.watches.view.dialog.MyEditDialog3;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyFrontUtil;
import common.utils.PromptUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.functions.Action1;

@EActivity(R.layout.activity_voice_schedule_commit)
public class VoiceScheduleCommitActivity extends BaseActivity {

    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView title_bar_terminal_name_tv;

    @ViewById(R.id.send_to_watch_btn)
    Button send_to_watch_btn;

    @ViewById(R.id.date_time_tv)
    TextView date_time_tv;

    @ViewById(R.id.content_tv)
    TextView content_tv;

    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @Extra("voiceSchedule")
    VoiceSchedule voiceSchedule;

    /**
     * Created in setupViews and used by sendToWatch and onDestroy, so both rely on setupViews
     * having run first.
     */
    SpeechSynthesizerModel synthesizerModel;

    /**
     * Held only so that onDestroy can cancel an upload still pending when the activity closes.
     */
    private Subscription subscription;

    /**
     * Cached profile of this terminal: its name labels the title and the button, and its relation
     * is sent along with the reminder.
     */
    private QueryUserTerminalInfoResult.Data info;


    @AfterViews
    void setupViews() {

        info = new UserTerminalDefault(terminal.userterminalid).getInfo();
        setupTitleIcon(info, terminal.terminalid, terminal.userterminalid, getString(R.string.remind_new_one));

        // The last two arguments are offsets spanning the name's length, 1 to name.length()+1
        // here, so 1 to 5 for a four-character name; the button below shifts the same span to
        // start at 3.
        MyFrontUtil.initTextViewText(this, title_bar_terminal_name_tv, info.name, getString(R.string.r_new_begin), getString(R.string.r_new_end), 1, info.name.length() + 1);
        MyFrontUtil.initTextViewText(this, send_to_watch_btn, info.name, getString(R.string.v_commit_begin), getString(R.string.v_commit_end), 3, info.name.length() + 3);

        date_time_tv.setText(voiceSchedule.datetime);

        content_tv.setText(voiceSchedule.content);

        synthesizerModel = new SpeechSynthesizerModel(this);
        // Subscribed once here, so each later send only calls start; every outcome of this
        // callback either goes on to sendToServer or hides the progress that sendToWatch showed.
        synthesizerModel.onSynthesizerCompleted().subscribe(new Action1<String>() {
            @Override
            public void call(String filePath) {

                if (filePath != null) {

                    // A null result means the conversion failed, and the reminder is then not
                    // sent.
                    String amrPath = Pcm2Amr.convert(filePath);

                    if (amrPath != null) {


                        voiceSchedule.filePath = amrPath;


                        sendToServer();

                    } else {

                        hideProgress();
                        PromptUtil.toast(getApplicationContext(), getString(R.string.failed_to_send));
                    }

                    // The PCM file is not needed after conversion, so it is deleted whether or not
                    // conversion succeeded.
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                } else {

                    hideProgress();
                    PromptUtil.toast(getApplicationContext(), getString(R.string.failed_to_send));
                }
            }
        });

    }


    private void sendToServer() {

        // The terminal id and info.relation travel with the reminder, whose filePath now points at
        // the AMR file.
        subscription = VoiceScheduleModel.sendVoiceSchedule(voiceSchedule, terminal.terminalid, info.relation)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {

                        hideProgress();

                        // A null reply leaves the screen open so the user can try again.
                        if (s == null) {
                            PromptUtil.toast(getApplicationContext(), getString(R.string.failed));
                        } else {

                            // OUT_OF_LIMIT still counts as a reply: the user is warned, yet the
                            // event is posted and the screen closes as for any other non-null
                            // reply.
                            if ("OUT_OF_LIMIT".equals(s)) {
                                PromptUtil.toast(getApplicationContext(), getString(R.string.too_much_to_delete));
                            }

                            EventBus.getDefault().post(new StringMessage("18"));
                            finish();
                        }

                        //删除amr文件
                        File file = new File(voiceSchedule.filePath);
                        // Runs for every reply, null or not, so each attempt's AMR file is
                        // removed.
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                });
    }


    @Click(R.id.title_bar_left_iv)
    void finishActivity() {

        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_back");

        finish();
    }


    @Click(R.id.send_to_watch_btn)
    void sendToWatch() {

        showProgress();

        // The dialogs change only the text views, so their current text is copied into the
        // reminder here, before synthesis reads the content.
        voiceSchedule.datetime = date_time_tv.getText().toString();
        voiceSchedule.content = content_tv.getText().toString();

        // Synthesis works from the content text, and its completion arrives in the callback set up
        // in setupViews.
        synthesizerModel.start(voiceSchedule.content);

        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_send");
    }


    @Click(R.id.voice_schedule_datetime_rl)
    void showSetDatetimeDialog() {
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_date");
        // Strips dashes, spaces and colons so the picker receives only the digits of the shown
        // date-time.
        String datetime = date_time_tv.getText().toString().replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
        new MyDateTimePickerDialog2(this, null, datetime, 4, date_time_tv).show();
    }

    @Click(R.id.voice_schedule_content_rl)
    void showSetContentDialog() {
        MobclickAgent.onEvent(this, "VoiceScheduleCommitAct_content");

        String content = content_tv.getText().toString();
        // The dialog opens with the current content and writes the user's input straight back to
        // content_tv; the tag argument is not used.
        new MyEditDialog3(this, getString(R.string.remind_content), new EditDialogCallBack() {
            @Override
            public void inputOver(String txt, String tag) {
                content_tv.setText(txt);
            }
        }, content).show();
    }


    @Override
    protected void onDestroy() {
        // Releases the synthesizer and cancels a pending upload before the superclass teardown, so
        // the upload callback is not delivered after the activity is gone.
        synthesizerModel.destroy();
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        super.onDestroy();
    }
}

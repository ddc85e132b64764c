/*
 * Subclass of VoiceScheduleCommitActivity that carries out the setup its annotations describe. It
 * reads the terminal and voiceSchedule extras from the intent, inflates the layout, looks up the
 * annotated views, attaches the click handlers and then calls setupViews. onCreate fixes the
 * order: extras are injected and this object is registered as the view listener before the
 * superclass onCreate, and setContentView then triggers onViewChanged. IntentBuilder_ builds the
 * intent that starts this activity, writing the extras under the same keys that injectExtras_
 * reads.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleCommitActivity_
    extends VoiceScheduleCommitActivity
    implements HasViews, OnViewChangedListener
{

    public final static String TERMINAL_EXTRA = "terminal";
    public final static String VOICE_SCHEDULE_EXTRA = "voiceSchedule";
    /**
     * Per-instance notifier; every setContentView overload fires it, so the views are bound again
     * whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only around init_ and the superclass onCreate, so
        // the registration in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires onViewChanged, which binds the views and runs setupViews, so
        // the extras are already in place when setupViews reads terminal and voiceSchedule.
        setContentView(R.layout.activity_voice_schedule_commit);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong view type fails only
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VoiceScheduleCommitActivity_.IntentBuilder_ intent(Context context) {
        return new VoiceScheduleCommitActivity_.IntentBuilder_(context);
    }

    public static VoiceScheduleCommitActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VoiceScheduleCommitActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        date_time_tv = ((TextView) hasViews.internalFindViewById(R.id.date_time_tv));
        content_tv = ((TextView) hasViews.internalFindViewById(R.id.content_tv));
        title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
        send_to_watch_btn = ((Button) hasViews.internalFindViewById(R.id.send_to_watch_btn));
        // These views are needed only for click binding, so they stay local.
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_voice_schedule_datetime_rl = hasViews.internalFindViewById(R.id.voice_schedule_datetime_rl);
        View view_voice_schedule_content_rl = hasViews.internalFindViewById(R.id.voice_schedule_content_rl);
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.finishActivity();
                }

            }
            );
        }
        if (view_voice_schedule_datetime_rl!= null) {
            view_voice_schedule_datetime_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.showSetDatetimeDialog();
                }

            }
            );
        }
        if (view_voice_schedule_content_rl!= null) {
            view_voice_schedule_content_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.showSetContentDialog();
                }

            }
            );
        }
        // The send button is both a field and a click target, so its field is reused here rather
        // than looked up again.
        if (send_to_watch_btn!= null) {
            send_to_watch_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleCommitActivity_.this.sendToWatch();
                }

            }
            );
        }
        // Called last, after every view field and click handler is set.
        setupViews();
    }

    private void injectExtras_() {
        // With no extras bundle, or with a key absent, the field keeps its current value, which is
        // null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
            if (extras_.containsKey(VOICE_SCHEDULE_EXTRA)) {
                voiceSchedule = ((VoiceSchedule) extras_.getParcelable(VOICE_SCHEDULE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so the fields follow the new intent; views that setupViews
        // already filled are not refreshed.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoiceScheduleCommitActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoiceScheduleCommitActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context, and keeps the fragment so that the
         * result is delivered to it.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VoiceScheduleCommitActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the fragment first, then an Activity context; a plain Context cannot receive a
            // result, so it falls back to startActivity and requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the terminal under the key that injectExtras_ reads; voiceSchedule below does the
         * same with its own key.
         */
        public VoiceScheduleCommitActivity_.IntentBuilder_ terminal(TerminallistResult.Terminal terminal) {
            return super.extra(TERMINAL_EXTRA, terminal);
        }

        public VoiceScheduleCommitActivity_.IntentBuilder_ voiceSchedule(VoiceSchedule voiceSchedule) {
            return super.extra(VOICE_SCHEDULE_EXTRA, voiceSchedule);
        }

    }

}

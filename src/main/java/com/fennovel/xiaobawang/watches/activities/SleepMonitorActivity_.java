/*
 * Concrete activity through which the parent's view binding and click wiring run. onCreate injects
 * the terminal extra and sets the layout; that content change triggers onViewChanged, which looks
 * up every view, attaches the click handlers and finally calls afterView. Because afterView is
 * reached only from onViewChanged, it always sees bound views and an injected terminal.
 * IntentBuilder_ starts this screen, storing the terminal under the same key that injectExtras_
 * reads.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SleepMonitorActivity_
    extends SleepMonitorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView overload fires it so onViewChanged runs once a
     * layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Key shared by IntentBuilder_.terminal and injectExtras_.
     */
    public final static String TERMINAL_EXTRA = "terminal";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ registers this activity as
        // its listener, then restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after registration fires notifyViewChanged, which binds the views and
        // then calls afterView.
        setContentView(R.layout.activity_sleep_monitor);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before the layout is set, so terminal is ready when afterView runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is in place, so setting content in any way
        // rebinds the views.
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

    public static SleepMonitorActivity_.IntentBuilder_ intent(Context context) {
        return new SleepMonitorActivity_.IntentBuilder_(context);
    }

    public static SleepMonitorActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SleepMonitorActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the current layout; the click listeners below are attached
        // only when their view is found.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        recyclerView_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.recyclerView_rl));
        locus_today_btn = ((TextView) hasViews.internalFindViewById(R.id.locus_today_btn));
        deep_sleep_time_tv = ((TextView) hasViews.internalFindViewById(R.id.deep_sleep_time_tv));
        shallow_sleep_time_tv = ((TextView) hasViews.internalFindViewById(R.id.shallow_sleep_time_tv));
        full_sleep_time_tv = ((TextView) hasViews.internalFindViewById(R.id.full_sleep_time_tv));
        wide_awake_time_tv = ((TextView) hasViews.internalFindViewById(R.id.wide_awake_time_tv));
        fall_asleep_time_tv = ((TextView) hasViews.internalFindViewById(R.id.fall_asleep_time_tv));
        wake_up_time_tv = ((TextView) hasViews.internalFindViewById(R.id.wake_up_time_tv));
        begin_time_tv_0 = ((TextView) hasViews.internalFindViewById(R.id.begin_time_tv_0));
        end_time_tv_0 = ((TextView) hasViews.internalFindViewById(R.id.end_time_tv_0));
        locus_date_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.locus_date_rl));
        right_iv_btn = ((ImageButton) hasViews.internalFindViewById(R.id.right_iv_btn));
        left_iv_btn = ((ImageButton) hasViews.internalFindViewById(R.id.left_iv_btn));
        sleep_time_tv = ((TextView) hasViews.internalFindViewById(R.id.sleep_time_tv));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepMonitorActivity_.this.goback();
                }

            }
            );
        }
        if (locus_today_btn!= null) {
            locus_today_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepMonitorActivity_.this.queryHeartRate();
                }

            }
            );
        }
        if (left_iv_btn!= null) {
            left_iv_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepMonitorActivity_.this.preveriousDay();
                }

            }
            );
        }
        if (right_iv_btn!= null) {
            right_iv_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SleepMonitorActivity_.this.nextDay();
                }

            }
            );
        }
        // Runs last, so every field assigned above is set before the activity's own setup code
        // uses it.
        afterView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no terminal key, terminal keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                this.terminal = ((TerminallistResult.Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so a newly set intent replaces the terminal.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SleepMonitorActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult uses it to decide who starts the
         * activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SleepMonitorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SleepMonitorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is preferred so the result returns to it; an Activity context starts
            // for a result with any stored options; any other context starts without a request
            // code, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the terminal as a Parcelable extra under TERMINAL_EXTRA and returns this builder
         * for chaining.
         */
        public SleepMonitorActivity_.IntentBuilder_ terminal(TerminallistResult.Terminal terminal) {
            return super.extra(TERMINAL_EXTRA, terminal);
        }

    }

}

/*
 * Extends VoiceScheduleActivity to inflate its layout, bind the five annotated view fields, attach
 * the back and delete-all clicks, and offer intent builders. onCreate registers this activity with
 * its own notifier, runs super.onCreate and then sets the content view. Each setContentView
 * overload fires the notifier, which calls onViewChanged and, from there, setupViews.
 * IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.HoldSpeakButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VoiceScheduleActivity_
    extends VoiceScheduleActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overrides fire, so that onViewChanged binds
     * views after inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current only while init_ and super.onCreate run, so the
        // registration goes to it; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields and everything setupViews builds, including both models, exist only after
        // this call, so super.onCreate cannot use them.
        setContentView(R.layout.activity_voice_schedule);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong view type fails where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static VoiceScheduleActivity_.IntentBuilder_ intent(Context context) {
        return new VoiceScheduleActivity_.IntentBuilder_(context);
    }

    public static VoiceScheduleActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VoiceScheduleActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs each time the notifier fires; a second setContentView would call setupViews again
        // and create new models and subscriptions.
        rootView = hasViews.internalFindViewById(R.id.root);
        title_bar_right_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_right_iv));
        bg_iv = hasViews.internalFindViewById(R.id.bg_iv);
        add_voice_schedule_btn = ((HoldSpeakButton) hasViews.internalFindViewById(R.id.add_voice_schedule_btn));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        // The back button is kept only as a local, and its handler is attached only when the id
        // exists in the layout.
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleActivity_.this.finishActivity();
                }

            }
            );
        }
        if (title_bar_right_iv!= null) {
            title_bar_right_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VoiceScheduleActivity_.this.deleteAll();
                }

            }
            );
        }
        // setupViews uses rootView, the title icon, bg_iv, the hold button and recyclerView, so it
        // runs after all of them are assigned.
        setupViews();
    }

    /**
     * Builds the launch intent for VoiceScheduleActivity_; given a fragment, it keeps it so
     * results return to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VoiceScheduleActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VoiceScheduleActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VoiceScheduleActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With no fragment and a context that is not an Activity, the activity is started with
            // startActivity, and requestCode is ignored.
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

    }

}

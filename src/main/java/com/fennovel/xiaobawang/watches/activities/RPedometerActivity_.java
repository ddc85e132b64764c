/*
 * Subclass of RPedometerActivity that finds the layout's views, assigns them to the @ViewById
 * fields, wires the back button to goback and then calls setupView. onCreate registers this object
 * on its own OnViewChangedNotifier and then sets the layout. Every setContentView override fires
 * that notifier, so onViewChanged runs each time the content is set. refresh is redirected to the
 * UI thread. IntentBuilder_ builds intents that start this class from a Context or a support
 * Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.CircleProgressBar;

import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RPedometerActivity_ extends RPedometerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier on which this activity registers itself as the view-changed listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so listeners registered
        // in that window go to this activity's notifier; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, and so setupView, while
        // still inside onCreate and before onStart uses the presenter.
        setContentView(R.layout.activity_pedometer_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier's listeners look up views by id on this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so a later call binds the fields again and runs
        // setupView again. addContentView, used for the floating label, is not overridden and does
        // not notify.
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

    public static RPedometerActivity_.IntentBuilder_ intent(Context context) {
        return new RPedometerActivity_.IntentBuilder_(context);
    }

    public static RPedometerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RPedometerActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        circle_steps_cpb = ((CircleProgressBar) hasViews.internalFindViewById(R.id.circle_steps_cpb));
        date_tv = ((TextView) hasViews.internalFindViewById(R.id.date_tv));
        calorie_tv = ((TextView) hasViews.internalFindViewById(R.id.calorie_tv));
        distance_tv = ((TextView) hasViews.internalFindViewById(R.id.distance_tv));
        weak_tv_07 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_07));
        weak_tv_06 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_06));
        weak_tv_05 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_05));
        weak_tv_04 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_04));
        weak_tv_03 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_03));
        weak_tv_02 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_02));
        weak_tv_01 = ((TextView) hasViews.internalFindViewById(R.id.weak_tv_01));
        step_progressbar_07 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_07));
        step_progressbar_06 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_06));
        step_progressbar_05 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_05));
        step_progressbar_04 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_04));
        step_progressbar_03 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_03));
        step_progressbar_02 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_02));
        step_progressbar_01 = ((ProgressBar) hasViews.internalFindViewById(R.id.step_progressbar_01));
        parent_rl_01 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_01));
        parent_rl_02 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_02));
        parent_rl_03 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_03));
        parent_rl_04 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_04));
        parent_rl_05 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_05));
        parent_rl_06 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_06));
        parent_rl_07 = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent_rl_07));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        title_bar_terminal_icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_terminal_icon_iv));
        title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
        ana_root_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.ana_root_rl));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        // The click listener is set only if the back view exists in the layout.
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RPedometerActivity_.this.goback();
                }

            }
            );
        }
        // setupView runs last, after every field above has been assigned.
        setupView();
    }

    @Override
    public void refresh(final Map<String,Integer> stepMap) {
        // Passes the body to the UI thread through UiThreadExecutor with an empty id and no delay,
        // so refresh can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RPedometerActivity_.super.refresh(stepMap);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RPedometerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RPedometerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result goes back to it.
            super(fragment.getActivity(), RPedometerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity and gets the result. From an
            // Activity, ActivityCompat passes the request code and any options. From any other
            // context, a plain startActivity is used and the request code goes unused.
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

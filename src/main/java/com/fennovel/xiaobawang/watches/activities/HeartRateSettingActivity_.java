/*
 * Subclass of HeartRateSettingActivity that the app actually starts. It reads the terminal extra,
 * sets the layout, looks up every annotated view, wires the click handlers and then calls
 * setupViews. onCreate runs init_ before super.onCreate, so the extras are injected and the class
 * is registered as a view listener first. setContentView then fires onViewChanged, which binds the
 * views and runs setupViews. IntentBuilder_ builds the intent that opens the screen and carries
 * the terminal under the same key the parent reads.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.heartrate.HeartRateBar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeartRateSettingActivity_ extends HeartRateSettingActivity
    implements HasViews, OnViewChangedListener {

    public static final String TERMINAL_EXTRA = "terminal";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active only around init_ and super.onCreate, so
        // registerOnViewChangedListener adds the activity to its own notifier. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the override below, which binds
        // the views and calls setupViews.
        setContentView(com.fennovel.xiaobawang.watches.R.layout.activity_heart_rate_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies only after the layout is in place, so the lookups in
     * onViewChanged find the new views.
     */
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

    public static HeartRateSettingActivity_.IntentBuilder_ intent(Context context) {
        return new HeartRateSettingActivity_.IntentBuilder_(context);
    }

    public static HeartRateSettingActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new HeartRateSettingActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds every view field by id and attaches click listeners that call the parent's handlers. A
     * view missing from the layout stays null and gets no listener. setupViews runs last, after
     * every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        begin_time_tv = ((TextView) hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.begin_time_tv));
        end_time_tv = ((TextView) hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.end_time_tv));
        heart_rate_bar = ((HeartRateBar) hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.heart_rate_bar));
        time_period_tv = ((TextView) hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.time_period_tv));
        auto_rate_switch_iv = ((ImageView) hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.auto_rate_switch_iv));
        title_bar_right_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_right_iv));
        View view_title_back_iv = hasViews.internalFindViewById(R.id.title_back_iv);

        if (title_bar_right_iv != null) {
            title_bar_right_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateSettingActivity_.this.saveSettings();
                }
            });
        }

        if (view_title_back_iv != null) {
            view_title_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateSettingActivity_.this.goFinish();
                }
            });
        }

        if (begin_time_tv != null) {
            begin_time_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateSettingActivity_.this.setBeginTime();
                }
            });
        }

        if (end_time_tv != null) {
            end_time_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateSettingActivity_.this.setEndTime();
                }
            });
        }

        if (auto_rate_switch_iv != null) {
            auto_rate_switch_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateSettingActivity_.this.openSwitch();
                }
            });
        }

        setupViews();
    }

    /**
     * Without extras, or without the key, terminal keeps its previous value, which is null on
     * first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    /**
     * Injects the extras again whenever the intent is replaced, so terminal follows the newest
     * intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HeartRateSettingActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HeartRateSettingActivity_.class);
        }

        /**
         * The fragment's activity becomes the context, and the fragment is kept so that results
         * return to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HeartRateSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start. A builder made from a fragment starts through that fragment.
         * Otherwise an Activity context starts through ActivityCompat with the last options. Any
         * other context uses plain startActivity, which ignores requestCode and returns no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Stores the terminal as a parcelable extra under TERMINAL_EXTRA.
         */
        public HeartRateSettingActivity_.IntentBuilder_ terminal(TerminallistResult.Terminal terminal) {
            return super.extra(TERMINAL_EXTRA, terminal);
        }

    }

}

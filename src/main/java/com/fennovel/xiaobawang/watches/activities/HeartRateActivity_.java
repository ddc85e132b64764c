/*
 * Subclass of HeartRateActivity that reads the terminal extra, finds the heart-rate screen's
 * views, binds their clicks and offers an intent builder that carries the terminal. In onCreate
 * its own notifier is made current while init_ registers this activity and injects extras, and the
 * prior notifier is restored after super.onCreate. Setting activity_heart_rate then fires
 * onViewChanged. That method assigns the inherited view fields, wires five click targets to their
 * handlers and calls setupViews last.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.chatline.MyLineChartView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HeartRateActivity_
        extends HeartRateActivity
        implements HasViews, OnViewChangedListener {
    public final static String TERMINAL_EXTRA = "terminal";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate and before any view callback, so
        // terminal is set by the time setupViews reads terminal.terminalid. An intent without it
        // leaves terminal null, and setupViews then throws.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the prior notifier is restored; this call leads to onViewChanged and then
        // setupViews.
        setContentView(R.layout.activity_heart_rate);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast inferred from the caller. The casts in onViewChanged also fail at runtime
        // if a layout id points to a different view type.
        return (T) findViewById(id);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned first because setupViews, called at the end, uses chart,
        // recyclerView, locus_today_btn and title_bar_right_iv directly.
        chart = (MyLineChartView) hasViews.internalFindViewById(R.id.chart);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        locus_date_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.locus_date_rl);
        locus_today_btn = (TextView) hasViews.internalFindViewById(R.id.locus_today_btn);
        title_bar_right_iv = (ImageView) hasViews.internalFindViewById(R.id.title_bar_right_iv);
        // Views with no field are looked up only to attach listeners. A missing id yields null,
        // and that listener is skipped.
        View view_heart_rate_btn_iv = hasViews.internalFindViewById(R.id.heart_rate_btn_iv);
        View view_title_back_iv = hasViews.internalFindViewById(R.id.title_back_iv);
        if (view_heart_rate_btn_iv != null) {
            view_heart_rate_btn_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateActivity_.this.remoteQueryHeartRate();
                }
            });
        }
        if (view_title_back_iv != null) {
            view_title_back_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateActivity_.this.goFinish();
                }
            });
        }
        if (title_bar_right_iv != null) {
            title_bar_right_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateActivity_.this.goSettings();
                }
            });
        }
        if (locus_today_btn != null) {
            locus_today_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateActivity_.this.queryHeartRate();
                }
            });
        }
        View view_sleep_monitor_tv = hasViews.internalFindViewById(R.id.sleep_monitor_tv);
        if (view_sleep_monitor_tv != null) {
            view_sleep_monitor_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeartRateActivity_.this.goSleepMonitor();
                }
            });
        }
        setupViews();
    }

    private void injectExtras_() {
        // With no extras, or no terminal key, terminal keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads terminal from the new intent. The presenter built in setupViews keeps the id it
        // was created with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, HeartRateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HeartRateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch comes first. Otherwise an Activity context uses the last options,
            // and a plain Context starts the activity with requestCode ignored.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the terminal under TERMINAL_EXTRA, where injectExtras_ reads it back as a
         * Parcelable.
         */
        public IntentBuilder_ terminal(TerminallistResult.Terminal terminal) {
            return super.extra(TERMINAL_EXTRA, terminal);
        }

    }

}

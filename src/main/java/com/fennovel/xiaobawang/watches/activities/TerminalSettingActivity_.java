/*
 * Binds the terminal-settings screen's layout to the view fields and click actions of
 * TerminalSettingActivity. It also moves updateTitle onto the main thread and supplies a builder
 * for launching the screen. onCreate briefly makes this instance's notifier current, registers the
 * activity, runs the superclass onCreate, restores the previous notifier and sets the layout. Each
 * setContentView variant then triggers onViewChanged, which fills the fields, wires the listeners
 * and ends with setupViews.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerminalSettingActivity_ extends TerminalSettingActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier. init_ registers this activity on it, and notifyViewChanged in the
     * setContentView overrides is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose init_. init_ registers on whichever notifier is current, so
        // calling it after the restore would attach the activity to the previous notifier, and
        // this screen's views would never bind.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null throughout super.onCreate. They are first populated when this
        // call fires the notifier.
        setContentView(R.layout.activity_terminal_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Because each overload notifies afterwards, a second call rebinds the fields,
        // re-registers the click listeners and runs setupViews again.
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

    /**
     * The intent targets this subclass, so launching through it runs the view binding and the
     * main-thread updateTitle below.
     */
    public static TerminalSettingActivity_.IntentBuilder_ intent(Context context) {
        return new TerminalSettingActivity_.IntentBuilder_(context);
    }

    public static TerminalSettingActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TerminalSettingActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkbill_btn = (Button) hasViews.internalFindViewById(R.id.checkbill_btn);
        silence_btn = (Button) hasViews.internalFindViewById(R.id.silence_btn);
        alarm_btn = (View) hasViews.internalFindViewById(R.id.alarm_btn);
        location_mode_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.location_mode_rl);
        volume_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.volume_rl);
        alarm_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.alarm_rl);
        search_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.search_rl);
        fencing_btn = (Button) hasViews.internalFindViewById(R.id.fencing_btn);
        icon_iv = (ImageView) hasViews.internalFindViewById(R.id.icon_iv);
        name_tv = (TextView) hasViews.internalFindViewById(R.id.name_tv);
        number_tv = (TextView) hasViews.internalFindViewById(R.id.number_tv);
        // Field names and ids differ here. title_terminal_icon_iv and title_terminal_name_tv use
        // title_bar_terminal_* ids, and title_bar_right_iv below is bound to
        // set_title_bar_right_iv.
        title_terminal_icon_iv = (ImageView) hasViews.internalFindViewById(R.id.title_bar_terminal_icon_iv);
        title_terminal_name_tv = (TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv);
        alarm_name_tv = (TextView) hasViews.internalFindViewById(R.id.alarm_name_tv);
        title_bar_title_tv = (TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv);
        number_tv2 = (TextView) hasViews.internalFindViewById(R.id.number_tv2);
        poweroff_track_devide_view = (View) hasViews.internalFindViewById(R.id.poweroff_track_devide_view);
        alarm_volume_view = (View) hasViews.internalFindViewById(R.id.alarm_volume_view);
        power_reset_track_divide = (View) hasViews.internalFindViewById(R.id.power_reset_track_divide);
        loc_watch_line = (View) hasViews.internalFindViewById(R.id.loc_watch_line);
        search_loc_line = (View) hasViews.internalFindViewById(R.id.search_loc_line);
        power_reset_rl = (View) hasViews.internalFindViewById(R.id.power_reset_rl);
        remind_btn = (Button) hasViews.internalFindViewById(R.id.remind_btn);
        check_bill_rl = (RelativeLayout) hasViews.internalFindViewById(R.id.check_bill_rl);
        detach_rl = (View) hasViews.internalFindViewById(R.id.detach_rl);
        detach_alarm_view = (View) hasViews.internalFindViewById(R.id.detach_alarm_view);
        title_bar_right_iv = (ImageView) hasViews.internalFindViewById(R.id.set_title_bar_right_iv);
        m_manage_remote_off_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_remote_off_tv);
        m_manage_remote_reboot_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_remote_reboot_tv);
        m_manage_track_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_track_tv);
        m_manage_location_mode_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_location_mode_tv);
        m_manage_bill_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_bill_tv);
        m_manage_volume_tv = (TextView) hasViews.internalFindViewById(R.id.m_manage_volume_tv);
        detach_name_tv = (TextView) hasViews.internalFindViewById(R.id.detach_name_tv);
        set_time_rl = (View) hasViews.internalFindViewById(R.id.set_time_rl);
        // Locals, because these views are needed only to attach click listeners and are not kept.
        View view_pop_endcall_rl = (View) hasViews.internalFindViewById(R.id.pop_endcall_rl);
        View view_pop_reset_rl = (View) hasViews.internalFindViewById(R.id.pop_reset_rl);
        View view_title_bar_left_iv = (View) hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_terminal_info_rl = (View) hasViews.internalFindViewById(R.id.terminal_info_rl);
        View view_shutdown_rl = (View) hasViews.internalFindViewById(R.id.shutdown_rl);
        if (title_bar_right_iv != null) {
            title_bar_right_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.showSetPopWindow();
                }
            });
        }
        // pop_endcall_rl and pop_reset_rl are looked up in the activity's own content view, so
        // these listeners attach only if activity_terminal_setting holds those ids.
        if (view_pop_endcall_rl != null) {
            view_pop_endcall_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.dismissWindowAndEndCall();
                }
            });
        }
        if (view_pop_reset_rl != null) {
            view_pop_reset_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.dismissWindowAndReset();
                }
            });
        }
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.finishActivity();
                }
            });
        }
        if (view_terminal_info_rl != null) {
            view_terminal_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.setTerminalInfo();
                }
            });
        }
        if (detach_rl != null) {
            detach_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.setDetachFunction();
                }
            });
        }
        if (remind_btn != null) {
            remind_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.family();
                }
            });
        }
        if (fencing_btn != null) {
            fencing_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.fencing();
                }
            });
        }
        if (view_shutdown_rl != null) {
            view_shutdown_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.shutdown();
                }
            });
        }
        if (power_reset_rl != null) {
            power_reset_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.resetWatch();
                }
            });
        }
        if (search_rl != null) {
            search_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.search();
                }
            });
        }
        // Both checkbill_btn and check_bill_rl lead to checkbill, so a change to that action
        // affects both entry points.
        if (checkbill_btn != null) {
            checkbill_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.checkbill();
                }
            });
        }
        if (check_bill_rl != null) {
            check_bill_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.checkbill();
                }
            });
        }
        if (silence_btn != null) {
            silence_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.silence();
                }
            });
        }
        if (location_mode_rl != null) {
            location_mode_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.locationMode();
                }
            });
        }
        // Both alarm_rl and alarm_btn lead to watchAlarm, each guarded separately, so either one
        // may be absent.
        if (alarm_rl != null) {
            alarm_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.watchAlarm();
                }
            });
        }
        if (alarm_btn != null) {
            alarm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.watchAlarm();
                }
            });
        }
        if (volume_rl != null) {
            volume_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.watchVolume();
                }
            });
        }
        if (set_time_rl != null) {
            set_time_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalSettingActivity_.this.watchTime();
                }
            });
        }
        // Runs only after every field and listener is assigned, so setupViews sees fully bound
        // views.
        setupViews();
    }

    @Override
    void updateTitle() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The explicit super call is required, because calling updateTitle() here would
                // reach this override again and keep queuing new tasks.
                TerminalSettingActivity_.super.updateTitle();
            }
        }, 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<TerminalSettingActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TerminalSettingActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the intent's context and keeps the fragment so the
         * result can be delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TerminalSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

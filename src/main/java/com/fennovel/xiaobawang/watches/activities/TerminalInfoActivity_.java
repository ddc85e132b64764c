/*
 * Binds the terminal-info screen's layout to the view fields and click actions of
 * TerminalInfoActivity, and supplies a builder for launching the screen. onCreate makes this
 * instance's OnViewChangedNotifier the current one, registers the activity on it and runs the
 * superclass onCreate. It then restores the earlier notifier and sets the layout. Every
 * setContentView variant fires the notifier, whose callback onViewChanged looks up each view,
 * attaches listeners and finally calls setupViews. The nested IntentBuilder_ starts the activity
 * from a context or a support fragment.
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
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TerminalInfoActivity_ extends TerminalInfoActivity implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance only, so notifications reach the listeners registered on it and no
     * other activity's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current static one and returns
        // the one it displaced. Registrations made before the restore below, including any made
        // during super.onCreate, land on this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring before setContentView keeps later, unrelated registrations off this notifier.
        // Binding does not depend on it, since setContentView notifies through the field directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate, so view fields are still unbound while the superclass
        // onCreate runs. This call triggers onViewChanged and is what first fills them.
        setContentView(R.layout.activity_terminal_info);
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
        // Notifying only after super.setContentView lets onViewChanged see the new hierarchy.
        // Calling any overload again rebinds every field, reattaches the listeners and runs
        // setupViews a second time.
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
     * The builder's intent targets this subclass rather than TerminalInfoActivity, so a launch
     * such as intent(context).start() goes through the binding here.
     */
    public static TerminalInfoActivity_.IntentBuilder_ intent(Context context) {
        return new TerminalInfoActivity_.IntentBuilder_(context);
    }

    public static TerminalInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new TerminalInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        phone_number_tv = (TextView) hasViews.internalFindViewById(R.id.phone_number_tv);
        terminal_relation_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_relation_tv);
        setting_center_name_tv = (TextView) hasViews.internalFindViewById(R.id.setting_center_name_tv);
        relation_tv = (TextView) hasViews.internalFindViewById(R.id.relation_tv);
        birthday_tv = (TextView) hasViews.internalFindViewById(R.id.birthday_tv);
        gender_tv = (TextView) hasViews.internalFindViewById(R.id.gender_tv);
        height_tv = (TextView) hasViews.internalFindViewById(R.id.height_tv);
        weight_tv = (TextView) hasViews.internalFindViewById(R.id.weight_tv);
        setting_center_head_iv = (ImageView) hasViews.internalFindViewById(R.id.setting_center_head_iv);
        title_bar_title_tv = (TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv);
        phone_number_tv_2 = (TextView) hasViews.internalFindViewById(R.id.phone_number_tv_2);
        number_describe_tv = (TextView) hasViews.internalFindViewById(R.id.number_describe_tv);
        terminal_qrcode_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_qrcode_tv);
        terminal_gender_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_gender_tv);
        terminal_birthday_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_birthday_tv);
        terminal_hight_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_hight_tv);
        terminal_weight_tv = (TextView) hasViews.internalFindViewById(R.id.terminal_weight_tv);
        View view_icon_edit_btn = (View) hasViews.internalFindViewById(R.id.icon_edit_btn);
        View view_setting_center_name_edit_btn = (View) hasViews.internalFindViewById(R.id.setting_center_name_edit_btn);
        View view_title_bar_left_iv = (View) hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_phone_info_rl = (View) hasViews.internalFindViewById(R.id.phone_info_rl);
        View view_qrcode_info_rl = (View) hasViews.internalFindViewById(R.id.qrcode_info_rl);
        View view_relation_info_rl = (View) hasViews.internalFindViewById(R.id.relation_info_rl);
        View view_birthday_info_rl = (View) hasViews.internalFindViewById(R.id.birthday_info_rl);
        View view_gender_info_rl = (View) hasViews.internalFindViewById(R.id.gender_info_rl);
        View view_height_info_rl = (View) hasViews.internalFindViewById(R.id.height_info_rl);
        View view_weight_info_rl = (View) hasViews.internalFindViewById(R.id.weight_info_rl);
        if (setting_center_head_iv != null) {
            setting_center_head_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setTerminalHead();
                }
            });
        }
        if (view_icon_edit_btn != null) {
            view_icon_edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setTerminalHead();
                }
            });
        }
        if (view_setting_center_name_edit_btn != null) {
            view_setting_center_name_edit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setTerminalName();
                }
            });
        }
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.back();
                }
            });
        }
        if (view_phone_info_rl != null) {
            view_phone_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setPhoneNumber();
                }
            });
        }
        if (view_qrcode_info_rl != null) {
            view_qrcode_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.showQRCode();
                }
            });
        }
        if (view_relation_info_rl != null) {
            view_relation_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setRelation();
                }
            });
        }
        if (view_birthday_info_rl != null) {
            view_birthday_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setBirthday();
                }
            });
        }
        if (view_gender_info_rl != null) {
            view_gender_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setGender();
                }
            });
        }
        if (view_height_info_rl != null) {
            view_height_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setHeight();
                }
            });
        }
        if (view_weight_info_rl != null) {
            view_weight_info_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TerminalInfoActivity_.this.setWeight();
                }
            });
        }
        // Called last, once every field and listener is in place, so setupViews can rely on the
        // bound views.
        setupViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<TerminalInfoActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TerminalInfoActivity_.class);
        }

        /**
         * The fragment's host activity serves as the intent's context, and the fragment is kept so
         * that startForResult can route the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TerminalInfoActivity_.class);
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

/*
 * Concrete subclass of AppSettingActivity that carries out the annotation-declared wiring at
 * runtime: it binds the @ViewById fields, attaches click listeners for the @Click methods and then
 * calls setupViews once a content view is set. onCreate installs this instance's
 * OnViewChangedNotifier while the base onCreate runs, registering this activity as its listener,
 * and every setContentView override fires that notifier, which calls onViewChanged. IntentBuilder_
 * builds intents that start this class from a Context or a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSettingActivity_
    extends AppSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView override notifies it, and this activity is its
     * only registered listener in the shown code.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers on whichever notifier is current, so the swap makes it land on
        // onViewChangedNotifier_; restoring the previous notifier afterwards leaves other
        // components' notifiers untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so fields are bound, listeners attached and setupViews run
        // only after BaseActivity's onCreate has finished.
        setContentView(R.layout.activity_app_setting);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        
    }

    /**
     * Every overload notifies, so replacing the content view rebinds all fields, reattaches
     * listeners and reruns setupViews.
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

    public static AppSettingActivity_.IntentBuilder_ intent(Context context) {
        return new AppSettingActivity_.IntentBuilder_(context);
    }

    public static AppSettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AppSettingActivity_.IntentBuilder_(fragment);
    }

    /**
     * An id missing from the layout leaves its field null, and listeners are attached only to
     * non-null views. Rows that have no field, such as userinfo_rl and exit_account, are looked up
     * as locals just to receive listeners.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        username_tv = ((TextView) hasViews.internalFindViewById(R.id.username_tv));
        about_rl = hasViews.internalFindViewById(R.id.about_rl);
        user_nickname_tv = ((TextView) hasViews.internalFindViewById(R.id.user_nickname_tv));
        help_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.help_rl));
        old_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.old_rl));
        user_header_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.user_header_iv));
        user_manu_line_v = hasViews.internalFindViewById(R.id.user_manu_line_v);
        bing_phone_rl = hasViews.internalFindViewById(R.id.bing_phone_rl);
        show_bind_phone_account_tv = ((TextView) hasViews.internalFindViewById(R.id.show_bind_phone_account_tv));
        show_no_bind_phone_account_tv = ((TextView) hasViews.internalFindViewById(R.id.show_no_bind_phone_account_tv));
        wx_gg_rl = hasViews.internalFindViewById(R.id.wx_gg_rl);
        wx_gg_line = hasViews.internalFindViewById(R.id.wx_gg_line);
        View view_userinfo_rl = hasViews.internalFindViewById(R.id.userinfo_rl);
        View view_offline_map_rl = hasViews.internalFindViewById(R.id.offline_map_rl);
        View view_notification_rl = hasViews.internalFindViewById(R.id.notification_rl);
        View view_unbind_phone_rl = hasViews.internalFindViewById(R.id.unbind_phone_rl);
        View view_graphics_lock_rl = hasViews.internalFindViewById(R.id.graphics_lock_rl);
        View view_exit_account = hasViews.internalFindViewById(R.id.exit_account);
        if (view_userinfo_rl!= null) {
            view_userinfo_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.userInfo();
                }

            }
            );
        }
        if (view_offline_map_rl!= null) {
            view_offline_map_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.offlineMap();
                }

            }
            );
        }
        if (view_notification_rl!= null) {
            view_notification_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.notifycationSetting();
                }

            }
            );
        }
        if (view_unbind_phone_rl!= null) {
            view_unbind_phone_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.unBind();
                }

            }
            );
        }
        if (view_graphics_lock_rl!= null) {
            view_graphics_lock_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.setGestureLock();
                }

            }
            );
        }
        if (about_rl!= null) {
            about_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.about();
                }

            }
            );
        }
        if (view_exit_account!= null) {
            view_exit_account.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.exit();
                }

            }
            );
        }
        if (help_rl!= null) {
            help_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.help();
                }

            }
            );
        }
        if (old_rl!= null) {
            old_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.old_rl();
                }

            }
            );
        }
        if (bing_phone_rl!= null) {
            bing_phone_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.bindPhoneAccount();
                }

            }
            );
        }
        if (wx_gg_rl!= null) {
            wx_gg_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.startWXGG();
                }

            }
            );
        }
        if (show_bind_phone_account_tv!= null) {
            show_bind_phone_account_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.showBindPhone();
                }

            }
            );
        }
        if (show_no_bind_phone_account_tv!= null) {
            show_no_bind_phone_account_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppSettingActivity_.this.showNoBindPhone();
                }

            }
            );
        }
        // Last, because setupViews dereferences the fields bound above.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AppSettingActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; its presence decides which path startForResult
         * takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AppSettingActivity_.class);
        }

        /**
         * Uses fragment.getActivity() as the context, so the fragment must be attached when the
         * builder is made.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AppSettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the result goes to that fragment; with an Activity context,
         * ActivityCompat starts it with lastOptions; any other context uses plain startActivity,
         * so requestCode is dropped and no result comes back.
         */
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

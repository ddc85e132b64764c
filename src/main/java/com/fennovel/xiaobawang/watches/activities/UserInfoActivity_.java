/*
 * Extends UserInfoActivity to bind its layout views, attach row click handlers and provide intent
 * builders for starting it. During onCreate it makes its own OnViewChangedNotifier the current one
 * so init_ can register this activity as a listener, then restores the previous notifier. Each
 * setContentView overload fires that notifier, which calls onViewChanged. onViewChanged looks up
 * views by id, assigns the superclass fields, wires the six rows to the superclass change methods
 * and finally calls setupViews. The static intent methods return IntentBuilder_, which launches
 * the activity from a Context or a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_
    extends UserInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: registration during onCreate adds this activity to it, and the
     * setContentView overrides fire it so onViewChanged runs once views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current before init_ so the static registration lands on it; the
        // previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated only here, after super.onCreate, so the view fields are still
        // null while the superclass onCreate runs.
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the type T is chosen by the caller, so a view of the wrong type fails
        // with ClassCastException where the result is assigned, not inside this method.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView is what drives onViewChanged; notifying before it
        // would look up views that are not inflated yet.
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

    public static UserInfoActivity_.IntentBuilder_ intent(Context context) {
        return new UserInfoActivity_.IntentBuilder_(context);
    }

    public static UserInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new UserInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every notifyViewChanged, that is on each setContentView call, so a second call
        // rebinds the fields, attaches new listeners and calls setupViews again.
        user_header_iv = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.user_header_iv));
        user_name_tv = ((TextView) hasViews.internalFindViewById(R.id.user_name_tv));
        user_account_tv = ((TextView) hasViews.internalFindViewById(R.id.user_account_tv));
        user_gender_tv = ((TextView) hasViews.internalFindViewById(R.id.user_gender_tv));
        user_age_tv = ((TextView) hasViews.internalFindViewById(R.id.user_age_tv));
        user_city_tv = ((TextView) hasViews.internalFindViewById(R.id.user_city_tv));
        user_name_rl = hasViews.internalFindViewById(R.id.user_name_rl);
        phone_number_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.phone_number_rl));
        user_header_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.user_header_rl));
        head_arrow = ((ImageView) hasViews.internalFindViewById(R.id.head_arrow));
        nick_arrow = ((ImageView) hasViews.internalFindViewById(R.id.nick_arrow));
        phone_arrow = ((ImageView) hasViews.internalFindViewById(R.id.phone_arrow));
        // These three rows are kept only as locals because they are needed just to attach click
        // listeners.
        View view_user_age_rl = hasViews.internalFindViewById(R.id.user_age_rl);
        View view_user_gender_rl = hasViews.internalFindViewById(R.id.user_gender_rl);
        View view_user_city_rl = hasViews.internalFindViewById(R.id.user_city_rl);
        // Each listener is attached only when its id exists in the inflated layout; a missing view
        // leaves its field null and no handler, without any error.
        if (user_header_rl!= null) {
            user_header_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeUserHeader();
                }

            }
            );
        }
        if (user_name_rl!= null) {
            user_name_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeUserName();
                }

            }
            );
        }
        if (view_user_age_rl!= null) {
            view_user_age_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changeUserAge();
                }

            }
            );
        }
        if (view_user_gender_rl!= null) {
            view_user_gender_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changerUserGender();
                }

            }
            );
        }
        if (view_user_city_rl!= null) {
            view_user_city_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.changerUserCity();
                }

            }
            );
        }
        if (phone_number_rl!= null) {
            phone_number_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.resetNumber();
                }

            }
            );
        }
        // setupViews runs last, so the superclass sees every field assigned and every click
        // listener in place.
        setupViews();
    }

    /**
     * Builds the launch intent for UserInfoActivity_; the Fragment variant keeps the fragment so a
     * result is delivered to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserInfoActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, UserInfoActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's activity supplies the context; a fragment not attached to an activity
            // would pass null here.
            super(fragment.getActivity(), UserInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: through the fragment if one was given, else through ActivityCompat
            // when the context is an Activity, using any stored options; otherwise a plain
            // startActivity, where requestCode is dropped and no result comes back.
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

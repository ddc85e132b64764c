/*
 * Login screen that extends GestureLockLoginActivity by binding its views, wiring the re-login
 * click and offering an intent builder to start it. onCreate makes this instance's own
 * OnViewChangedNotifier current while init_ and super.onCreate run, so the activity registers as a
 * listener on that notifier, and then restores the previous one. Every setContentView override
 * then calls notifyViewChanged, which calls onViewChanged. onViewChanged looks up the gesture
 * view, the try-count text and the error layout, hooks up reLogin_tv, and ends with setupView.
 * IntentBuilder_ starts the screen from a Context or from a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.gesturelock.GestureLockView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GestureLockLoginActivity_
    extends GestureLockLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered while it was the current notifier, so setContentView can
     * reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is swapped in
        // first. The old one is restored afterwards, which leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the view fields are filled only from this
        // point on.
        setContentView(R.layout.activity_gesture_lock_login);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // An unchecked cast to the caller's type; a wrong type only shows up as a
        // ClassCastException where the result is used.
        return ((T)findViewById(id));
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gesture_glv = ((GestureLockView) hasViews.internalFindViewById(R.id.gesture_glv));
        try_times_tv = ((TextView) hasViews.internalFindViewById(R.id.try_times_tv));
        input_error_gesture_lock_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.input_error_gesture_lock_ll));
        View view_reLogin_tv = hasViews.internalFindViewById(R.id.reLogin_tv);
        // Guards layouts that lack reLogin_tv, because findViewById returns null for an id it
        // cannot find.
        if (view_reLogin_tv!= null) {
            view_reLogin_tv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestureLockLoginActivity_ .this.reLoginByPassword();
                }

            }
            );
        }
        // Runs last so that setupView sees all three view fields already assigned.
        setupView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GestureLockLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context but keeps the fragment so that
            // results go back to it.
            super(fragment.getActivity(), GestureLockLoginActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: a fragment receives the result itself, and an Activity context
            // goes through ActivityCompat with lastOptions. Any other context cannot receive
            // results, so the screen starts plainly and requestCode is dropped.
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

/*
 * Wires the gesture-lock settings screen to its annotated base. During onCreate, the activity
 * registers on its own notifier. Each setContentView then fires it, so onViewChanged assigns the
 * four widget fields, attaches the two row click handlers and then calls setupView. The nested
 * builder opens this class from a Context or a support Fragment, optionally for a result.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GestureLockControlActivity_ extends GestureLockControlActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Belongs to this instance; notifyViewChanged on it reaches the listener registered in init_,
     * which is this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is switched to this one while init_ and super.onCreate run,
        // then restored, so the registration lands on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so views are bound only once the base class has
        // been created; this call leads to setupView.
        setContentView(R.layout.activity_gesture_control);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An absent id gives null; an id whose view is another type makes the caller's cast throw
        // ClassCastException.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calling super before notifying lets the lookups in onViewChanged see the newly inflated
        // hierarchy; each call binds again and re-runs setupView, which installs the switch
        // listener again.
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
        alarm_checkbox_switch = ((CheckBox) hasViews.internalFindViewById(R.id.alarm_checkbox_switch));
        gesture_control_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.gesture_control_rl));
        change_gesture_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.change_gesture_ll));
        create_gesture_lock_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.create_gesture_lock_rl));
        // Click handlers are attached only to rows present in the layout; changeGsetureLock and
        // createGestureLock both open the gesture-drawing screen.
        if (change_gesture_ll != null) {
            change_gesture_ll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestureLockControlActivity_.this.changeGsetureLock();
                }

            }
            );
        }
        if (create_gesture_lock_rl != null) {
            create_gesture_lock_rl.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GestureLockControlActivity_.this.createGestureLock();
                }

            }
            );
        }
        // setupView runs last because it uses the bound fields, including alarm_checkbox_switch
        // and create_gesture_lock_rl.
        setupView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GestureLockControlActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GestureLockControlActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GestureLockControlActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment first, then an Activity context with the options bundle, otherwise a plain
            // start where requestCode goes unused and no result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned wrapper keeps the launching context for follow-up calls.
            return new PostActivityStarter(context);
        }

    }

}

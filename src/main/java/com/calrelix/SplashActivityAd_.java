/*
 * Subclass that applies the splash layout and calls show() once its views exist, using
 * AndroidAnnotations view-change notification. onCreate() swaps in this instance's notifier while
 * init_() registers the activity as its listener, puts the previous notifier back, and then sets
 * the content view. Each setContentView() override notifies, which reaches onViewChanged() and
 * then show(). IntentBuilder_ builds intents that open this class from a context or a support
 * fragment.
 */
package com.calrelix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivityAd_ extends SplashActivityAd
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener() in init_() attach to
        // onViewChangedNotifier_; the previous notifier is put back after super.onCreate().
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; this triggers onViewChanged(), so show() runs once
        // the layout's views can be found.
        setContentView(R.layout.activity_splash_ad);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        show();
    }

    public static SplashActivityAd_.IntentBuilder_ intent(Context context) {
        return new SplashActivityAd_.IntentBuilder_(context);
    }

    public static SplashActivityAd_.IntentBuilder_ intent(Fragment fragment) {
        return new SplashActivityAd_.IntentBuilder_(fragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SplashActivityAd_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashActivityAd_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SplashActivityAd_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the fragment when the builder was made from one, otherwise through the
         * activity with any stored options. For a context that is not an activity it falls back to
         * startActivity(), where no result is delivered.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }
    }
}

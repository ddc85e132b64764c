/*
 * Subclass of GuideActivity that finds the guide screen's views, routes their clicks to onClick
 * and offers an intent builder for launching the screen. In onCreate it makes its own view-change
 * notifier current, registers itself with it, and restores the prior notifier after
 * super.onCreate. Setting the activity_guide layout then fires notifyViewChanged, which calls
 * onViewChanged. onViewChanged assigns the inherited view fields, attaches listeners to three
 * clickable views and calls setupViews last, so setupViews sees the views already assigned.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyViewPager;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuideActivity_
        extends GuideActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; every setContentView overload fires it, so onViewChanged runs again
     * whenever new content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this swap makes
        // init_'s registration land in onViewChangedNotifier_. Restoring it afterwards leaves the
        // prior notifier in place for other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the prior notifier is restored; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_guide);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the caller's target type, so a mismatched view type
        // fails with ClassCastException at the assignment, not here.
        return (T) findViewById(id);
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
        guide_over_btn = hasViews.internalFindViewById(R.id.guide_over_btn);
        qhyd_over_btn = hasViews.internalFindViewById(R.id.qhyd_over_btn);
        guide_point_group = (LinearLayout) hasViews.internalFindViewById(R.id.guide_point_group);
        agreement_ll = hasViews.internalFindViewById(R.id.agreement_ll);
        agreement_cb = (CheckBox) hasViews.internalFindViewById(R.id.agreement_cb);
        pager = (MyViewPager) hasViews.internalFindViewById(R.id.viewpager);
        agreement_tv = (TextView) hasViews.internalFindViewById(R.id.agreement_tv);
        root = (FrameLayout) hasViews.internalFindViewById(R.id.root);
        guide_webview = (WebView) hasViews.internalFindViewById(R.id.guide_webview);
        // A lookup returns null when the layout lacks that id, and the null check then skips only
        // that view's listener. All three buttons share the single onClick handler, which has to
        // tell them apart by the view it receives.
        if (agreement_tv != null) {
            agreement_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideActivity_.this.onClick(view);
                }
            });
        }
        if (guide_over_btn != null) {
            guide_over_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideActivity_.this.onClick(view);
                }
            });
        }
        if (qhyd_over_btn != null) {
            qhyd_over_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GuideActivity_.this.onClick(view);
                }
            });
        }
        // Runs after every field above is assigned, and runs again each time content is set.
        setupViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GuideActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GuideActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launch path: a support fragment if one was given, else an Activity context
            // with the builder's last options. A plain Context cannot return a result, so
            // requestCode is dropped and the activity is just started.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }

    }

}

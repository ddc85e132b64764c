/*
 * Subclass of WXRegistActivity that binds the screen's clicks once its layout is in place.
 * onCreate makes this activity's own notifier the current one while it registers itself and runs
 * the parent's onCreate, restores the previous notifier, then sets the layout. Every
 * setContentView overload fires that notifier, which calls onViewChanged: the back icon and the
 * WeChat login row get click handlers, then setupViews runs. The static intent factories return a
 * builder that starts this activity from a Context or a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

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

public final class WXRegistActivity_ extends WXRegistActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_, so that the registration there lands on this
        // activity's notifier and not on whichever one was current; the old one is put back
        // straight after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_wx_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a missing id gives null, which
        // onViewChanged checks for.
        return ((T) findViewById(id));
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

    public static WXRegistActivity_.IntentBuilder_ intent(Context context) {
        return new WXRegistActivity_.IntentBuilder_(context);
    }

    public static WXRegistActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WXRegistActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is null-checked, so a layout lacking either id leaves that control unbound
        // without failing, and setupViews still runs.
        View view_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_wx_login = hasViews.internalFindViewById(R.id.wx_login_rl);
        if (view_left_iv!= null) {
            view_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WXRegistActivity_.this.goback();
                }
            });
        }
        if (view_wx_login != null) {
            view_wx_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WXRegistActivity_.this.wxLogin();
                }
            });
        }
        setupViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WXRegistActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WXRegistActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Fragment's host activity is the Context for the intent; the Fragment is kept so
            // a result can be routed back to it.
            super(fragment.getActivity(), WXRegistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order of choice is the stored Fragment, then an Activity context. A plain
            // Context can't receive a result, so the activity is started normally and requestCode
            // is dropped.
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

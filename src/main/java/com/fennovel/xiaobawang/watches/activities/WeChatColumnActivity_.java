/*
 * Subclass of WeChatColumnActivity that fills in its annotated view and runs its after-views step.
 * onCreate makes this activity's own notifier the current one while it registers itself and runs
 * the parent's onCreate, restores the previous notifier, then sets the layout. Each setContentView
 * overload fires the notifier, which calls onViewChanged: it looks up wechat_webview and then
 * calls setupView, which loads the page. The static intent factories return a builder that starts
 * this activity from a Context or a support Fragment.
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

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WeChatColumnActivity_ extends WeChatColumnActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier before init_ ensures the registration attaches here, and
        // restoring it afterwards leaves the previous notifier current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires the notifier and so
        // binds the WebView and loads the page.
        setContentView(R.layout.activity_wechat_column);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static WeChatColumnActivity_.IntentBuilder_ intent(Context context) {
        return new WeChatColumnActivity_.IntentBuilder_(context);
    }

    public static WeChatColumnActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new WeChatColumnActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // There is no null check here: the layout must contain this id, because setupView uses the
        // field at once.
        wechat_webview = ((WebView) hasViews.internalFindViewById(R.id.wechat_webview));
        setupView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<WeChatColumnActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WeChatColumnActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Fragment's host activity serves as the Context; keeping the Fragment lets
            // startForResult deliver the result to it.
            super(fragment.getActivity(), WeChatColumnActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A Fragment is preferred, then an Activity context. A plain Context starts the
            // activity without a result and ignores requestCode.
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

/*
 * Adds view binding to ShowAdsDetail through AndroidAnnotations' notifier. During onCreate this
 * activity registers itself as a listener. Every later setContentView call notifies it, and
 * onViewChanged then looks up the WebView and hands control to setupView.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the web view, then runs setupView. The back click is wired by setupView itself.
 */
public final class ShowAdsDetail_
    extends ShowAdsDetail
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ and super.onCreate run, the static current notifier is swapped for this
        // activity's own, so registerOnViewChangedListener attaches this listener to
        // onViewChangedNotifier_; the previous notifier is put back right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so setupView never runs before the
        // base class's onCreate has finished.
        setContentView(R.layout.activity_show_ads_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so an id whose view has another type
        // fails with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so each content change binds webView again and reruns
        // setupView.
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
        // If the current layout has no R.id.webView, webView becomes null before setupView runs.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        setupView();
    }

}

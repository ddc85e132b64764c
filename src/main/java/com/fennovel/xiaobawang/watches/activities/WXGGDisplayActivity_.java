/*
 * Subclass of WXGGDisplayActivity that inflates its layout, looks up the annotated views, attaches
 * the back-button handler and then calls setupViews. onCreate registers this object with its own
 * notifier around the superclass onCreate, and the later setContentView call fires onViewChanged,
 * which does the binding. IntentBuilder_ builds the intent that opens the screen; there are no
 * extras to read.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WXGGDisplayActivity_
    extends WXGGDisplayActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; each setContentView overload fires it after the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance's notifier is active only during init_ and the superclass onCreate, so the
        // listener registration reaches it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here fires onViewChanged, which runs setupViews once the views
        // exist.
        setContentView(R.layout.activity_wx_ggh);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the assigned field's type decides T, so a mismatched view fails at the
        // assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the superclass call, so the views are looked up only once
        // the new content is attached.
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

    public static WXGGDisplayActivity_.IntentBuilder_ intent(Context context) {
        return new WXGGDisplayActivity_.IntentBuilder_(context);
    }

    public static WXGGDisplayActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new WXGGDisplayActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave these fields null; only the back icon's binding
        // checks for null.
        scan_qr_notice_tv = ((TextView) hasViews.internalFindViewById(R.id.scan_qr_notice_tv));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WXGGDisplayActivity_.this.goFinish();
                }

            }
            );
        }
        // Runs last, after the fields and the click handler are set.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WXGGDisplayActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WXGGDisplayActivity_.class);
        }

        /**
         * Takes the fragment's host activity as the context and keeps the fragment so that a
         * result returns to it.
         */
        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), WXGGDisplayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is preferred, then an Activity context; a plain Context cannot deliver
            // a result, so requestCode is dropped and startActivity is used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}

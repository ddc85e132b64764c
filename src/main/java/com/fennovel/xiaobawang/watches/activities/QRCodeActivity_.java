/*
 * The generated AndroidAnnotations subclass that is launched in place of QRCodeActivity. onCreate
 * registers this instance with its own view notifier. The setContentView call then fires
 * onViewChanged, which binds the annotated fields, wires the back button and calls setupView. So
 * setupView always runs after the views are found. IntentBuilder_ builds intents that start this
 * class from a Context or a Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.CircleImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class QRCodeActivity_ extends QRCodeActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ lands on it. The
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the base class's onCreate runs before any view is bound.
        // This call triggers onViewChanged and therefore setupView.
        setContentView(R.layout.pager_qrcode);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with a ClassCastException where
        // the result is used.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each of the three setContentView overloads notifies, so replacing the content binds the
     * fields again and runs setupView again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QRCodeActivity_.IntentBuilder_ intent(Context context) {
        return new QRCodeActivity_.IntentBuilder_(context);
    }

    public static QRCodeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new QRCodeActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        qrcode_iv = ((ImageView) hasViews.internalFindViewById(R.id.qrcode_iv));
        center_head_iv = ((CircleImageView) hasViews.internalFindViewById(R.id.center_head_iv));
        big_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.big_terminal_name_tv));
        small_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.small_terminal_name_tv));
        qrcode_tv = ((TextView) hasViews.internalFindViewById(R.id.qrcode_tv));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
        View view_back = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        // The back button is optional in the layout, so the click handler is only attached when
        // the view exists.
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QRCodeActivity_.this.goback();
                }
            });
        }
        setupView();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<QRCodeActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, QRCodeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), QRCodeActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to the fragment. An Activity context uses
            // ActivityCompat with any options set on the builder. A plain Context cannot receive a
            // result, so it just starts the activity and ignores requestCode.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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

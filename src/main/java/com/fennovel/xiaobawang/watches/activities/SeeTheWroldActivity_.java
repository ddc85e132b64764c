/*
 * Subclass of SeeTheWroldActivity that binds its annotated views and click handlers and provides
 * intent builders for starting it. onCreate registers this instance with its own
 * OnViewChangedNotifier and then sets the activity_see_the_world layout. Setting the content view
 * calls onViewChanged, which assigns the view fields, wires the back button and two tab buttons,
 * and then calls setupView. IntentBuilder_ starts this subclass from a Context or from a support
 * Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SeeTheWroldActivity_
    extends SeeTheWroldActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only for the span of init_ and super.onCreate, so the
        // registration in init_ goes to this instance's notifier; the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here, after super.onCreate, is what triggers binding and setupView.
        setContentView(R.layout.activity_see_the_world);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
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

    public static SeeTheWroldActivity_ .IntentBuilder_ intent(Context context) {
        return new SeeTheWroldActivity_ .IntentBuilder_(context);
    }

    public static SeeTheWroldActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SeeTheWroldActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only the xmly and aqy tab buttons are bound here; this layout has no third tab button.
        view_pager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        xmly_ibtn = ((ImageButton) hasViews.internalFindViewById(R.id.xmly_ibtn));
        aqy_ibtn = ((ImageButton) hasViews.internalFindViewById(R.id.aqy_ibtn));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        copyright_part1 = ((TextView) hasViews.internalFindViewById(R.id.copyright_part1));
        copyright_part2 = ((TextView) hasViews.internalFindViewById(R.id.copyright_part2));
        xmly_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.xmly_rl));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        View view_finishSBLW = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        // A click listener is attached only when the id is present in the layout; otherwise that
        // handler is silently left unwired.
        if (view_finishSBLW!= null) {
            view_finishSBLW.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    finishSBLW();
                }

            }
            );
        }
        View view_showXMLYTing = hasViews.internalFindViewById(R.id.xmly_ibtn);
        if (view_showXMLYTing!= null) {
            view_showXMLYTing.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    showXMLYTing();
                }

            }
            );
        }
        View view_showAQYSee = hasViews.internalFindViewById(R.id.aqy_ibtn);
        if (view_showAQYSee!= null) {
            view_showAQYSee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    showAQYSee();
                }

            }
            );
        }
        // Called after all field assignments so setupView sees the bound views.
        setupView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeeTheWroldActivity_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeeTheWroldActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so it
            // receives the result.
            super(fragment.getActivity(), SeeTheWroldActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

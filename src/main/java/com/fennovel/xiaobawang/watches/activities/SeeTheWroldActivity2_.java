/*
 * Subclass of SeeTheWroldActivity2 that binds its annotated views and click handlers and provides
 * intent builders for starting it. onCreate registers this instance with its own
 * OnViewChangedNotifier and then sets the activity_see_the_world2 layout. Each setContentView
 * override fires notifyViewChanged, which leads into onViewChanged. onViewChanged assigns the view
 * fields, attaches four click listeners and then calls setupView. IntentBuilder_ launches this
 * subclass from a Context or from a support Fragment.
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

public final class SeeTheWroldActivity2_
    extends SeeTheWroldActivity2
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that init_'s registration lands on this instance's
        // notifier. It is restored after super.onCreate so later registrations by other objects
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last makes onViewChanged, and through it setupView, run only after
        // super.onCreate has finished.
        setContentView(R.layout.activity_see_the_world2);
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

    public static SeeTheWroldActivity2_ .IntentBuilder_ intent(Context context) {
        return new SeeTheWroldActivity2_ .IntentBuilder_(context);
    }

    public static SeeTheWroldActivity2_ .IntentBuilder_ intent(Fragment fragment) {
        return new SeeTheWroldActivity2_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        view_pager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        xmly_ibtn = ((ImageButton) hasViews.internalFindViewById(R.id.xmly_ibtn));
        aqy_ibtn = ((ImageButton) hasViews.internalFindViewById(R.id.aqy_ibtn));
        wechat_ibtn = ((ImageButton) hasViews.internalFindViewById(R.id.wechat_ibtn));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        copyright_part1 = ((TextView) hasViews.internalFindViewById(R.id.copyright_part1));
        copyright_part2 = ((TextView) hasViews.internalFindViewById(R.id.copyright_part2));
        xmly_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.xmly_rl));
        webview = ((WebView) hasViews.internalFindViewById(R.id.webview));
        View view_finishSBLW = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        // A listener is attached only when its view exists in the current layout; a missing id
        // leaves that handler unwired instead of throwing.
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
        View view_showWeChatSee = hasViews.internalFindViewById(R.id.wechat_ibtn);
        if (view_showWeChatSee!= null) {
            view_showWeChatSee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    showWeChatSee();
                }

            }
            );
        }
        // setupView comes last because it uses the fields assigned above.
        setupView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeeTheWroldActivity2_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeeTheWroldActivity2_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment, so results
            // are delivered to the fragment.
            super(fragment.getActivity(), SeeTheWroldActivity2_.class);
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

/*
 * Generated subclass that wires ChooseLoginActivity to its layout: it sets the layout in onCreate,
 * finds the views, attaches click listeners that call the parent's handlers, then runs setUpView.
 * onCreate installs its own OnViewChangedNotifier while init_ registers this activity as a
 * listener on it, and each setContentView variant fires that notifier, which calls onViewChanged.
 * The nested IntentBuilder_ builds intents for starting this class from a Context or a support
 * Fragment.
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

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class  ChooseLoginActivity_
    extends ChooseLoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; init_ registers this activity on it, and every setContentView
     * override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this
        // instance's notifier is swapped in first and the previous one restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so views are bound and
        // setUpView runs only once the base class has finished creating.
        setContentView(R.layout.activity_choose_login);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a wrong expected type surfaces as a ClassCastException at the
        // caller's assignment, and an id not in the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change reruns onViewChanged, which rebinds all fields and calls setUpView
        // again, creating a fresh presenter.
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

    /**
     * Entry points for building a start intent; the Fragment form lets startForResult go through
     * that fragment.
     */
    public static ChooseLoginActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseLoginActivity_.IntentBuilder_(context);
    }

    public static ChooseLoginActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChooseLoginActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled first so the listeners and setUpView below see bound views; an id
        // missing from the layout leaves its field null.
        choose_longin_logo_iv = ((ImageView) hasViews.internalFindViewById(R.id.choose_longin_logo_iv));
        choose_longin_logo_ll = hasViews.internalFindViewById(R.id.choose_longin_logo_ll);
        wx_wx_login_rl = hasViews.internalFindViewById(R.id.wx_wx_login_rl);
        phone_login_rl = hasViews.internalFindViewById(R.id.phone_login_rl);
        wx_login_rl = hasViews.internalFindViewById(R.id.wx_login_rl);
        phone_login_iv = hasViews.internalFindViewById(R.id.phone_login_iv);
        // wx_login_iv, root_rl and phone_login_tv have no fields in the parent, so they are held
        // only in locals for listener setup.
        View view_wx_login_iv = hasViews.internalFindViewById(R.id.wx_login_iv);
        View view_root_rl = hasViews.internalFindViewById(R.id.root_rl);
        View view_phone_login_tv = hasViews.internalFindViewById(R.id.phone_login_tv);
        {
            // All three WX views route to wxLogin, matching the parent's @Click list for that
            // method.
            View view = hasViews.internalFindViewById(R.id.wx_wx_login_rl);
            // Each listener is attached only when the view exists, so a missing id is skipped
            // silently rather than throwing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooseLoginActivity_.this.wxLogin();
                    }
                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.wx_login_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooseLoginActivity_.this.wxLogin();
                    }
                }
                );
            }
        }
        if (view_wx_login_iv!= null) {
            view_wx_login_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseLoginActivity_.this.wxLogin();
                }
            }
            );
        }
        {
            View view = hasViews.internalFindViewById(R.id.phone_login_rl);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChooseLoginActivity_.this.phoneLoin();
                    }
                }
                );
            }
        }
        // Reuses the field bound above instead of looking the id up again; it routes to phoneLoin
        // like phone_login_rl.
        if (phone_login_iv!= null) {
            phone_login_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseLoginActivity_.this.phoneLoin();
                }
            }
            );
        }
        if (view_root_rl!= null) {
            view_root_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseLoginActivity_.this.hideOtherLoginBtn();
                }
            }
            );
        }
        if (view_phone_login_tv!= null) {
            view_phone_login_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChooseLoginActivity_.this.showPhoneLoginBtn();
                }
            }
            );
        }
        // Called last, after every field and listener is in place, because it is the parent's
        // @AfterViews method.
        setUpView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseLoginActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult goes through the
         * fragment so the fragment receives the result.
         */
        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ChooseLoginActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ChooseLoginActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three cases: through the fragment, through an Activity context with the stored
            // options, or a plain start from any other Context, where requestCode is not used and
            // no result comes back.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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

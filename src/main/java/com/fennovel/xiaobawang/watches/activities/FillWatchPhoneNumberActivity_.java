/*
 * Runs the phone-number screen on top of its annotated superclass. onCreate makes this instance's
 * notifier current and registers the activity on it. Each setContentView overload then fires that
 * notifier, so onViewChanged looks up the widgets, attaches the click handlers and finally calls
 * setupViews. The nested builder creates the Intent for this class and starts it from a Context or
 * a support Fragment, with or without a result.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FillWatchPhoneNumberActivity_ extends FillWatchPhoneNumberActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Per-instance notifier: only the listener registered on it during init_ (this activity) is
     * told when the content view changes, so views are bound after each setContentView rather than
     * inside the superclass's onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping this notifier in as the current one while init_ and super.onCreate run makes
        // the registration in init_ land on it; the previous notifier is put back right after, so
        // the swap does not outlive this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has returned, so the superclass's onCreate
        // runs with no views bound yet; this call is what triggers onViewChanged.
        setContentView(R.layout.activity_fill_watch_number);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to: an id whose view is another
        // widget type fails with ClassCastException at the caller's cast, and an id missing from
        // the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload calls super first so findViewById sees the new hierarchy, then binds
        // again; setting the content twice wires the views twice and calls setupViews twice.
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

    /**
     * Static entry points for callers, e.g. intent(context).startForResult(code) from an activity
     * or intent(fragment) from a support fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Widgets kept as superclass fields are assigned here; an id absent from the layout leaves
        // its field null, and the null checks below then skip its listener.
        single_sim_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.single_sim_rl));
        two_sim_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.two_sim_rl));
        single_iv = ((ImageView) hasViews.internalFindViewById(R.id.single_iv));
        two_iv = ((ImageView) hasViews.internalFindViewById(R.id.two_iv));
        country_regin_tv_1 = ((TextView) hasViews.internalFindViewById(R.id.country_regin_tv_1));
        country_regin_tv_2 = ((TextView) hasViews.internalFindViewById(R.id.country_regin_tv_2));
        phone_number_et_1 = ((EditText) hasViews.internalFindViewById(R.id.phone_number_et_1));
        phone_number_et_2 = ((EditText) hasViews.internalFindViewById(R.id.phone_number_et_2));
        input_number_ll_1 = ((LinearLayout) hasViews.internalFindViewById(R.id.input_number_ll_1));
        input_number_ll_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.input_number_ll_2));
        title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
        // The three title-bar views are needed only for click handling, so they stay locals
        // instead of fields.
        View view_back_message = hasViews.internalFindViewById(R.id.title_bar_title_tv);
        View view_back_message_1 = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View iv_title_right = hasViews.internalFindViewById(R.id.title_bar_right_tv);
        // Both the title text and the left title icon call goback, so either one acts as the back
        // control.
        if (view_back_message!= null) {
            view_back_message.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.goback();
                }

            }
            );
        }
        if (view_back_message_1 != null) {
            view_back_message_1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.goback();
                }

            }
            );
        }
        // The two country labels call separate handlers, one for each number entry row.
        if (country_regin_tv_1 != null) {
            country_regin_tv_1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.selectCountryone();
                }

            }
            );
        }
        if (country_regin_tv_2 != null) {
            country_regin_tv_2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.selectCountrytwo();
                }

            }
            );
        }
        // The single-SIM row calls inputSingleNumber and the dual-SIM row calls inputTwoNumber.
        if (single_sim_rl != null) {
            single_sim_rl .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.inputSingleNumber();
                }

            }
            );
        }
        if (two_sim_rl != null) {
            two_sim_rl .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.inputTwoNumber();
                }

            }
            );
        }
        // The right title-bar text is the save action.
        if (iv_title_right != null) {
            iv_title_right .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.saveNumber();
                }

            }
            );
        }
        // setupViews is called last, after every field is assigned and every listener attached, so
        // it can use any bound widget.
        setupViews();
    }

    /**
     * Builds an explicit Intent for FillWatchPhoneNumberActivity_, the subclass rather than the
     * annotated base, so the binding code above runs when the screen opens.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FillWatchPhoneNumberActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, the result is delivered to that
         * fragment instead of to its activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FillWatchPhoneNumberActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's Context.
            super(fragment.getActivity(), FillWatchPhoneNumberActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: the fragment if one was given; otherwise an Activity context, with the
            // result request and the stored options bundle; otherwise a plain startActivity, where
            // requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the launching context so the caller can follow up on the launch.
            return new PostActivityStarter(context);
        }

    }

}

/*
 * Subclasses the bill-check settings screen to carry out its annotations. In onCreate it registers
 * itself as a view-change listener and then sets the layout. Every setContentView variant fires
 * the notifier, which calls onViewChanged. That method binds the widget fields, wires the back and
 * submit clicks and calls setupViews last. IntentBuilder_ starts this screen from a Context or a
 * support Fragment.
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
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SetCheckBillSettingsActivity_
        extends SetCheckBillSettingsActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is swapped in so that init_ registers on it, and the previous one
        // is restored after super.onCreate so any outer notifier is left unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore; the overridden setContentView then notifies
        // onViewChangedNotifier_, which triggers onViewChanged.
        setContentView(R.layout.activity_checkbill_setting);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    /**
     * Returns a builder that starts this screen from a plain Context.
     */
    public static SetCheckBillSettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SetCheckBillSettingsActivity_.IntentBuilder_(context);
    }

    public static SetCheckBillSettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SetCheckBillSettingsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        checkbill_h_sms_edt = ((EditText) hasViews.internalFindViewById(R.id.checkbill_h_sms_edt));
        checkbill_l_sms_edt = ((EditText) hasViews.internalFindViewById(R.id.checkbill_l_sms_edt));
        mobile_operators_h_num_edt = ((EditText) hasViews.internalFindViewById(R.id.mobile_operators_h_num_edt));
        mobile_operators_l_num_edt = ((EditText) hasViews.internalFindViewById(R.id.mobile_operators_l_num_edt));
        watch_phone_num_tv = ((TextView) hasViews.internalFindViewById(R.id.watch_phone_num_tv));
        watch_phone_l_num_tv = ((TextView) hasViews.internalFindViewById(R.id.watch_phone_l_num_tv));
        notice_three_tv = ((TextView) hasViews.internalFindViewById(R.id.notice_three_tv));
        describe_tv_2 = ((TextView) hasViews.internalFindViewById(R.id.describe_tv_2));
        View view_title_bar_title_tv = hasViews.internalFindViewById(R.id.title_bar_title_tv);
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_submit_btn = hasViews.internalFindViewById(R.id.submit_btn);
        if (view_title_bar_title_tv != null) {
            view_title_bar_title_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackToFront();
                }
            });
        }
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBackToFront();
                }
            });
        }
        if (view_submit_btn != null) {
            view_submit_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheckBillSettings();
                }
            });
        }
        // setupViews runs last because it reads the fields bound above.
        setupViews();
    }

    /**
     * Builds and fires the intent for this screen, keeping a support Fragment when one is given so
     * results return to it.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<SetCheckBillSettingsActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SetCheckBillSettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is stored so
            // startForResult can go through it.
            super(fragment.getActivity(), SetCheckBillSettingsActivity_.class);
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

/*
 * Generated subclass that feeds ConstellationActivity its extra and its views. init_ registers
 * this activity with its notifier and reads the "terminal" Parcelable from the start intent before
 * super.onCreate. Setting the layout afterwards triggers onViewChanged, which binds the views,
 * attaches the back listener and calls setupViews. setIntent re-reads the extra, and the nested
 * IntentBuilder_ puts the terminal under the same key and starts the screen from a Context or
 * support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConstellationActivity_
    extends ConstellationActivity
    implements HasViews, OnViewChangedListener
{

    public final static String TERMINAL_EXTRA = "terminal";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the static registration in init_ land on this instance's notifier; the
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected here, before super.onCreate and before the layout is set, so
        // terminal is already filled when setupViews runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View binding and setupViews both happen inside this call, through the notification in
        // setContentView.
        setContentView(R.layout.activity_constellation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView call reruns the full binding and setupViews.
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

    public static ConstellationActivity_.IntentBuilder_ intent(Context context) {
        return new ConstellationActivity_.IntentBuilder_(context);
    }

    public static ConstellationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ConstellationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each of these views must exist in the layout, since bindData uses them without null
        // checks.
        constellation_iv = ((ImageView) hasViews.internalFindViewById(R.id.constellation_iv));
        constellation_tv = ((TextView) hasViews.internalFindViewById(R.id.constellation_tv));
        duration_tv = ((TextView) hasViews.internalFindViewById(R.id.duration_tv));
        bg_iv = ((ImageView) hasViews.internalFindViewById(R.id.bg_iv));
        desc_tv = ((TextView) hasViews.internalFindViewById(R.id.desc_tv));
        luck_num_tv = ((TextView) hasViews.internalFindViewById(R.id.luck_num_tv));
        luck_flower_tv = ((TextView) hasViews.internalFindViewById(R.id.luck_flower_tv));
        constellation_token_iv = ((ImageView) hasViews.internalFindViewById(R.id.constellation_token_iv));
        {
            // Only the back icon gets a listener; a layout without it simply has no back click.
            View view = hasViews.internalFindViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConstellationActivity_.this.goBack();
                    }
                }
                );
            }
        }
        // Runs after all fields are set, which the parent's @AfterViews method relies on.
        setupViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras or no "terminal" key, terminal keeps its previous value, which is null on
        // first creation.
        if (extras_!= null) {
            if (extras_.containsKey(TERMINAL_EXTRA)) {
                terminal = ((TerminallistResult.Terminal) extras_.getParcelable(TERMINAL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Only the field is refreshed; views are not rebound and setupViews is not called again,
        // so the screen keeps the earlier terminal's content until it is recreated.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConstellationActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult starts through the
         * fragment.
         */
        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, ConstellationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConstellationActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment-backed builders start through the fragment; otherwise an Activity context
            // starts for a result with the stored options, and any other Context only starts the
            // activity, ignoring requestCode.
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

        public ConstellationActivity_.IntentBuilder_ terminal(TerminallistResult.Terminal terminal) {
            // Stores the Parcelable under TERMINAL_EXTRA so injectExtras_ can read it back with
            // getParcelable.
            return super.extra(TERMINAL_EXTRA, terminal);
        }

    }

}

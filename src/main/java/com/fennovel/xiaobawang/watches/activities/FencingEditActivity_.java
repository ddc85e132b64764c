/*
 * Subclass of FencingEditActivity that fills in its intent extras, view fields and click handlers,
 * and offers a builder to launch it. onCreate reads the extras and registers this activity with
 * its own notifier. setContentView then fires that notifier, whose callback onViewChanged looks up
 * views by id, wires three buttons and calls setupViews. initView is routed through the UI-thread
 * executor instead of running inline. IntentBuilder_ stores the four extras under the same keys
 * that injectExtras_ reads back.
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

import com.amap.api.maps.MapView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.view.fencing.FencingPanelView;
import com.fennovel.xiaobawang.watches.view.fencing.FencingTypeView;
import com.fennovel.xiaobawang.watches.view.fencing.FencingView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FencingEditActivity_
    extends FencingEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * The builder setters and injectExtras_ use these key strings as literals, so renaming a key
     * means changing all three places.
     */
    public static final String FENCING_EXTRA = "fencing";
    public static final String FINISH_INTENT_EXTRA = "finishIntent";
    public static final String TERMINALID_EXTRA = "terminalid";
    public static final String USERTERMINALID_EXTRA = "userterminalid";
    /**
     * Owned by this instance, so view callbacks from this activity go only to its own listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate so the listener
        // registration in init_ lands on this activity's notifier. The previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate can already read
        // terminalid, userterminalid, fencing and finishIntent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged through the override below, so the view fields
        // stay null until this line runs.
        setContentView(R.layout.activity_fencing_edit);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong type for an id fails with
        // ClassCastException at the caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds all view fields and listeners and runs setupViews again.
        // Calling setContentView twice runs setupViews twice.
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

    public static FencingEditActivity_.IntentBuilder_ intent(Context context) {
        return new FencingEditActivity_.IntentBuilder_(context);
    }

    public static FencingEditActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FencingEditActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when the lookup returns null, for example when the layout lacks
        // that id.
        mapView = ((MapView) hasViews.internalFindViewById(R.id.map));
        fencingTypeView = ((FencingTypeView) hasViews.internalFindViewById(R.id.fencing_type));
        fencingView = ((FencingView) hasViews.internalFindViewById(R.id.fencing));
        fencing_panel_view = ((FencingPanelView) hasViews.internalFindViewById(R.id.fencing_panel_view));
        rootView = hasViews.internalFindViewById(R.id.root);
        View view_right = hasViews.internalFindViewById(R.id.title_bar_right_iv);
        View view_map_uisettings_btn = hasViews.internalFindViewById(R.id.map_uisettings_btn);
        View view_left = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        // A button missing from the layout is skipped and its handler is never wired.
        if (view_right!= null) {
            view_right.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FencingEditActivity_.this.clickRightBtn();
                }
            }
            );
        }
        if (view_map_uisettings_btn!= null) {
            view_map_uisettings_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FencingEditActivity_.this.changeMapType();
                }
            }
            );
        }
        if (view_left!= null) {
            view_left.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FencingEditActivity_.this.clickLeftBtn();
                }
            }
            );
        }
        // setupViews runs last, after every view field and click listener has been set.
        setupViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras at all, the four fields keep their current values. A key that is present
        // but maps to null sets its field to null.
        if (extras_!= null) {
            if (extras_.containsKey("terminalid")) {
                terminalid = extras_.getString("terminalid");
            }
            if (extras_.containsKey("userterminalid")) {
                userterminalid = extras_.getString("userterminalid");
            }
            if (extras_.containsKey("fencing")) {
                // Fails with ClassCastException if a different Parcelable type is stored under
                // this key.
                fencing = ((FencingListResult.Data) extras_.getParcelable("fencing"));
            }
            if (extras_.containsKey("finishIntent")) {
                finishIntent = extras_.getString("finishIntent");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent overwrites only the fields whose keys it carries. Fields for absent keys
        // keep the values from the earlier intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void initView() {
        // Hands the parent's initView to the UI-thread executor with zero delay and an empty id,
        // so callers on other threads still get it run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FencingEditActivity_.super.initView();
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<FencingEditActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When non-null, startForResult launches through the
         * fragment so the result comes back to it.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, FencingEditActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, otherwise getActivity() gives no context to build the
            // intent with.
            super(fragment.getActivity(), FencingEditActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three paths: through the fragment, through an Activity context with the
            // last options, or through a plain startActivity. In the last path, for example with
            // an application context, requestCode is ignored and no result is returned.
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

        /**
         * Each setter puts its value into the intent and returns this builder, so calls can be
         * chained before start or startForResult.
         */
        public FencingEditActivity_.IntentBuilder_ terminalid(String terminalid) {
            return ((FencingEditActivity_.IntentBuilder_) super.extra("terminalid", terminalid));
        }

        public FencingEditActivity_.IntentBuilder_ userterminalid(String userterminalid) {
            return ((FencingEditActivity_.IntentBuilder_) super.extra("userterminalid", userterminalid));
        }

        public FencingEditActivity_.IntentBuilder_ fencing(FencingListResult.Data fencing) {
            return ((FencingEditActivity_.IntentBuilder_) super.extra("fencing", fencing));
        }

        public FencingEditActivity_.IntentBuilder_ finishIntent(String finishIntent) {
            return ((FencingEditActivity_.IntentBuilder_) super.extra("finishIntent", finishIntent));
        }
    }

}

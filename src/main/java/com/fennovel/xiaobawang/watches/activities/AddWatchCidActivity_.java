/*
 * Wires AddWatchCidActivity to its layout through AndroidAnnotations. Setting the content view
 * fires a view-changed notice, and the handler for it fills the annotated view fields, attaches
 * click listeners for the annotated methods, then runs setupViews. It also supplies an intent
 * builder for starting this activity from a context or a fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddWatchCidActivity_
    extends AddWatchCidActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this instance; made current during onCreate and fired by every setContentView
     * override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current while init_ registers the listener and the
        // superclass onCreate runs, then the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so the view fields are bound and
        // setupViews has run before onCreate returns, and so before onResume starts the scan.
        setContentView(R.layout.activity_add_watch_cid);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong type parameter fails with ClassCastException at the caller's
        // assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant notifies after the base call, so the fields always point at
     * views of the latest layout.
     */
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

    public static AddWatchCidActivity_.IntentBuilder_ intent(Context context) {
        return new AddWatchCidActivity_.IntentBuilder_(context);
    }

    public static AddWatchCidActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddWatchCidActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before the listeners and setupViews, since setupViews sets text on
        // add_by_cid_btn.
        scanPreview = ((SurfaceView) hasViews.internalFindViewById(R.id.capture_preview));
        scanCropView = ((View) hasViews.internalFindViewById(R.id.capture_crop_view));
        scanLine = ((ImageView) hasViews.internalFindViewById(R.id.capture_scan_line));
        add_by_cid_btn = ((Button) hasViews.internalFindViewById(R.id.add_by_cid_btn));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_lookup_tv = hasViews.internalFindViewById(R.id.lookup_tv);
        View view_where_qrcode_is_view = hasViews.internalFindViewById(R.id.where_qrcode_is_view);
        {
            // Each listener is attached only when the layout has that id, so a missing view is
            // skipped instead of throwing.
            if (view_title_bar_left_iv!= null) {
                view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddWatchCidActivity_.this.finishActivity();
                    }

                });
            }
            if (view_lookup_tv!= null) {
                view_lookup_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddWatchCidActivity_.this.finishActivity();
                    }

                });
            }
            if (view_where_qrcode_is_view!= null) {
                view_where_qrcode_is_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddWatchCidActivity_.this.showQrcodeDialog();
                    }

                });
            }
            if (add_by_cid_btn!= null) {
                add_by_cid_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AddWatchCidActivity_.this.addByCid();
                    }

                });
            }
        }
        // Runs last, once every annotated field and click handler is in place.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddWatchCidActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult uses it to route the result back to
         * the fragment.
         */
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, AddWatchCidActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context.
            super(fragment.getActivity(), AddWatchCidActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the activity for a result itself, an activity context goes through
            // ActivityCompat with lastOptions, and any other context just starts it, so no result
            // comes back in that case.
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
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

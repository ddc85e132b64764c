/*
 * Binds the views of the add-watch screen to the fields of AddWatchWidActivity, wires their click
 * handlers and supplies an intent builder for launching the screen. During onCreate, this
 * instance's notifier is installed as the current one so that init_ registers the activity as its
 * view-change listener. Each setContentView call then fires onViewChanged, which looks up the
 * views, attaches the listeners and finally calls setupViews. IntentBuilder_ starts the activity
 * from a support Fragment, from an Activity, or from any other Context.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

public final class AddWatchWidActivity_ extends AddWatchWidActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so listener
        // registration lands on this instance's notifier; the previous one is put back afterwards
        // so other instances keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, and the overridden setContentView below triggers
        // onViewChanged here, so the fields are still unbound while super.onCreate runs.
        setContentView(R.layout.activity_add_watch_cid);
    }

    /**
     * onViewChanged reaches the views through this method via the HasViews interface.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the layout is set, so any later layout change rebinds the
     * fields and listeners to the new views.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddWatchWidActivity_.IntentBuilder_ intent(Context context) {
        return new AddWatchWidActivity_.IntentBuilder_(context);
    }

    public static AddWatchWidActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new AddWatchWidActivity_.IntentBuilder_(fragment);
    }

    /**
     * Each listener is attached only if its view exists in the current layout. setupViews runs
     * last so that it sees every field already assigned.
     */
    public void onViewChanged(HasViews hasViews) {
        scanPreview = ((SurfaceView) hasViews.internalFindViewById(R.id.capture_preview));
        scanCropView = hasViews.internalFindViewById(R.id.capture_crop_view);
        scanLine = ((ImageView) hasViews.internalFindViewById(R.id.capture_scan_line));
        add_by_cid_btn = ((Button) hasViews.internalFindViewById(R.id.add_by_cid_btn));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_lookup_tv = hasViews.internalFindViewById(R.id.lookup_tv);
        View view_where_qrcode_is_view = hasViews.internalFindViewById(R.id.where_qrcode_is_view);
        if (view_title_bar_left_iv != null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // The back icon and the lookup text both close the screen through
                    // finishActivity.
                    finishActivity();
                }

            }
            );
        }
        if (view_lookup_tv != null) {
            view_lookup_tv.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    finishActivity();
                }

            }
            );
        }
        if (view_where_qrcode_is_view != null) {
            view_where_qrcode_is_view.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    showQrcodeDialog();
                }

            }
            );
        }
        if (add_by_cid_btn != null) {
            add_by_cid_btn.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    addByCid();
                }

            }
            );
        }
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddWatchWidActivity_.IntentBuilder_>
    {

        /**
         * This field is set only by the Fragment constructor, and it decides which route
         * startForResult takes.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddWatchWidActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), AddWatchWidActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the result comes back to the fragment. With an Activity context,
         * ActivityCompat starts it along with lastOptions. Any other context falls back to
         * startActivity, which drops requestCode so no result is returned.
         */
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

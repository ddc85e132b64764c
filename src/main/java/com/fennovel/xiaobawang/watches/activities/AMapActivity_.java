/*
 * Subclass of AMapActivity that binds its views, wires its click handlers and moves some display
 * calls onto the UI thread, using androidannotations helpers. In onCreate it registers with its
 * own notifier; each setContentView overload then calls onViewChanged. onViewChanged looks up the
 * view fields by id, attaches a listener to each click target present and finally calls
 * setupViews. Four display methods are overridden to run the superclass work on the UI thread.
 * IntentBuilder_ starts the activity from a Context or a support Fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AMapActivity_
    extends AMapActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it once the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in before init_ so that registerOnViewChangedListener attaches
        // this activity to its own notifier. The previous one is restored once super.onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, which binds the view fields and then runs setupViews.
        // AMapActivity.onCreate has already kept savedInstanceState for the MapView by then.
        setContentView(R.layout.activity_amap);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked, so a view of another type fails only where the caller
        // assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Adds this activity to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify only after the superclass has set the layout, so the lookups in
     * onViewChanged find the new views.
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

    /**
     * Entry point for starting this activity from any Context.
     */
    public static AMapActivity_.IntentBuilder_ intent(Context context) {
        return new AMapActivity_.IntentBuilder_(context);
    }

    /**
     * With a fragment, a result from startForResult goes back to that fragment's onActivityResult.
     */
    public static AMapActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AMapActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A cast field throws ClassCastException if the view at that id has another type, and an
        // id the layout lacks leaves the field null.
        mapView = ((MapView) hasViews.internalFindViewById(R.id.map));
        location_btn = ((Button) hasViews.internalFindViewById(R.id.location_btn));
        locus_btn = ((Button) hasViews.internalFindViewById(R.id.locus_btn));
        // This field and three others below are assigned without a cast, so their declared field
        // types decide T.
        locus_date_rl = hasViews.internalFindViewById(R.id.locus_date_rl);
        locus_today_btn = ((TextView) hasViews.internalFindViewById(R.id.locus_today_btn));
        locus_next_btn = hasViews.internalFindViewById(R.id.locus_next_btn);
        locus_play_control_ll = hasViews.internalFindViewById(R.id.locus_play_control_ll);
        locus_play_contol_play_iv = ((ImageView) hasViews.internalFindViewById(R.id.locus_play_contol_play_iv));
        locus_play_contol_seekbar = ((SeekBar) hasViews.internalFindViewById(R.id.locus_play_contol_seekbar));
        phone_location_btn = ((RadioButton) hasViews.internalFindViewById(R.id.phone_location_btn));
        map_uisettings_btn = hasViews.internalFindViewById(R.id.map_uisettings_btn);
        // These four views are needed only to attach click handlers, so they stay local and are
        // not kept in fields.
        View view_locus_previous_btn = hasViews.internalFindViewById(R.id.locus_previous_btn);
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_locus_play_contol_previous_iv = hasViews.internalFindViewById(R.id.locus_play_contol_previous_iv);
        View view_locus_play_contol_next_iv = hasViews.internalFindViewById(R.id.locus_play_contol_next_iv);
        // Each click target is optional, and no listener is set when the layout lacks that id.
        if (location_btn!= null) {
            location_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Clicks arrive on the UI thread, so these handlers call the AMapActivity
                    // methods directly without going through UiThreadExecutor.
                    AMapActivity_.this.location();
                }
            }
            );
        }
        if (locus_btn!= null) {
            locus_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.locus();
                }
            }
            );
        }
        if (view_locus_previous_btn!= null) {
            view_locus_previous_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.previousDay();
                }
            }
            );
        }
        if (locus_next_btn!= null) {
            locus_next_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.nextDay();
                }
            }
            );
        }
        if (locus_today_btn!= null) {
            // The date text also acts as a button: tapping it calls showCalendarView.
            locus_today_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.showCalendarView();
                }
            }
            );
        }
        if (map_uisettings_btn!= null) {
            map_uisettings_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.changeMapType();
                }
            }
            );
        }
        if (phone_location_btn!= null) {
            phone_location_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.showPhoneLocation();
                }
            }
            );
        }
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.finishActivity();
                }
            }
            );
        }
        if (view_locus_play_contol_previous_iv!= null) {
            view_locus_play_contol_previous_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.playPre();
                }
            }
            );
        }
        if (view_locus_play_contol_next_iv!= null) {
            view_locus_play_contol_next_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.playNext();
                }
            }
            );
        }
        if (locus_play_contol_play_iv!= null) {
            locus_play_contol_play_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AMapActivity_.this.play();
                }
            }
            );
        }
        // Runs last so that setupViews can rely on every bound field.
        setupViews();
    }

    /**
     * Callers may use this from any thread, since the superclass work runs on the UI thread.
     */
    @Override
    public void setLocationEnable(final boolean enable) {
        // The superclass method runs as a task on the UI thread with no delay, whichever thread
        // calls this.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // AMapActivity_.super reaches the superclass method from inside the anonymous
                // Runnable; calling setLocationEnable here would schedule itself again without
                // end.
                AMapActivity_.super.setLocationEnable(enable);
            }
        }
        , 0L);
    }

    /**
     * As with setLocationEnable, the call can return before the map is updated, so callers must
     * not expect the location to be shown on return.
     */
    @Override
    public void showLocation(final LocationResult.Data data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // data is captured as a final reference, so changes a caller makes to the same
                // object before the task runs are seen here.
                AMapActivity_.super.showLocation(data);
            }
        }
        , 0L);
    }

    @Override
    public void showToast(final int errorStringId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AMapActivity_.super.showToast(errorStringId);
            }
        }
        , 0L);
    }

    /**
     * Both arguments are captured as final, so the task uses the values passed in.
     */
    @Override
    public void updateLastLocation(final String timeString, final boolean refresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AMapActivity_.super.updateLastLocation(timeString, refresh);
            }
        }
        , 0L);
    }

    /**
     * Builds the Intent for AMapActivity_; extras and start options come from
     * ActivityIntentBuilder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AMapActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor, and it decides where startForResult sends the
         * result.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AMapActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The Context comes from fragment.getActivity(), so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), AMapActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: the fragment if there is one, then an Activity context with the
            // stored options, and otherwise a plain startActivity.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so requestCode is
                    // dropped and the activity is only started.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }

}

/*
 * Binds the main screen's views and click handlers for MainActivity, and moves its display updates
 * onto the main thread. onCreate makes this instance's OnViewChangedNotifier the current one and
 * registers the activity with it. It then inflates the layout, and each setContentView override
 * fires that notifier, which calls onViewChanged. onViewChanged looks up every view field,
 * attaches click handlers that call MainActivity's methods, and finally calls setupViews. The
 * update methods such as setTemp hand the inherited call to UiThreadExecutor. The nested
 * IntentBuilder_ builds intents that open this activity from a Context or a support Fragment.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.bean.HFNowWeather;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.view.HeaderViewPager;
import com.fennovel.xiaobawang.watches.view.ReaiBookView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners that register while it is the current static notifier during
     * onCreate, including this activity through init_; notifyViewChanged then calls onViewChanged
     * on each of them with this activity as the HasViews.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Registration goes to whichever notifier is current, so this instance's notifier is
        // swapped in before init_ and super.onCreate run; the one it replaced is kept so it can be
        // put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back means registrations made by other code after this
        // point go where they went before, not into this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate, so the view fields are bound only now, when this inflation
        // goes through the override below and fires the notifier.
        setContentView(com.fennovel.xiaobawang.watches.R.layout.activity_reai_main);
    }

    /**
     * Gives listeners view lookup through the HasViews interface; onViewChanged receives this
     * activity as hasViews and calls this for each id.
     */
    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Attaches to the current notifier, which onCreate has just set to onViewChangedNotifier_;
        // called at any other time it would register elsewhere.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each of the three overloads inflates first and then notifies, so onViewChanged always sees
     * the new hierarchy; a second call rebinds every field and attaches handlers to the new views.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for opening this activity; the Fragment overload makes startForResult deliver
     * the result to that fragment instead of its activity.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    /**
     * Each lookup is cast to its field's type; an id absent from the layout leaves that field
     * null, and a view of another class under that id would throw ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews hasViews)
    {
        viewPager = (HeaderViewPager)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.viewPager);
        pedometer_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.pedometer_tv);
        weather_iv = (SimpleDraweeView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.weather_iv);
        weather_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.weather_tv);
        chat_red_point = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.chat_red_point);
        location_fenging_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.location_fenging_tv);
        location_mode_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.location_mode_tv);
        location_time_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.location_time_tv);
        location_battery_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.location_battery_tv);
        location_battery_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.location_battery_iv);
        flip_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.flip_iv);
        zainaer_rl = (ReaiBookView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.zainaer_rl);
        aizhishi_rl = (ReaiBookView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.aizhishi_rl);
        kanshijie_rl = (ReaiBookView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.kanshijie_rl);
        oscard_rl = (ReaiBookView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.oscard_rl);
        zainaer_rl_bg = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.zainaer_rl_bg);
        ratingBar = (RatingBar)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.ratingBar);
        reward_content_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.reward_content_tv);
        book_marker1 = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.book_marker1);
        book_marker2 = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.book_marker2);
        book_marker3 = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.book_marker3);
        book_marker4 = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.book_marker4);
        current_address_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.current_address_tv);
        reai_bear_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.reai_bear_iv);
        aizhishi_bear_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.aizhishi_bear_iv);
        kanshijie_bear_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.kanshijie_bear_iv);
        card_view = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.card_view);
        card_view_shadow = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.card_view_shadow);
        guide_anim_iv = (ImageView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.guide_anim_iv);
        new_heart_rate_iv = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.new_heart_rate_iv);
        // The field rootView is bound from the id root.
        rootView = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.root);
        app_setting_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.app_setting_btn);
        dial_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.dial_btn);
        dial_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.dial_tv);
        chat_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.chat_btn);
        chat_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.chat_tv);
        phone_book_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.phone_book_btn);
        time_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.time_tv);
        control_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.control_btn);
        control_tv = (TextView)hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.control_tv);
        fvMall = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.fvMall);
        repeat_rl = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.repeat_rl);
        skip_rl = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.skip_rl);
        guide_anim_rl = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.guide_anim_rl);
        add_watch_btn = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.add_watch_btn);
        // Kept only as a local, because it is used just to attach the startMapActivity3 handler
        // below.
        View view_kanshijie_rl_bg = hasViews.internalFindViewById(com.fennovel.xiaobawang.watches.R.id.kanshijie_rl_bg);
        // A handler is attached only when its view was found, so a layout without that id has no
        // action for it instead of crashing; each handler calls the MainActivity method at click
        // time, not at binding time.
        if(new_heart_rate_iv != null)
        {
            new_heart_rate_iv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showHeartRate();
                }

            });
        }
        if(app_setting_btn != null)
        {
            app_setting_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startAppSettingActivity();
                }

            });
        }
        if(pedometer_tv != null)
        {
            pedometer_tv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startPedometerActivity();
                }

            });
        }
        if(weather_iv != null)
        {
            weather_iv.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startWeatherActivity();
                }

            });
        }
        if(dial_btn != null)
        {
            dial_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    dial();
                }

            });
        }
        if(chat_btn != null)
        {
            chat_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startChatActivity();
                }

            });
        }
        if(phone_book_btn != null)
        {
            phone_book_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startPhoneBookActivity();
                }

            });
        }
        if(fvMall != null)
        {
            fvMall.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    goMall();
                }

            });
        }
        if(control_btn != null)
        {
            control_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startTerminalSettingActivity();
                }

            });
        }
        if(add_watch_btn != null)
        {
            add_watch_btn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    addTerminal();
                }

            });
        }
        // The map screens open from the background images zainaer_rl_bg and kanshijie_rl_bg, not
        // from the ReaiBookView fields bound above.
        if(zainaer_rl_bg != null)
        {
            zainaer_rl_bg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startMapActivity();
                }

            });
        }
        if(view_kanshijie_rl_bg != null)
        {
            view_kanshijie_rl_bg.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    startMapActivity3();
                }

            });
        }
        // The four book markers each get their own handler, numbered to match the marker field.
        if(book_marker1 != null)
        {
            book_marker1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    clickBookMarker1();
                }

            });
        }
        if(book_marker2 != null)
        {
            book_marker2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    clickBookMarker2();
                }

            });
        }
        if(book_marker3 != null)
        {
            book_marker3.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    clickBookMarker3();
                }

            });
        }
        if(book_marker4 != null)
        {
            book_marker4.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    clickBookMarker4();
                }

            });
        }
        if(repeat_rl != null)
        {
            repeat_rl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    repeatShowGuideAnimation();
                }

            });
        }
        if(skip_rl != null)
        {
            skip_rl.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    hideGuideAnimation();
                }

            });
        }
        // Called only after all fields above are bound and all listeners set, so setupViews can
        // use any of them; fields whose ids were absent are still null here.
        setupViews();
    }

    /**
     * Each update method below queues the inherited call as a main-thread task with zero delay, so
     * callers on any thread can use them; the inherited code runs in that task, not inside the
     * caller's own call.
     */
    @Override
    public void updateStepCount(final int step, final String rc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                // The qualified MainActivity_.super is needed inside the anonymous Runnable to
                // reach MainActivity's implementation; an unqualified call would hit this override
                // again and queue itself without end.
                MainActivity_.super.updateStepCount(step, rc);
            }

        }, 0L);
    }

    @Override
    public void setCityName(final String cityName, final String rc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.setCityName(cityName, rc);
            }

        }, 0L);
    }

    @Override
    public void setWeatherImg(final String uri, final String rc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.setWeatherImg(uri, rc);
            }

        }, 0L);
    }

    @Override
    public void setTmp(final String min, final String max, final String rc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.setTmp(min, max, rc);
            }

        }, 0L);
    }

    @Override
    public void setTemp(final String t, final String rc)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.setTemp(t, rc);
            }

        }, 0L);
    }

    /**
     * The Runnable keeps a reference to recentWeather, so if the caller changes that object before
     * the task runs, the update sees the changed state.
     */
    @Override
    public void setRecentWeather(final RecentWeather recentWeather)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.setRecentWeather(recentWeather);
            }

        }, 0L);
    }

    @Override
    public void updateHFWeatherData(final String cityName, final HFNowWeather mNowData)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                MainActivity_.super.updateHFWeatherData(cityName, mNowData);
            }

        }, 0L);
    }

    /**
     * Adds a Fragment-aware launch to the library's ActivityIntentBuilder, which supplies the
     * intent, context and lastOptions read in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; while it is null, launches go through the context.
         */
        private Fragment fragmentSupport_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Chooses how to launch: a fragment receives the result itself, and an Activity
            // context receives it with the builder's options.
            if(fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if(context instanceof Activity)
            {
                // ActivityCompat passes lastOptions on where the platform accepts launch options
                // and launches without them otherwise.
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            } else
            {
                // A context that is not an Activity, such as an application context, cannot
                // receive results, so requestCode is dropped here and no result comes back.
                context.startActivity(intent);
            }
            // Built from the context in every branch, for calls chained after the launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, com.fennovel.xiaobawang.watches.activities.MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // getActivity() supplies the builder's context, and it is null when the fragment is
            // not attached to an activity.
            super(fragment.getActivity(), com.fennovel.xiaobawang.watches.activities.MainActivity_.class);
            fragmentSupport_ = fragment;
        }
    }

}

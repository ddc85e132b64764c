/*
 * Subclass that connects XMLYPlayActivity to its layout. onCreate swaps in this instance's
 * view-change notifier while registering itself, restores the previous one, and then sets the
 * content view. Every setContentView overload notifies onViewChanged, which binds the annotated
 * view fields, attaches the click handlers and finally calls setupView. IntentBuilder_ starts this
 * activity from a context or a support fragment.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.PullRefreshListView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class XMLYPlayActivity_
        extends XMLYPlayActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration and super.onCreate, so this
        // activity's listener goes to its own notifier and the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set after super.onCreate, and this call ends up running
        // onViewChanged and then setupView.
        setContentView(R.layout.activity_xmlay_play);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies after inflating, so every call binds the fields again and runs
     * setupView again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each annotated view by id and casts it to its field type. Click listeners are
     * attached only to the views that exist, and each one forwards to the matching parent method.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        current_title_tv = ((TextView) hasViews.internalFindViewById(R.id.current_title_tv));
        progress_sb = ((SeekBar) hasViews.internalFindViewById(R.id.progress_sb));
        program_listView = ((PullRefreshListView) hasViews.internalFindViewById(R.id.program_list));
        all_time_tv = ((TextView) hasViews.internalFindViewById(R.id.all_time_tv));
        current_time_tv = ((TextView) hasViews.internalFindViewById(R.id.current_time_tv));
        play_or_pause_btn = ((ImageButton) hasViews.internalFindViewById(R.id.play_or_pause_btn));
        sound_cover = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.sound_cover));
        title_bar_terminal_icon_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_terminal_icon_iv));
        title_bar_terminal_name_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_terminal_name_tv));
        title_bar_title_tv = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        title_bar_right_iv = ((ImageView) hasViews.internalFindViewById(R.id.title_bar_right_iv));
        View view_title_bar_left_iv = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_pre_sound_btn = hasViews.internalFindViewById(R.id.pre_sound_btn);
        View view_next_sound_btn = hasViews.internalFindViewById(R.id.next_sound_btn);
        if (view_title_bar_left_iv!= null) {
            view_title_bar_left_iv.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    distroySee();
                }


            }
            );
        }
        if (view_pre_sound_btn!= null) {
            view_pre_sound_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    preSound();
                }


            }
            );
        }
        if (view_next_sound_btn!= null) {
            view_next_sound_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    nextSound();
                }


            }
            );
        }
        // play_or_pause_btn is both a bound field and a click target, so the field found above is
        // reused here instead of a second lookup.
        if (play_or_pause_btn!= null) {
            play_or_pause_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    playOrpause();
                }


            }
            );
        }
        // Runs last, so that setupView sees every field already bound.
        setupView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, XMLYPlayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), XMLYPlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts the activity for a result through the fragment when one was given, or else
         * through the activity. A context that is not an Activity can only start it with a plain
         * startActivity, so requestCode has no effect in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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

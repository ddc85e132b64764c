/*
 * Wires the crop screen's views and buttons to CropImageActivity and provides an intent builder
 * for launching it. onCreate installs this instance's notifier while init_ and super.onCreate run,
 * then restores the previous one and sets the layout. Every setContentView variant then notifies,
 * which runs onViewChanged: it looks up cropImageView and the two buttons, binds their clicks to
 * startCropImage and finishActivity, and calls setupView. IntentBuilder_ starts the activity from
 * a Context or a support Fragment, and sends a result-bearing start to the fragment when one was
 * given.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.isseiaoki.simplecropview.CropImageView;
import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropImageActivity_
    extends CropImageActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this listener with whichever notifier is current, so this instance's
        // notifier has to be installed first. The previous notifier is returned so it can be put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // cropImageView is assigned only in onViewChanged, which this overridden setContentView
        // triggers. It therefore stays unset during super.onCreate above.
        setContentView(R.layout.activity_crop_image);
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
        // Notifying after each content change rebinds the fields and click handlers to the views
        // that are now current.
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

    public static CropImageActivity_.IntentBuilder_ intent(Context context) {
        return new CropImageActivity_.IntentBuilder_(context);
    }

    public static CropImageActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CropImageActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cropImageView = (CropImageView) hasViews.internalFindViewById(R.id.cropImageView);
        View view_buttonDone = hasViews.internalFindViewById(R.id.buttonDone);
        View view_buttoncancel = hasViews.internalFindViewById(R.id.buttoncancel);
        // A button gets its click handler only if the current layout contains its id.
        if (view_buttonDone!= null) {
            view_buttonDone.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CropImageActivity_.this.startCropImage();
                }

            }
            );
        }
        if (view_buttoncancel!= null) {
            view_buttoncancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CropImageActivity_.this.finishActivity();
                }

            }
            );
        }
        // Runs last, after cropImageView is assigned and both handlers are attached.
        setupView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CropImageActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. Its presence chooses the launch path in
         * startForResult.
         */
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CropImageActivity_.class);
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // The fragment must already be attached so that getActivity() supplies the context.
            super(fragment.getActivity(), CropImageActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself. An Activity context starts through
            // ActivityCompat with the stored options. Any other context falls back to a plain
            // startActivity, which ignores requestCode, so no result comes back.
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

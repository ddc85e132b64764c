/*
 * Subclass of FillWatchInfoActivity that binds its view fields, click handlers and "imei" extra
 * before and around the parent's own logic runs. On create it makes its own OnViewChangedNotifier
 * current while init_ registers itself as listener and injects extras, then restores the previous
 * notifier and sets the layout. Each setContentView override fires notifyViewChanged, which calls
 * onViewChanged to look up views, attach listeners and finally call setupViews. IntentBuilder_
 * builds and launches the Intent that opens this activity, carrying the imei extra.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FillWatchInfoActivity_
    extends FillWatchInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key written by IntentBuilder_.imei and read by injectExtras_; both of those use the
     * literal "imei", so this constant and the literals must stay equal.
     */
    public final static String IMEI_EXTRA = "imei";
    /**
     * Belongs to this instance; the setContentView overrides notify it so onViewChanged runs after
     * every layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the one it replaced,
        // so the registration in init_ lands on onViewChangedNotifier_; the saved notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after extras are injected, so imei is already set for the parent's onCreate, but
        // view fields are still unbound because setContentView comes later.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which triggers onViewChanged and so binds the views.
        setContentView(R.layout.activity_fill_watch_info);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatch between the view and the expected type shows up as a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static FillWatchInfoActivity_.IntentBuilder_ intent(Context context) {
        return new FillWatchInfoActivity_.IntentBuilder_(context);
    }

    public static FillWatchInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new FillWatchInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view absent from the layout yields null; the field is then null and the matching click
        // listener below is skipped.
        set_name_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.set_name_ll));
        set_relation_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.set_relation_ll));
        setgender_girl_radio_btn = ((RadioButton) hasViews.internalFindViewById(R.id.setgender_girl_radio_btn));
        setgender_boy_radio_btn = ((RadioButton) hasViews.internalFindViewById(R.id.setgender_boy_radio_btn));
        watch_name_et = ((EditText) hasViews.internalFindViewById(R.id.watch_name_et));
        watch_phone_num_et = ((EditText) hasViews.internalFindViewById(R.id.watch_phone_num_et));
        set_relation_desc_tv = ((TextView) hasViews.internalFindViewById(R.id.set_relation_desc_tv));
        set_relation_gv = ((GridView) hasViews.internalFindViewById(R.id.set_relation_gv));
        gender_rg = ((RadioGroup) hasViews.internalFindViewById(R.id.gender_rg));
        pet_type_header_ll = ((LinearLayout) hasViews.internalFindViewById(R.id.pet_type_header_ll));
        // The field title_bar_name is bound to the title_bar_title_tv id.
        title_bar_name = ((TextView) hasViews.internalFindViewById(R.id.title_bar_title_tv));
        input_number_ll_2 = ((LinearLayout) hasViews.internalFindViewById(R.id.input_number_ll_2));
        select_sim_num_rl = ((RelativeLayout) hasViews.internalFindViewById(R.id.select_sim_num_rl));
        country_regin_tv_1 = ((TextView) hasViews.internalFindViewById(R.id.country_regin_tv_1));
        country_regin_tv_2 = ((TextView) hasViews.internalFindViewById(R.id.country_regin_tv_2));
        single_sim_num_tv = ((TextView) hasViews.internalFindViewById(R.id.single_sim_num_tv));
        two_sim_num_tv = ((TextView) hasViews.internalFindViewById(R.id.two_sim_num_tv));
        phone_number_et_1 = ((EditText) hasViews.internalFindViewById(R.id.phone_number_et_1));
        phone_number_et_2 = ((EditText) hasViews.internalFindViewById(R.id.phone_number_et_2));
        dog_iv = ((ImageView) hasViews.internalFindViewById(R.id.dog_iv));
        cat_iv = ((ImageView) hasViews.internalFindViewById(R.id.cat_iv));
        // These three views are needed only to attach click listeners, so they are kept as locals
        // rather than fields.
        View view_back_btn = hasViews.internalFindViewById(R.id.title_bar_left_iv);
        View view_save_btn = hasViews.internalFindViewById(R.id.title_bar_right_iv);
        View view_pick_pet_btn = hasViews.internalFindViewById(R.id.pet_more_iv);
        if (view_back_btn!= null) {
            view_back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.clickLeftBtn();
                }
            });
        }
        if (view_save_btn != null) {
            view_save_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.clickRightBtn();
                }
            });
        }
        if (country_regin_tv_1!= null) {
            country_regin_tv_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.chooseCountryCodeOne();
                }
            });
        }
        if (country_regin_tv_2!= null) {
            country_regin_tv_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.chooseCountryCodeTwo();
                }
            });
        }
        if (single_sim_num_tv!= null) {
            single_sim_num_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.selectSingleSimNum();
                }
            });
        }
        if (two_sim_num_tv!= null) {
            two_sim_num_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.selectTwoSimNum();
                }
            });
        }
        if (dog_iv!= null) {
            dog_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.selectDog();
                }
            });
        }
        if (cat_iv!= null) {
            cat_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.selectCat();
                }
            });
        }
        if (view_pick_pet_btn!= null) {
            view_pick_pet_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.showAndSelectPetDialog();
                }
            });
        }
        // Called last, after every field and listener above is in place, so setupViews can use any
        // of them.
        setupViews();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; imei then keeps its previous
        // value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves imei untouched, while a key mapped to null sets it to null.
            if (extras_.containsKey("imei")) {
                imei = extras_.getString("imei");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so imei follows the replaced intent; views are not rebound.
        injectExtras_();
    }

    /**
     * Builds the Intent for this activity, e.g. intent(context).imei(value).startForResult(code).
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FillWatchInfoActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult starts through the
         * fragment so the result is delivered to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FillWatchInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FillWatchInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the fragment first, then an Activity context through ActivityCompat with
            // lastOptions; any other context starts without a result, so requestCode is ignored
            // there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Wraps the context so callers can chain calls after the start.
            return new PostActivityStarter(context);
        }

        public FillWatchInfoActivity_.IntentBuilder_ imei(String imei) {
            // Stores the value under "imei", the key injectExtras_ reads back.
            return super.extra("imei", imei);
        }

    }

}

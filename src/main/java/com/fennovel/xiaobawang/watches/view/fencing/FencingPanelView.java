/*
 * Vertical panel for one safe area: the top part shows the area's name, icon and address, and the
 * bottom part holds four silence-time text views that start hidden. bindData sets the name and
 * chooses the icon and editability from fencingcode. Clicks are exposed as RxJava Observables that
 * a caller subscribes to. Name clicks pass only while the panel is editable, and the four silence
 * views share one merged, throttled stream. getSilenceTime reads the four texts back.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * 安全区域
 *
 */

public class FencingPanelView extends LinearLayout implements IFencingPanelView {
    TextView fencing_name_tv, fencing_address_tv, silence_tv1, silence_tv2, silence_tv3, silence_tv4;
    ImageView fencing_icon_iv;
    View bottomView;
    /**
     * Read by the filter in fencingNameEvents at each click rather than at subscription time, so a
     * later bindData still changes whether name clicks get through.
     */
    boolean clickable;
    String[] silenceTimes;
    private Context context;

    public FencingPanelView(Context context) {
        this(context, null);
    }

    public FencingPanelView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public FencingPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Draws the divider only between children, that is, between the top and bottom parts.
        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        View topView = View.inflate(context, R.layout.fencing_panel_part1, null);
        fencing_name_tv = (TextView) topView.findViewById(R.id.fencing_name_tv);
        fencing_icon_iv = (ImageView) topView.findViewById(R.id.fencing_icon_iv);
        fencing_address_tv = (TextView) topView.findViewById(R.id.fencing_address_tv);

        bottomView = View.inflate(context, R.layout.fencing_panel_part2, null);
        // The silence section stays hidden until showSilence(true); every bindData branch hides it
        // again.
        bottomView.setVisibility(GONE);
        silence_tv1 = (TextView) bottomView.findViewById(R.id.silence_tv1);
        // Each silence view carries a string resource as its tag, so a subscriber that receives
        // the TextView can tell which slot was tapped.
        silence_tv1.setTag(context.getString(R.string.morning_begin_time));

        silence_tv2 = (TextView) bottomView.findViewById(R.id.silence_tv2);
        silence_tv2.setTag(context.getString(R.string.morning_end_time));

        silence_tv3 = (TextView) bottomView.findViewById(R.id.silence_tv3);
        silence_tv3.setTag(context.getString(R.string.noon_begin_time));

        silence_tv4 = (TextView) bottomView.findViewById(R.id.silence_tv4);
        silence_tv4.setTag(context.getString(R.string.noon_end_time));

        addView(topView);
        addView(bottomView);
    }

    @Override
    public Observable<TextView> fencingNameEvents() {
        // The filter runs before throttleFirst, so a click that arrives while not clickable is
        // dropped without opening the 500ms window.
        return RxView.clicks(fencing_name_tv).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return clickable;
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS).map(new Func1<Void, TextView>() {
                                                             @Override
                                                             public TextView call(Void aVoid) {
                                                                 return fencing_name_tv;
                                                             }
                                                         }
        );
    }

    @Override
    public String getFencingName() {
        return fencing_name_tv.getText().toString();
    }

    @Override
    public void bindData(FencingListResult.Data data) {
        fencing_name_tv.setText(data.fencingname);
        // Codes 2 and 1 get fixed home and school icons and a non-editable name with the edit hint
        // hidden. Any other code gets the generic icon and an editable name.
        if (data.fencingcode == 2) {
            fencing_icon_iv.setBackgroundResource(R.drawable.fencing_default_home);
            showSilence(false);
            clickable = false;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(INVISIBLE);
        } else if (data.fencingcode == 1) {
            fencing_icon_iv.setBackgroundResource(R.drawable.fencing_default_school);
            showSilence(false);
            clickable = false;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(INVISIBLE);
        } else {
            fencing_icon_iv.setBackgroundResource(R.drawable.safezoom_icon);
            showSilence(false);
            clickable = true;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(VISIBLE);
        }
    }

    @Override
    public Observable<TextView> silenceTimeEvents() {

        // All four click streams are merged before one shared 500ms throttleFirst; for example,
        // tapping silence_tv1 and then silence_tv3 within 500ms emits only silence_tv1.
        return RxView.clicks(silence_tv1).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return silence_tv1;
            }
        }).mergeWith(RxView.clicks(silence_tv2).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return silence_tv2;
            }
        })).mergeWith(RxView.clicks(silence_tv3).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return silence_tv3;
            }
        })).mergeWith(RxView.clicks(silence_tv4).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return silence_tv4;
            }
        })).throttleFirst(500, TimeUnit.MILLISECONDS);
    }


    @Override
    public String[] getSilenceTime() {
        // Returns null while silenceTimes is null. Otherwise it overwrites the array's first four
        // entries in place and returns the same array, so the array needs at least four slots.
        if (silenceTimes != null) {
            silenceTimes[0] = silence_tv1.getText().toString();
            silenceTimes[1] = silence_tv2.getText().toString();
            silenceTimes[2] = silence_tv3.getText().toString();
            silenceTimes[3] = silence_tv4.getText().toString();

            return silenceTimes;
        } else {
            return null;
        }
    }
    @Override
    public void setAddress(String address) {
        fencing_address_tv.setText(address);
    }

    public void showSilence(boolean show) {
        bottomView.setVisibility(show ? VISIBLE : GONE);
    }
}

/*
 * Shows a two-page picker dialog. The user scrolls a vertical ruler to choose a height, then a
 * horizontal ruler to choose a weight, and both values go to an InputOverCallBack. The labels on
 * the two buttons decide which page is showing and what a tap does. Both rulers share one unit
 * size, cell. Scroll listeners keep currentHeight and currentWeight up to date, so the callback
 * gets the last values scrolled to, or the constructor values if the user never scrolled.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyHorizontalScrollView;
import com.fennovel.xiaobawang.watches.view.MyScrollView;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;

public class InputHeightAndWeightDialog extends Dialog {
    private Context context;
    private int currentHeight;
    private int currentWeight;
    private TextView height_number_tv;
    private TextView weight_number_tv;

    private MyScrollView height_sv;
    private Button left_btn;
    private Button right_btn;
    private View setHeight_rl;
    private View setWeight_rl;
    private InputOverCallBack callback;
    private String watchName;
    private TextView titleText;

    private final String cancel;
    private final String next;
    private final String heightStr;
    private final String weightStr;
    private final String ok;
    private final String previous;
    private MyHorizontalScrollView weight_hsv;
    /**
     * Pixel length of one unit on either ruler: 7dp scaled by the screen density, so 14px at
     * density 2.
     */
    private float cell;

    public InputHeightAndWeightDialog(Context context,
                                      int currentHeight,
                                      int currentWeight, String watchName,
                                      InputOverCallBack callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.currentHeight = currentHeight;
        this.currentWeight = currentWeight;
        cancel = context.getString(R.string.cancel);
        next = context.getString(R.string.next);
        heightStr = context.getString(R.string.height);
        weightStr = context.getString(R.string.weight);
        ok = context.getString(R.string.ok);
        previous = context.getString(R.string.previous);
        this.watchName = watchName;
    }

    private void initDialogView() {
        cell = transfer(7);
        titleText = (TextView) findViewById(R.id.titleText);

        setHeight_rl = findViewById(R.id.setHeight_rl);
        setWeight_rl = findViewById(R.id.setWeight_rl);
        initHeightLayout();

        left_btn = (Button) findViewById(R.id.left_btn);
        // Both buttons act only when PlatformUtil.isLiftedInside accepts the event. They return
        // false so the button's normal touch handling still runs.
        left_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // The label tells which page is showing. On the height page the label is
                    // cancel, which closes the dialog without reporting. On the weight page it is
                    // previous, which swaps back to the height page and restores that page's
                    // labels and title.
                    if (cancel.equals(left_btn.getText().toString())) {
                        dismiss();
                    } else {
                        setWeight_rl.setVisibility(View.INVISIBLE);
                        setHeight_rl.setVisibility(View.VISIBLE);
                        left_btn.setText(cancel);
                        right_btn.setText(next);
                        titleText.setText(heightStr);
                    }
                }
                return false;
            }
        });

        right_btn = (Button) findViewById(R.id.right_btn);
        right_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // The next label moves on to the weight page. Any other label, which is ok
                    // after the swap, reports both current values and then closes.
                    if (next.equals(right_btn.getText().toString())) {
                        setHeight_rl.setVisibility(View.INVISIBLE);
                        setWeight_rl.setVisibility(View.VISIBLE);
                        // Runs every time the weight page opens, but its guard sets the ruler up
                        // only once, so coming back keeps the weight already scrolled to.
                        initWeightLayout();

                        left_btn.setText(previous);
                        right_btn.setText(ok);
                        titleText.setText(weightStr);
                    } else {
                        callback.intputOver(currentHeight, currentWeight);
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

    private void initHeightLayout() {
        height_number_tv = (TextView) findViewById(R.id.height_number_tv);
        height_number_tv.setText(String.valueOf(currentHeight));

        View height_iv = findViewById(R.id.height_iv);
        // Padding above and below the marker is 51dp less five cells. At density 2 that is 102 -
        // 70 = 32px on each side.
        int height = DensityUtil.dip2px(getContext(), 51);
        int pxHeight = (int) (cell * 5 + 0.5f);
        height = height - pxHeight;
        height_iv.setPadding(0, height, 0, height);

        height_sv = (MyScrollView) findViewById(R.id.height_sv);
        // Deferred until the view has been laid out, so the ruler content can be scrolled to the
        // start value.
        height_sv.post(new Runnable() {
            @Override
            public void run() {
                // The ruler reads 200 at scroll 0 and drops by one per cell further down. Height
                // 170 with cell 14 is 30 cells, so top = 420px.
                int top = (int) (cell * (200 - currentHeight) + 0.5f);
                height_sv.scrollTo(0, top);
                // The listener is attached after the initial scroll and updates the height and its
                // label on each vertical change.
                height_sv.setScrollChangedListener(new MyScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY) {
                        if (y != oldY) {
                            currentHeight = convertToHeight(y);
                            height_number_tv.setText(String.valueOf(currentHeight));
                        }
                    }
                });
            }
        });
    }


    private void initWeightLayout() {
        // weight_number_tv stays null until the first run, so it marks whether the weight page is
        // already set up.
        if (weight_number_tv != null) {
            return;
        }
        weight_number_tv = (TextView) findViewById(R.id.weight_number_tv);
        weight_number_tv.setText(String.valueOf(currentWeight));

        View weight_iv = findViewById(R.id.weight_iv);
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int sw = dm.widthPixels;
        // Each side gets half the screen width minus 46dp. On a 1080px screen at density 2 that is
        // 540 - 92 = 448px.
        int paddingLR = sw / 2 - DensityUtil.dip2px(getContext(), 46);
        weight_iv.setPadding(paddingLR, 0, paddingLR, 0);

        weight_hsv = (MyHorizontalScrollView) findViewById(R.id.weight_hsv);
        weight_hsv.post(new Runnable() {
            @Override
            public void run() {
                // The ruler starts at weight 5 and rises by one per cell to the right. Weight 60
                // with cell 14 is 55 cells, so left = 770px.
                int left = (int) (cell * (currentWeight - 5) + 0.5f);
                weight_hsv.scrollTo(left, 0);
                weight_hsv.setScrollChangedListener(new MyHorizontalScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                        if (x != oldX) {
                            currentWeight = convertToWeight(x);
                            weight_number_tv.setText(String.valueOf(currentWeight));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_height_weight);
        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window window = getWindow();
        // The dialog is not cancelable, so the back key does not close it. Only the cancel label
        // on the left button dismisses it without reporting.
        setCancelable(false);
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lParams = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lParams.width = dm.widthPixels - DensityUtil.dip2px(getContext(), 30);

        window.setAttributes(lParams);

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private float transfer(float unit) {
        return unit * getContext().getResources().getDisplayMetrics().density;
    }

    private int convertToHeight(int y) {
        // Reverses the initial scroll: y = 420 with cell 14 gives 30 cells, so height 170. Adding
        // 0.5 before the int cast rounds non-negative values to the nearest unit.
        return 200 - (int) (y / cell + 0.5f);
    }

    private int convertToWeight(int x) {
        // Reverses the weight scroll: x = 770 with cell 14 is 55 cells, plus the offset of 5,
        // giving 60.
        return (int) (x / cell + 0.5f) + 5;
    }

    public interface InputOverCallBack {
        /**
         * Receives the final height and weight once the user confirms on the weight page.
         */
        void intputOver(int height, int weight);
    }
}

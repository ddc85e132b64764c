/*
 * Draws a gauge: a background arc and a gradient-filled progress arc over the same bounds,
 * optional tick marks on a 9-degree step, and optional value, unit and title text at the centre.
 * Layout attributes are read first. Then initView sizes the bounds from the screen width and
 * builds the paints, and onMeasure reports a fixed square size from the same numbers.
 * setCurrentValues starts two animators: one moves currentAngle for the arc and one counts
 * curValues for the number. onDraw reads both fields and requests the next frame itself.
 * degreesPerValue links values to angles and is set by setMaxValues, so that must run before any
 * value is set.
 */
package com.fennovel.xiaobawang.watches.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.shinelw.library.R;

/**
 * 类型
 1、表盘
 2、自定义中间值、单位、颜色、字号
 */
public class CircleProgressBar extends View {

    /**
     * Shared bounds of both arcs, diameter wide and high; the top-left inset of progressWidth/2 +
     * longdegree + gap keeps the thick stroke and the ticks inside the measured square.
     */
    private RectF bgRect;
    private Paint degreePaint, allArcPaint, progressPaint, vTextPaint, hintPaint, curSpeedPaint;
    //总体
    private int diameter = 400;//直径
    private float startAngle = 135;//起始角度
    private float sweepAngle = 270;//扫过的角度
    /**
     * Sweep of the progress arc in degrees, written by the progress animator on each frame and
     * read by onDraw.
     */
    private float currentAngle = 0;//当前进度的角度
    /**
     * Start angle of the next arc animation, copied from currentAngle so a new value animates on
     * from where the arc stands, even mid-animation.
     */
    private float lastAngle;//记录上一次进度条位置
    /**
     * The last color is repeated so the sweep gradient ends on it; the rotation in onDraw decides
     * where each color lands.
     */
    private int[] colors = new int[]{Color.GREEN, Color.YELLOW, Color.RED, Color.RED};//弧形颜色的数组

    //中间值
    private float maxValues = 60;//最大值
    /**
     * Number drawn at the centre; while the text animator runs it is rewritten each frame from
     * currenttextAngle, so it counts up from 0.
     */
    private float curValues = 0;//当前值

    //弧形部分
    private float bgArcWidth = dipToPx(2);//背景弧宽度
    /**
     * This and the other dipToPx initializers run after View's constructor has stored the context,
     * which dipToPx reads.
     */
    private float progressWidth = dipToPx(10);//进度弧的宽度

    /**
     * Half the full measured size, which equals the bgRect inset plus diameter/2, so it is the
     * centre of both arcs.
     */
    private float centerX;//圆心X
    private float centerY;//圆心Y

    private float textSize = dipToPx(40);//中间当前值的字体大小
    private float hintSize = dipToPx(19);//提示字体大小
    private float curSpeedSize = dipToPx(23);//标题字体大小
    private int aniSpeed = 1000;//进度条加载速度
    private float longdegree = dipToPx(8);
    private float shortdegree = dipToPx(5);
    /**
     * dipToPx(0) rounds 0 + 0.5 down to 0, so ticks touch the outer edge of the progress stroke.
     */
    private final int DEGREE_PROGRESS_DISTANCE = dipToPx(0);//刻度与进度条之间的距离
    /**
     * Degrees of arc per unit of value, sweepAngle / maxValues; with the defaults 270 / 60 = 4.5,
     * so a value of 20 maps to 90 degrees.
     */
    private float degreesPerValue;

    private String hintColor = "#676767";
    private String longDegreeColor = "#111111";
    private String shortDegreeColor = "#111111";
    private String bgArcColor = "#cca88b";
    private boolean isShowCurrentSpeed = true;//是否显示当前速度

    private boolean isNeedTitle;//是否需要显示标题(当前速度)

    private boolean isNeedContent;//是否需要显示内容(数字)

    private boolean isNeedUnit;//是否需要显示单位

    private boolean isNeedDial;//是否需要画刻度
    private int mWidth;
    private int mHeight;

    private String titleString;//标题内容

    private String hintString = "Km/h";//提示内容
    private ValueAnimator progressAnimator;
    private ObjectAnimator textAnimator;

    String titleColor = "#c0b395";
    String contentColor = "#f47000";
    /**
     * Target value handed to setAnimation, which multiplies it by degreesPerValue in place to get
     * the text animator's end angle.
     */
    float progressCurrent;
    float currenttextAngle = 0;

    public CircleProgressBar(Context context) {
        super(context, null);
        // This constructor reads no attributes, so every isNeed flag stays false and only the arcs
        // are drawn; setMaxValues sets degreesPerValue from the defaults 270 and 60.
        setMaxValues(maxValues);
        initView();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // initCofig must come before initView, which builds the paints and bounds from the
        // progressWidth and bgArcWidth read here.
        initCofig(context, attrs);
        initView();
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCofig(context, attrs);
        initView();
    }

    private void initCofig(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorArcProgressBar);

        int front_color1 = mTypedArray.getColor(R.styleable.ColorArcProgressBar_front_color1, Color.GREEN);//开始颜色
        // Colors 2 and 3 fall back to color 1, so with only front_color1 set the arc is a single
        // color.
        int front_color2 = mTypedArray.getColor(R.styleable.ColorArcProgressBar_front_color2, front_color1);
        int front_color3 = mTypedArray.getColor(R.styleable.ColorArcProgressBar_front_color3, front_color1);
        colors = new int[]{front_color1, front_color2, front_color3, front_color3};
        // sweepAngle has to be read before setMaxValues below, which divides it by maxValues.
        sweepAngle = mTypedArray.getInteger(R.styleable.ColorArcProgressBar_total_engle, 270);
        bgArcWidth = mTypedArray.getDimension(R.styleable.ColorArcProgressBar_back_width, dipToPx(2));
        progressWidth = mTypedArray.getDimension(R.styleable.ColorArcProgressBar_front_width, dipToPx(10));
        isNeedTitle = mTypedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_title, false);
        isNeedContent = mTypedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_content, false);
        isNeedUnit = mTypedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_unit, false);
        isNeedDial = mTypedArray.getBoolean(R.styleable.ColorArcProgressBar_is_need_dial, false);
        if (mTypedArray.hasValue(R.styleable.ColorArcProgressBar_string_unit)) {
            hintString = mTypedArray.getString(R.styleable.ColorArcProgressBar_string_unit);
        }
        titleString = mTypedArray.getString(R.styleable.ColorArcProgressBar_string_title);
        curValues = mTypedArray.getFloat(R.styleable.ColorArcProgressBar_current_value, 0);
        maxValues = mTypedArray.getFloat(R.styleable.ColorArcProgressBar_max_value, 60);
        // setMaxValues runs before setCurrentValues because the latter converts the value to an
        // angle with degreesPerValue.
        setMaxValues(maxValues);
        setCurrentValues(curValues);
        // The TypedArray is handed back here and must not be read after this.
        mTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. Both sides are diameter plus the stroke plus a
        // long tick on each side, e.g. 648 + 2 × 16 + 20 + 0 = 700 px for a 1080-px screen at
        // density 2.
        setMeasuredDimension((int) (diameter + (longdegree * 2) + (progressWidth) + (DEGREE_PROGRESS_DISTANCE * 2)),
                (int) (diameter + (longdegree * 2) + (progressWidth) + (DEGREE_PROGRESS_DISTANCE * 2)));
    }

    private void initView() {
        // Replaces the 400 default with three fifths of the screen width in pixels, e.g. 1080 × 3
        // / 5 = 648; the integer multiply runs before the divide.
        diameter = getScreenWidth() * 3 / 5;
        bgRect = new RectF();
        bgRect.top = progressWidth / 2 + (longdegree) + DEGREE_PROGRESS_DISTANCE;
        bgRect.left = progressWidth / 2 + (longdegree) + DEGREE_PROGRESS_DISTANCE;
        bgRect.right = diameter + (progressWidth / 2 + (longdegree) + DEGREE_PROGRESS_DISTANCE);
        bgRect.bottom = diameter + (progressWidth / 2 + (longdegree) + DEGREE_PROGRESS_DISTANCE);
        //圆心坐标
        centerX = ((progressWidth) + (longdegree * 2) + (diameter) + (DEGREE_PROGRESS_DISTANCE * 2)) / 2;
        centerY = ((progressWidth) + (longdegree * 2) + (diameter) + (DEGREE_PROGRESS_DISTANCE * 2)) / 2;

        //刻度画笔
        degreePaint = new Paint();
        degreePaint.setColor(Color.parseColor(longDegreeColor));

        //底部弧形
        allArcPaint = new Paint();
        allArcPaint.setAntiAlias(true);//设置抗锯齿
        allArcPaint.setStyle(Paint.Style.STROKE);//设置画笔风格为空心
        allArcPaint.setStrokeWidth(bgArcWidth);//画笔的宽度，单位px
        allArcPaint.setColor(Color.parseColor(bgArcColor));//画笔颜色
        // Round caps extend each arc end by half the stroke width past the start and sweep angles.
        allArcPaint.setStrokeCap(Paint.Cap.ROUND);//设置圆角样式

        //进度部分
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setColor(Color.GREEN);


        //内容
        vTextPaint = new Paint();
        vTextPaint.setTextSize(textSize);
        vTextPaint.setColor(Color.parseColor(contentColor));
        vTextPaint.setTextAlign(Paint.Align.CENTER);

        //单位
        hintPaint = new Paint();
        hintPaint.setTextSize(hintSize);
        hintPaint.setColor(Color.parseColor(hintColor));
        hintPaint.setTextAlign(Paint.Align.CENTER);

        curSpeedPaint = new Paint();
        curSpeedPaint.setTextSize(curSpeedSize);
        curSpeedPaint.setColor(Color.parseColor(titleColor));
        curSpeedPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));//设置canvas的抗锯齿

        if (isNeedDial) {
            //画刻度线
            for (int i = 0; i < 40; i++) {
                // Forty steps of 9 degrees make a full turn starting at 12 o'clock. Steps 16 to 24
                // (144 to 216 degrees clockwise) fall in the gap under a 270-degree arc and get no
                // tick, leaving 31 ticks from step 25 round to step 15. These positions do not
                // follow sweepAngle.
                if (i > 15 && i < 25) {
                    // Skipped steps still rotate so the canvas is back at its starting orientation
                    // after 40 × 9 = 360 degrees; otherwise the arcs drawn next would be turned.
                    canvas.rotate(9, centerX, centerY);
                    continue;
                }
                // Every fifth step (0, 5, 10, 15, 25, 30, 35) gets a long tick.
                if (i%5 == 0) {
                    degreePaint.setStrokeWidth(dipToPx(2));
                    degreePaint.setColor(Color.parseColor(longDegreeColor));
                    // The long tick runs outward by longdegree from the outer edge of the progress
                    // stroke, radius diameter/2 + progressWidth/2. It is drawn straight up and the
                    // canvas rotation places it.
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE,
                            centerX, centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE - longdegree,
                            degreePaint);
                }else {
                    degreePaint.setStrokeWidth(dipToPx(1.4f));
                    degreePaint.setColor(Color.parseColor(shortDegreeColor));
                    // A short tick is centred in the long tick's band, starting (longdegree -
                    // shortdegree)/2 further out, e.g. (16 - 10) / 2 = 3 px at density 2.
                    canvas.drawLine(centerX, centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE - (longdegree - shortdegree) / 2,
                            centerX, centerY - diameter / 2 - progressWidth / 2 - DEGREE_PROGRESS_DISTANCE - (longdegree - shortdegree) / 2 - shortdegree,
                            degreePaint);
                }
                canvas.rotate(9, centerX, centerY);
            }
        }

        //绘制底部圆弧
        canvas.drawArc(bgRect, startAngle, sweepAngle, false, allArcPaint);

        //圆弧进度
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, colors, null);
        Matrix gradientMatrix = new Matrix();
        // With null positions the four colors sit at 0, 120, 240 and 360 degrees. Rotating by 130
        // moves them to 130, 250, 10 and 130, so the first color begins just before the arc's
        // 135-degree start and the third holds from 10 degrees to the arc's end at 45.
        gradientMatrix.setRotate(130, centerX, centerY);
        sweepGradient.setLocalMatrix(gradientMatrix);

        progressPaint.setShader(sweepGradient);

        //画实时进度的弧形
        canvas.drawArc(bgRect, startAngle, currentAngle, false, progressPaint);

        if (isNeedContent) {
            // "%.0f" rounds to a whole number, e.g. 37.6 shows as 38; the baseline sits textSize/3
            // below the centre.
            canvas.drawText(String.format("%.0f", curValues), centerX, centerY + textSize / 3, vTextPaint);//绘制当前值数字
        }

        if (isNeedUnit) {
            // Without string_unit the default "Km/h" stays.
            canvas.drawText(hintString, centerX, centerY + (textSize )*5/4, hintPaint);//绘制单位
        }

        // string_title has no default: drawText needs text, so set it whenever is_need_title is
        // on.
        if (isNeedTitle) {
            // The title's baseline sits 3/4 of the value's text size above the centre and the
            // unit's 5/4 below it.
            canvas.drawText(titleString, centerX, centerY - (textSize) *3/4, curSpeedPaint);//绘制当前速度
        }

        // Invalidating from onDraw schedules another frame, which is how the animators' writes to
        // currentAngle and curValues reach the screen; the view keeps redrawing.
        invalidate();
    }

    /**
     * 设置最大值
     */
    public void setMaxValues(float maxValues) {
        this.maxValues = maxValues;
        // Float division, so a maxValues of 0 gives Infinity. The arc already drawn keeps its
        // angle; the new ratio applies from the next setCurrentValues.
        degreesPerValue = sweepAngle / maxValues;
    }

    /**
     * 设置当前值
     * @param curValues 当前值
     */
    public void setCurrentValues(float curValues) {
        this.curValues = curValues;
        progressCurrent= curValues;

        // The limit to 0..maxValues applies to the arc's target angle, e.g. 80 with maxValues 60
        // ends the arc at 60 × 4.5 = 270 degrees.
        if (curValues > maxValues) {
            curValues = maxValues;
        }
        if (curValues < 0) {
            curValues = 0;
        }
        // Starting from currentAngle rather than 0 moves the arc from 45 to 90 degrees when 10 is
        // followed by 20, while the number still counts up from 0.
        lastAngle = currentAngle;
        setAnimation(lastAngle,curValues*degreesPerValue,aniSpeed) ;
    }

    /**
     * 设置背景弧宽度
     */
    public void setBgArcWidth(int bgArcWidth) {
        this.bgArcWidth = bgArcWidth;
    }

    /**
     * 设置圆弧宽度
     */
    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * 设置中间值文本大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 设置提示信息文本大小
     */
    public void setHintSize(int hintSize) {
        this.hintSize = hintSize;
    }

    /**
     * 设置单位提示
     */
    public void setUnit(String unit) {
        // The unit is drawn only when is_need_unit was set; invalidate redraws it with the new
        // text.
        this.hintString = unit;
        invalidate();

    }

    /**
     * 设置直径
     */
    public void setDiameter(int diameter) {
        // The argument is in dp, e.g. 200 becomes 400 px at density 2. Left and top keep the inset
        // from initView, so only right, bottom and the centre move. requestLayout is needed
        // because onMeasure's size depends on diameter.
        this.diameter = dipToPx(diameter);
        bgRect.right = this.diameter + bgRect.left;
        bgRect.bottom = this.diameter + bgRect.top;
        centerX = centerY = ((progressWidth) + (longdegree * 2) + (this.diameter) + (DEGREE_PROGRESS_DISTANCE * 2)) / 2;
        requestLayout();
    }

    private void setAnimation(float last, float current, int length) {
        // Converts the raw target value to degrees in place, e.g. 20 × 4.5 = 90; this must happen
        // before the text animator is built from it.
        progressCurrent *= degreesPerValue;
        // A value set while the last one still animates takes over from it.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            textAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(last, current);
        progressAnimator.setDuration(length);
        progressAnimator.setTarget(currentAngle);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (float) animation.getAnimatedValue();
            }
        });
        progressAnimator.start();



        // The number animation always starts at 0 and ends at the target angle; its listener turns
        // each frame back into a value.
        textAnimator = ObjectAnimator.ofFloat(this, "number", 0, (progressCurrent));
        textAnimator.setDuration(length);
        textAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                currenttextAngle = (Float) animation.getAnimatedValue();
                // Dividing by degreesPerValue undoes the conversion at the top of this method,
                // e.g. 45 degrees at 4.5 per unit shows 10.
                curValues = currenttextAngle / degreesPerValue;
            }
        });
        textAnimator.start();
    }

    /**
     * 将dp转化为px
     */
    private int dipToPx(float value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding ±0.5 before the int cast rounds half away from zero, e.g. 1.4 dp at density 3
        // gives 4.2 + 0.5 = 4.7, cut to 4.
        return (int) (value * density + (value >= 0 ? 1 : -1) * 0.5f);
    }

    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public void setIsShowCurrentSpeed(boolean isShowCurrentSpeed) {
        this.isShowCurrentSpeed = isShowCurrentSpeed;
    }
}

/*
 * Shows a watch terminal's step count for today and a seven-day bar chart, along with calories and
 * distance derived from the steps. setupView reads the stored profile and step list, clamps height
 * and weight to usable values, and labels the seven bars with weekday names. It also maps each
 * weekday name to its bar so showSteps can fill the bars from a weekday-keyed step map. The
 * presenter is started in onStart and stopped in onStop, and new step maps arrive through refresh.
 * Touching a bar moves a floating red label above it showing that bar's value, and onResume may
 * ask for height and weight and send them to the server.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.pedometer.CalculateStepsUtil;
import com.fennovel.xiaobawang.watches.mvp.pedometer.PedometerPresenter;
import com.fennovel.xiaobawang.watches.mvp.pedometer.PedometerUtils;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdateUserTerminalInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.CircleProgressBar;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.fennovel.xiaobawang.watches.view.dialog.InputHeightAndWeightDialog;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;
import common.utils.PromptUtil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_pedometer_new)
public class RPedometerActivity extends BaseActivity {

    @ViewById(R.id.circle_steps_cpb)
    CircleProgressBar circle_steps_cpb;

    @ViewById(R.id.date_tv)
    TextView date_tv;

    @ViewById(R.id.calorie_tv)
    TextView calorie_tv;

    @ViewById(R.id.distance_tv)
    TextView distance_tv;

    @ViewById(R.id.step_progressbar_01)
    ProgressBar step_progressbar_01;

    @ViewById(R.id.step_progressbar_02)
    ProgressBar step_progressbar_02;

    @ViewById(R.id.step_progressbar_03)
    ProgressBar step_progressbar_03;

    @ViewById(R.id.step_progressbar_04)
    ProgressBar step_progressbar_04;

    @ViewById(R.id.step_progressbar_05)
    ProgressBar step_progressbar_05;

    @ViewById(R.id.step_progressbar_06)
    ProgressBar step_progressbar_06;

    @ViewById(R.id.step_progressbar_07)
    ProgressBar step_progressbar_07;

    @ViewById(R.id.parent_rl_01)
    RelativeLayout parent_rl_01;
    @ViewById(R.id.parent_rl_02)
    RelativeLayout parent_rl_02;
    @ViewById(R.id.parent_rl_03)
    RelativeLayout parent_rl_03;
    @ViewById(R.id.parent_rl_04)
    RelativeLayout parent_rl_04;
    @ViewById(R.id.parent_rl_05)
    RelativeLayout parent_rl_05;
    @ViewById(R.id.parent_rl_06)
    RelativeLayout parent_rl_06;
    @ViewById(R.id.parent_rl_07)
    RelativeLayout parent_rl_07;

    @ViewById(R.id.weak_tv_01)
    TextView weak_tv_01;

    @ViewById(R.id.weak_tv_02)
    TextView weak_tv_02;

    @ViewById(R.id.weak_tv_03)
    TextView weak_tv_03;

    @ViewById(R.id.weak_tv_04)
    TextView weak_tv_04;

    @ViewById(R.id.weak_tv_05)
    TextView weak_tv_05;

    @ViewById(R.id.weak_tv_06)
    TextView weak_tv_06;

    @ViewById(R.id.weak_tv_07)
    TextView weak_tv_07;

    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;

    @ViewById(R.id.title_bar_terminal_icon_iv)
    ImageView title_bar_terminal_icon_iv;

    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView title_bar_terminal_name_tv;
    @ViewById(R.id.ana_root_rl)
    RelativeLayout ana_root_rl;

    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000); setTimeMark subtracts six of these,
     * 518,400,000 ms, which still fits in an int.
     */
    private static final int ONE_DAY_TIME = 86400000;

    AppDefault appDefault;
    TerminalDefault terminalDefault ;
    UserTerminalDefault userTerminalDefault ;
    NetworkModel networkModel ;
    PedometerPresenter presenter ;
    TerminallistResult.Terminal terminal ;
    QueryStepDayListResult.Data stepDayList ;
    QueryUserTerminalInfoResult.Data info ;
    
    /**
     * Height and weight used for the calorie and distance math; they start from the stored profile
     * but are clamped in setupView, so they can differ from info until the dialog writes both
     * back.
     */
    int tempHeight ;
    int tempWeight ;
    /**
     * Set when either stored value was zero or out of range; onResume reads it once and clears it.
     */
    boolean showInputDialog ;
    
    /**
     * Maps a weekday name, as returned by getWeek, to the bar for that day; filled by showWeaks
     * and read by showSteps and isInRect. A bar gets a value only when its key equals a key in
     * stepsDayMap.
     */
    Map<String,ProgressBar> map = new HashMap<>();
    /**
     * A day with at least this many steps raises its bar's maximum to that count, so the bar is
     * drawn full.
     */
    public static final int mMaxProgress = 10000;
    
    /**
     * Today's step count as last shown; it starts at 0, so a first reading of 0 leaves the calorie
     * and distance text untouched.
     */
    private int currentSteps;
    
    private float progressBarY;
    /**
     * 125 dp in pixels, used as the full drawn height of a bar when placing the label.
     */
    int completeHeight;
    /**
     * Lets the global layout listener in setupView act only on its first call.
     */
    private boolean isFirst = true;
    
    /**
     * Floating label for a bar's value; it is moved only through its translation.
     */
    TextView mTextview;
    
    @AfterViews
    void setupView(){
        // The terminal has to be read first, because both defaults objects below are keyed by its
        // ids.
        terminal = getTerminal();
        appDefault = new AppDefault();
        terminalDefault = new TerminalDefault(terminal.terminalid);
        userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
        networkModel = new NetworkModel();
        presenter = new PedometerPresenter(this);
        presenter.attachActivity(this);
        // The label is laid over the whole content at 40 × 20 dp and moved later by translation,
        // so it needs no place in the layout file.
        mTextview = new TextView(this);
        mTextview.setTextSize(10);
        mTextview.setTextColor(Color.RED);
        mTextview.setGravity(Gravity.CENTER_HORIZONTAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(this, 40),DensityUtil.dip2px(this, 20));
        addContentView(mTextview, params);

        info = userTerminalDefault.getInfo();
        
        tempHeight = info.height ;
        // Zero counts as unset and gets a default of 140; other out-of-range values are pinned to
        // the nearest limit, so 250 becomes 200 and -5 becomes 30. Each of these cases asks for
        // the dialog.
        if(tempHeight == 0){
            tempHeight = 140 ;
            showInputDialog = true ;
        }else if(tempHeight < 30){
            tempHeight = 30 ;
            showInputDialog = true ;
        }else if(tempHeight > 200){
            tempHeight = 200 ;
            showInputDialog = true ;
        }
        
        tempWeight = info.weight ;
        // Same rule for weight, with range 5 to 185 and a default of 40.
        if(tempWeight == 0){
            tempWeight = 40 ;
            showInputDialog = true ;
        }else if(tempWeight < 5){
            tempWeight = 5 ;
            showInputDialog = true ;
        }else if(tempWeight > 185){
            tempWeight = 185 ;
            showInputDialog = true ;
        }
        
        completeHeight = DensityUtil.dip2px(this, 125);
        
        stepDayList = terminalDefault.getStepDayList();
        initTitle();
        // setTimeMark also runs showWeaks, which fills map; this has to happen before showSteps,
        // whose loop over map would otherwise find no bars.
        setTimeMark();
        stepsDayMap = CalculateStepsUtil.getStepsDayMap(this, stepDayList);
        showSteps();   
        progressBarY = step_progressbar_01.getY();
        // Widths and window positions are zero until the first layout pass, so the label is placed
        // on today's bar only in the first onGlobalLayout. isFirst makes later layout passes leave
        // the label where touches put it.
        mTextview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(isFirst==false){
                    return;
                }
                isFirst = false;
                showTextOnVIew(step_progressbar_07);
            }
        });
        
        
    }

    private void initTitle() {
        // Reads the stored profile again to get the gender for the icon and the data for the title
        // bar.
        QueryUserTerminalInfoResult.Data userInfo = new UserTerminalDefault(terminal.userterminalid).getInfo();
        ImageUtils.getImageBitmap(this,terminal.terminalid,terminal.userterminalid,userInfo.gender);
        setupTitleIcon(userInfo,terminal.terminalid,terminal.userterminalid,getString(R.string.p_sport));
        title_bar_title_tv.setText(getString(R.string.pedometer));
    }

    @Click(R.id.title_bar_left_iv)
    void goback(){
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the dialog is built, so coming back to the activity does not
        // show the dialog again.
        if(showInputDialog){
            showInputDialog = false ;
            new InputHeightAndWeightDialog(this, tempHeight,tempWeight, info.name,
                    new InputHeightAndWeightDialog.InputOverCallBack() {

                        @Override
                        public void intputOver(int height, int weight) {
                            showProgress();
                            // Both info in memory and the temp values take the entered numbers at
                            // once, so later showSteps calls use them even if the upload fails.
                            info.weight = tempWeight = weight;
                            info.height = tempHeight = height;
                            // With no steps yet, the texts are left for showSteps to fill.
                            if(currentSteps != 0){
                                calorie_tv.setText(""+PedometerUtils.getCalorie(tempHeight,tempWeight,currentSteps)); 
                                distance_tv.setText(""+(int)(PedometerUtils.getDistance(tempHeight,currentSteps) * 10) / 10F); 
                            }
                            
                            // Sends the whole profile with the new height and weight; every other
                            // field is passed back as it was stored.
                            UpdateUserTerminalInfoParams params = new UpdateUserTerminalInfoParams(
                                    appDefault.getUserkey(),
                                    terminal.userterminalid, info.birthday, info.grade, info.mobile, info.name,
                                    info.relation, info.height, info.weight, info.gender, info.mobile2, info.mobiletype,
                                    info.areacode, info.areacode2);

                            networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
                                @Override
                                public void onError(VolleyError error) {
                                    // On error the local store keeps the old profile, while info
                                    // in memory already holds the new values.
                                    hideProgress();
                                    PromptUtil.toast(getApplicationContext(),R.string.app_no_connection);
                                }

                                @Override
                                public void onSuccess(BasicResult response) {
                                    hideProgress();
                                    // Only a successful reply writes the changed profile to local
                                    // storage.
                                    userTerminalDefault.setInfo(info);
                                    PromptUtil.toast(getApplicationContext(),R.string.info_update_success);
                                }
                            }));
                        }
                    }).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isRunning keeps a later onStart, for example after returning from the background, from
        // starting the presenter a second time.
        if(!presenter.isRunning()){
            presenter.startCurrentTermianlPedo(terminal.terminalid);
        }
    }
    
    
    @Override
    protected void onStop() {
        super.onStop();
        // Stops network requests and the presenter while the activity is hidden; onStart starts
        // the presenter again.
        networkModel.onStop();
        presenter.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's link to this activity once it is destroyed.
        presenter.detachView();
    }

    private void setTimeMark() {
        Calendar cal = Calendar.getInstance();
        long timeMillis = System.currentTimeMillis();
        // Going back six days makes the range cover today plus six earlier days, matching the
        // seven bars; shown on the 10th, the text runs from the 4th to the 10th in the locale's
        // medium date format.
        cal.setTimeInMillis(timeMillis - 6 * ONE_DAY_TIME);
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, getResources().getConfiguration().locale);
        String day1 = dateFormat.format(cal.getTime());
        cal.setTimeInMillis(timeMillis);
        String day2 = dateFormat.format(cal.getTime());
        date_tv.setText(day1 + " - " + day2);
        showWeaks();
    }
    
    private Map<String, Integer> stepsDayMap ;
    
    private void showSteps() {
        // Today's count is worked out from stepsDayMap by CalculateStepsUtil.
        int steps = CalculateStepsUtil.getCurrentDaySteps(this,stepsDayMap);
        // The texts and the ring change only when the count changes, while the bars below are set
        // on every call.
        if(steps!=currentSteps){
            currentSteps = steps;
            calorie_tv.setText(""+PedometerUtils.getCalorie(tempHeight,tempWeight,currentSteps));
            // Distance is cut to one decimal, not rounded: 3.47 becomes 34.7, then 34, then 3.4.
            distance_tv.setText(""+(int)(PedometerUtils.getDistance(tempHeight,currentSteps) * 10) / 10F);
            circle_steps_cpb.setCurrentValues(currentSteps);
            
        }
        for(Map.Entry<String,ProgressBar> entry:map.entrySet()){
            ProgressBar bar = entry.getValue();
            // A null step map, or a day missing from it, leaves that bar as it was.
            if(bar != null && stepsDayMap!=null){
                Integer integer = stepsDayMap.get(entry.getKey());
                if(integer != null){
                    // A bar's maximum is only ever raised here, so values under 10000 are drawn
                    // against whatever maximum the bar already has.
                    if(integer >= mMaxProgress){
                        bar.setMax(integer);//图表的最大值。
                    }
                    bar.setProgress(integer);
                }
            }
        }
        
        
    }

    /**
     * Takes a new weekday-keyed step map; RPedometerActivity_ overrides this to run the body on
     * the UI thread.
     */
    @UiThread
    public void refresh(Map<String, Integer> stepMap) {
        stepsDayMap = stepMap;
        showSteps();
    }
    
    private void showWeaks() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        // Calendar numbers the days 1 (Sunday) to 7 (Saturday); counting down from today gives the
        // six days before it, and getWeek wraps the values that fall to zero or below.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK );
        String week0 = getWeek(dayOfWeek, true);
        // The rightmost label reads the "today" string, but its map key is still today's weekday
        // name, because step data is matched by that name.
        weak_tv_07.setText(getString(R.string.today));
        map.put(week0, step_progressbar_07);
        String week1 = getWeek(--dayOfWeek, true);
        weak_tv_06.setText(week1);
        map.put(week1, step_progressbar_06);
        String week2 = getWeek(--dayOfWeek, true);
        weak_tv_05.setText(week2);
        map.put(week2, step_progressbar_05);
        String week3 = getWeek(--dayOfWeek, true);
        weak_tv_04.setText(week3);
        map.put(week3, step_progressbar_04);
        String week4 = getWeek(--dayOfWeek, true);
        weak_tv_03.setText(week4);
        map.put(week4, step_progressbar_03);
        String week5 = getWeek(--dayOfWeek, true);
        weak_tv_02.setText(week5);
        map.put(week5, step_progressbar_02);
        String week6 = getWeek(--dayOfWeek, true);
        weak_tv_01.setText(week6);
        map.put(week6, step_progressbar_01);
        
    }

    private String getWeek(int dayOfWeek,boolean allowLoop) {
        String weekDay = "";
        // Values of zero or below wrap by adding 7. From Wednesday (4) the countdown reaches 1 for
        // Sunday, then 0 → 7 Saturday, -1 → 6 Friday and -2 → 5 Thursday. The lowest input from
        // showWeaks is -5, which gives 2.
        if(dayOfWeek - 1 == 0 && allowLoop){
            dayOfWeek = Calendar.SUNDAY ;
        }else if(dayOfWeek <= 0 && allowLoop){
            dayOfWeek = 7 + dayOfWeek ;
        }
        // Any number still outside 1 to 7 returns the empty string.
        switch (dayOfWeek) {
            case 1: //周日
                weekDay = getString(R.string.week_sunday);
                break;
            case 2:
                weekDay = getString(R.string.week_monday);
                break;
            case 3:
                weekDay = getString(R.string.week_tuesday);
                break;
            case 4:
                weekDay = getString(R.string.week_wednesday);
                break;
            case 5:
                weekDay = getString(R.string.week_thursday);
                break;
            case 6:
                weekDay = getString(R.string.week_firday);
                break;
            case 7:
                weekDay = getString(R.string.week_saturday);
                break;
        }
        return weekDay;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Down and move both hit-test the bars, so dragging across the chart moves the label from
        // bar to bar.
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                ProgressBar rectViewOnTouch = isInRect((int)ev.getX(),(int)ev.getY());
                if(rectViewOnTouch != null){
                    showTextOnVIew(rectViewOnTouch);
                }
                break;
            case MotionEvent.ACTION_MOVE: 
                ProgressBar rectView = isInRect((int)ev.getX(),(int)ev.getY());
                if(rectView != null){
                    showTextOnVIew(rectView);
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            default:
                break;
        }
        // The event is always passed on, so normal touch handling goes ahead.
        return super.dispatchTouchEvent(ev);
    }

    private void showTextOnVIew(ProgressBar rectView) {
        int progress = rectView.getProgress();
        int[] location = new int[2];
        rectView.getLocationInWindow(location);
        // Centres the label on the bar horizontally.
        int mTextviewX =  location[0] + rectView.getWidth()/2 - mTextview.getWidth()/2;
        // The label's height is the bar's top in the window, minus the status bar height, plus the
        // unfilled share of the 125 dp height, then raised 15 dp. For example, 5000 of a maximum
        // of 10000 puts it halfway down, 15 dp above the fill.
        int mTextviewY = (int)( location[1]-PlatformUtil.statusBarHeight(this)+(1-(float)progress/rectView.getMax())*completeHeight)-DensityUtil.dip2px(this, 15);
        mTextview.setText(""+progress);
        mTextview.setTranslationX(mTextviewX);
        mTextview.setTranslationY(mTextviewY);
    }

    /**判断坐标是否在各个图标上*/
    private ProgressBar isInRect(int x, int y) {
        // Returns the first bar whose visible screen rectangle contains the point, or null;
        // HashMap gives no fixed order to the search.
        Rect mRect = new Rect();
        boolean inRect = false;
        Collection<ProgressBar> values = map.values();
        for (ProgressBar rv : values) {
            rv.getGlobalVisibleRect(mRect);
            inRect = mRect.contains(x, y);
            if(inRect){
                return rv;
            }
        }
        return null;
    }
}

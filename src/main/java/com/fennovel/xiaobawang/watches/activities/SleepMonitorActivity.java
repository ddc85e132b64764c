/*
 * Shows one watch's sleep record for a single day and lets the user move between days. Views and
 * the terminal extra are bound before afterView runs. afterView creates the presenter and waits
 * for the first layout pass so the horizontal list's width is known; setupRecycleView then
 * attaches this view to the presenter, builds the adapter and seeds today's date. Picking a date
 * in the popup calendar or with the previous/next buttons rewrites selectedYear/Month/Day, updates
 * the header and calls presenter.queryHistoryData with a zero-padded year-month-day string. The
 * presenter answers through updateView with a SleepMonitorBean, or through error, which resets
 * every figure to zero.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.SleepMonitorBean;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.sleepmonitor.SleepMonitorAdapter;
import com.fennovel.xiaobawang.watches.mvp.sleepmonitor.SleepMonitorPresenter;
import com.fennovel.xiaobawang.watches.mvp.sleepmonitor.SleepTimeUtil;
import com.fennovel.xiaobawang.watches.mvp.sleepmonitor.sleepMonitorView;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;

import common.utils.MyLogger;
import common.utils.TimeUtil;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 睡眠监测主activity
 *
 */
@EActivity(R.layout.activity_sleep_monitor)
public class SleepMonitorActivity extends BaseActivity implements sleepMonitorView, SleepMonitorAdapter.onItemClickListener {

    /**
     * Created in afterView with the watch's terminal id, but attached to this view only once the
     * list has been laid out, in setupRecycleView.
     */
    SleepMonitorPresenter presenter;
    //recyclerView
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.recyclerView_rl)
    RelativeLayout recyclerView_rl;
    //今天
    @ViewById(R.id.locus_today_btn)
    TextView locus_today_btn;
    //深度睡眠时间
    @ViewById(R.id.deep_sleep_time_tv)
    TextView deep_sleep_time_tv;
    //浅睡眠时间
    @ViewById(R.id.shallow_sleep_time_tv)
    TextView shallow_sleep_time_tv;
    //全天总睡眠时间
    @ViewById(R.id.full_sleep_time_tv)
    TextView full_sleep_time_tv;
    //清醒时间
    @ViewById(R.id.wide_awake_time_tv)
    TextView wide_awake_time_tv;
    //入睡时间
    @ViewById(R.id.fall_asleep_time_tv)
    TextView fall_asleep_time_tv;
    //醒来时间
    @ViewById(R.id.wake_up_time_tv)
    TextView wake_up_time_tv;

    /**
     * Start and end labels under the chart, filled by updateBeginEndTime as plain "HH:mm" text
     * from the fall-asleep and wake-up times.
     */
    @ViewById(R.id.begin_time_tv_0)
    TextView begin_time_tv_0;
    @ViewById(R.id.end_time_tv_0)
    TextView end_time_tv_0;

    //弹出日历
    PopupWindow popupWindow;
    /**
     * Anchor below which the calendar popup drops down.
     */
    @ViewById(R.id.locus_date_rl)
    RelativeLayout locus_date_rl;
    //下一天
    @ViewById(R.id.right_iv_btn)
    ImageButton right_iv_btn;
    //前一天
    @ViewById(R.id.left_iv_btn)
    ImageButton left_iv_btn;
    //今天的年月日
    int todayYear, todayMonth, todayDay;

    //选择的年月日
    int selectedYear, selectedMonth, selectedDay;

    //日历
    MaterialCalendarView calendarView;

    //当前手表
    @Extra
    TerminallistResult.Terminal terminal;
    //适配器
    SleepMonitorAdapter adapter;
    //今天日期
    String todayDateStr;

    TextView mTextView;

    /**
     * Shows the "HH:mm-HH:mm" span of the chart segment last clicked; error clears it.
     */
    @ViewById(R.id.sleep_time_tv)
    TextView sleep_time_tv;
    /**
     * Runs after the views are bound and the terminal extra is injected, so terminal must be
     * non-null here or the presenter creation throws.
     */
    @AfterViews
    void afterView(){
        presenter = new SleepMonitorPresenter(this, terminal.terminalid);

        // The list's width is zero until layout, so adapter setup waits for the first global
        // layout pass.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the setup run once; otherwise each later
                // layout would build a new adapter and reset the selected date.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setupRecycleView(recyclerView.getWidth());
            }
        });

        //初始化标题栏
        setupTitleIcon(new UserTerminalDefault(terminal.userterminalid).getInfo(), terminal.terminalid, terminal.userterminalid, "睡眠监测");
        // Starts disabled because the selection starts as today and later days can't be chosen.
        right_iv_btn.setEnabled(false);

    }

    @Click(R.id.title_bar_left_iv)
    void goback(){
        finish();
    }

    //选择历史数据日期
    @Click(R.id.locus_today_btn)
    void queryHeartRate() {
        MobclickAgent.onEvent(this, "HeartRateAct_locus_today");

        // The popup and its calendar are built on the first click and reused; later clicks only
        // reselect the current date and show the popup again.
        if (popupWindow == null) {
            View view = View.inflate(SleepMonitorActivity.this, R.layout.pop_locus_date, null);
            calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
            calendarView.setTopbarVisible(false);
            calendarView.setDynamicHeightEnabled(true);
            calendarView.setWeekDayLabels(new CharSequence[]{getString(R.string.short_week_sunday), getString(R.string.short_week_monday),
                    getString(R.string.short_week_tuesday), getString(R.string.short_week_wednesday),
                    getString(R.string.short_week_thursday), getString(R.string.short_week_firday), getString(R.string.short_week_saturday)});

            //设置最小与最大日期
            Calendar calendar = Calendar.getInstance();
            // The date fields here hold 1-based months while Calendar months are 0-based, hence
            // the -1.
            calendar.set(todayYear, todayMonth - 1, todayDay);
            // The earliest day that can be picked is three months before today, e.g. a today of
            // month 5 day 20 gives month 2 day 20.
            calendar.add(Calendar.MONTH, -3);

            calendarView.state().edit().setMinimumDate(calendar).commit();
            // CalendarDay also takes a 0-based month; today is the latest day that can be picked.
            calendarView.state().edit().setMaximumDate(new CalendarDay(todayYear, todayMonth - 1, todayDay)).commit();


            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    // Dismissed first so the popup closes as soon as a day is tapped, whatever the
                    // query does next.
                    popupWindow.dismiss();
                    selectedYear = date.getYear();
                    // Turns the widget's 0-based month back into the 1-based form every date field
                    // here uses.
                    selectedMonth = date.getMonth() + 1;
                    selectedDay = date.getDay();

                    // Built in the same format as todayDateStr so a plain string compare detects
                    // today.
                    String selectedDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);

                    //选择的日期是否为今天
                    if (selectedDateStr.equals(todayDateStr)) {
                        locus_today_btn.setText(getString(R.string.today));
                        right_iv_btn.setEnabled(false);
                    } else {
                        locus_today_btn.setText(selectedDateStr);
                        right_iv_btn.setEnabled(true);
                    }

                    // Months and days below 10 get a leading zero, so month 3 day 5 ends the
                    // string with "-03-05".
                    presenter.queryHistoryData(selectedYear + "-" + (selectedMonth >= 10 ? selectedMonth : "0" + selectedMonth) + "-"
                            + (selectedDay >= 10 ? selectedDay : ("0" + selectedDay))  );
                    showProgress();
                }
            });

            // The last argument makes the popup focusable; a transparent background drawable is
            // set on it next.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //设置当前日期
        calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));
        // The selection set just above reflects the date last chosen by any control, including the
        // day buttons.
        popupWindow.showAsDropDown(locus_date_rl);

    }


    //前一天
    @Click(R.id.left_iv_btn)
    void preveriousDay(){

        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        // Calendar.add rolls over month and year ends, e.g. day 1 of month 3 goes back to the last
        // day of month 2, so the fields are read back from the Calendar rather than decremented by
        // hand.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        String selectedDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        locus_today_btn.setText(selectedDateStr);
        // Any earlier day lies before today, so stepping forward again is always allowed.
        right_iv_btn.setEnabled(true);

        //计算开始结束时间
        TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);

        // Same zero-padded query format as the calendar path; the progress shown next is hidden in
        // updateView or error.
        presenter.queryHistoryData( selectedYear + "-" + (selectedMonth >= 10 ? selectedMonth : "0" + selectedMonth ) + "-"
       + (selectedDay >= 10 ? selectedDay : ("0" + selectedDay))  );

        showProgress();
    }

    //后一天
    @Click(R.id.right_iv_btn)
    void nextDay(){

        Calendar calendar = Calendar.getInstance();
        calendar.set(selectedYear, selectedMonth - 1, selectedDay);
        // Same rollover handling as preveriousDay, one day forward.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        String selectedDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        // Stepping forward can land on today, in which case the header shows the today text and
        // next-day is disabled again, so the user can't pass today.
        if (selectedDateStr.equals(todayDateStr)){
            locus_today_btn.setText(getString(R.string.today));
            right_iv_btn.setEnabled(false);
        }else {
            locus_today_btn.setText(selectedDateStr);
            right_iv_btn.setEnabled(true);
        }

     //计算开始结束时间
        TimeUtil.getTodayStartAndEndTime(selectedYear, selectedMonth, selectedDay);

        presenter.queryHistoryData( selectedYear + "-" + (selectedMonth >= 10 ? selectedMonth : "0" + selectedMonth ) + "-"
                + (selectedDay >= 10 ? selectedDay : ("0" + selectedDay) ) );

        showProgress();

    }

    /**
     * Receives the laid-out width of the list and passes it to the adapter. The progress shown
     * here is hidden only in updateView or error.
     */
    void setupRecycleView(int recyclerViewWidth) {
        MyLogger.kLog().i("recyclerView的宽度==========================:" + recyclerViewWidth);

        showProgress();
        presenter.attachView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SleepMonitorAdapter(this, recyclerViewWidth);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // initCalendar runs only from here, so today's and the selected date fields stay zero
        // until the first layout completes.
        initCalendar();
    }

    //初始化日历
    private void initCalendar() {
        //初始化 日历
        Calendar calendar = Calendar.getInstance();
        // Today and the selection start equal; todayDateStr is the reference later compared
        // against to detect today.
        todayYear = selectedYear = calendar.get(Calendar.YEAR);
        todayMonth = selectedMonth = calendar.get(Calendar.MONTH) + 1;
        todayDay = selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        locus_today_btn.setText(getString(R.string.today));
    }

    ///////////////////////////////////////
    ////////////////回调//////////////////
    ///////////////////////////////////////
    @Override
    public void updateView(SleepMonitorBean sleepMonitorBean) {

        hideProgress();
        // The adapter gets the span from the first segment's start to the last segment's end,
        // computed as the difference of two SleepTimeUtil.getMinuteFromDate values, so the list is
        // taken as ordered by time.
        adapter.setTimeLong(SleepTimeUtil.getMinuteFromDate(sleepMonitorBean.timeBeanList.get(sleepMonitorBean.timeBeanList.size() - 1).endTime) - SleepTimeUtil.getMinuteFromDate(sleepMonitorBean.timeBeanList.get(0).startTime));
        adapter.updateData(sleepMonitorBean.timeBeanList);


        // Each duration is an int count of minutes, rendered by updatePeriorTime.
        updatePeriorTime(deep_sleep_time_tv, sleepMonitorBean.deepSleepMinute);
        updatePeriorTime(shallow_sleep_time_tv, sleepMonitorBean.shallowSleep);
        updatePeriorTime(full_sleep_time_tv, sleepMonitorBean.allDayMinute);
        updatePeriorTime(wide_awake_time_tv, sleepMonitorBean.wideAwakeMinute);

        updateTime(wake_up_time_tv, sleepMonitorBean.wakeUpTime);
        updateTime(fall_asleep_time_tv, sleepMonitorBean.fallAsleepTime);

        // The same two timestamps also fill the plain start and end labels under the chart.
        updateBeginEndTime(begin_time_tv_0, sleepMonitorBean.fallAsleepTime);
        updateBeginEndTime(end_time_tv_0, sleepMonitorBean.wakeUpTime);


    }

    @Override
    public void error() {
        hideProgress();
        // Resets every figure so a failed query doesn't leave the previous day's values on screen.
        adapter.updateData(null);
        sleep_time_tv.setText("");
        updatePeriorTime(deep_sleep_time_tv, 0);
        updatePeriorTime(shallow_sleep_time_tv,0);
        updatePeriorTime(full_sleep_time_tv,0);
        updatePeriorTime(wide_awake_time_tv,0);

        begin_time_tv_0.setText("00:00");
        end_time_tv_0.setText("00:00");

        // One styled "00:00" is reused for both time views, with the same size 60 and color that
        // updateTime uses.
        SpannableString ss = new SpannableString("00:00");

        ss.setSpan(new AbsoluteSizeSpan(60), 0, new String("00:00").length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6875d5")), 0, new String("00:00").length(), android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        wake_up_time_tv.setText(ss);
        fall_asleep_time_tv.setText(ss);

    }

    /**
     * 更新时间（渲染）
     *
     * @param timeTv
     * @param minute
     */
    public void updatePeriorTime(TextView timeTv, int minute) {
        // Splits minutes into hours and a remainder, e.g. 135 gives hour 2 and minute 15, shown as
        // "02时15分".
        int hour = minute / 60;
        minute = minute % 60;
        SpannableString ss;

        if (hour > 0) {
            String text = "";

            if (hour < 10 && minute < 10) {
                text = "0" + hour + "时" + "0" + minute + "分";
            } else if (hour >= 10 && minute < 10) {
                text = hour + "时" + "0" + minute + "分";
            } else if (hour < 10 && minute >= 10) {
                text = "0" + hour + "时" + minute + "分";
            } else {
                text = hour + "时" + minute + "分";
            }
            ss = new SpannableString(text);
            // Span offsets assume two hour digits at 0-1, the 时 unit at 2, two minute digits at
            // 3-4 and 分 at 5; digits get size 60 and units size 23, each with its own color.
            ss.setSpan(new AbsoluteSizeSpan(60), 0, 2, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 2, 3, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(60), 3, 5, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 5, 6, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, 2, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 2, 3, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 3, 5, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 5, 6, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            String text = "";

            // Under one hour only minutes are shown, e.g. 7 becomes "07分" with the digits at 0-1
            // and the unit at 2.
            if (minute < 10) {
                text = "0" + minute + "分";
            } else {
                text = minute + "分";
            }
            ss = new SpannableString(text);
            ss.setSpan(new AbsoluteSizeSpan(60), 0, 2, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(23), 2, 3, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#5a5a5a")), 0, 2, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#b5b5b4")), 2, 3, android.text.Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        timeTv.setText(ss);
    }


    /**
     * 更新时间数据
     *
     * @param timeTv
     */
    private void updateTime(TextView timeTv, String time) {
        SpannableString ss;

        // A null or empty time gives an empty label.
        if (!TextUtils.isEmpty(time)) {

            // Characters 8-9 and 10-11 are read as hour and minute, so a value whose characters 8
            // to 11 are "2315" shows "23:15"; strings shorter than 12 characters throw
            // StringIndexOutOfBoundsException.
            String date = time.substring(8, 10) + ":" + time.substring(10, 12);

            ss = new SpannableString(date);
            ss.setSpan(new AbsoluteSizeSpan(60), 0, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#6875d5")), 0, date.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        } else {
            ss = new SpannableString("");
        }

        timeTv.setText(ss);

    }

    /**
     * Same hour:minute extraction as updateTime, but set as plain text without size or color
     * spans.
     */
    private void updateBeginEndTime(TextView timeTV, String time) {
        String date;
        if (!TextUtils.isEmpty(time)) {
            date = time.substring(8, 10) + ":" + time.substring(10, 12);
        } else {
            date = "";
        }

        timeTV.setText(date);
    }

    /**
     * Called by the adapter when a chart segment is clicked; both timestamps are read at the same
     * positions as in updateTime, giving e.g. "23:15-06:40".
     */
    @Override
    public void click(String start, String end) {
        String sleepTimeStr = start.substring(8, 10) + ":" + start.substring(10, 12) + "-" + end.substring(8, 10) + ":" + end.substring(10, 12);

        sleep_time_tv.setText(sleepTimeStr);
    }
}

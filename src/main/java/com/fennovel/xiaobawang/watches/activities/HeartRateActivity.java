/*
 * Shows one terminal's heart-rate readings for a single selected day, both as a line chart
 * spanning 24 hours and as a list. The terminal comes from the launch intent. setupViews builds a
 * Presenter for the terminal's id, sets today as the selected date, draws an empty chart and asks
 * the presenter for that day's data. The presenter answers through the IHeartRateView callbacks:
 * updateHeartRate replaces the readings and updateAutoHeartRate appends one, and both redraw the
 * chart and list from the shared results list. A popup calendar, limited to the last three months,
 * changes the selected day and queries again.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.heartrate.IHeartRateView;
import com.fennovel.xiaobawang.watches.mvp.heartrate.MyAdapter;
import com.fennovel.xiaobawang.watches.mvp.heartrate.Presenter;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.chatline.MyLineChartView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_heart_rate)
public class HeartRateActivity extends BaseActivity implements IHeartRateView {
    @ViewById(R.id.chart)
    MyLineChartView chart;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @Extra("terminal")
    TerminallistResult.Terminal terminal;
    @ViewById(R.id.locus_date_rl)
    RelativeLayout locus_date_rl;
    @ViewById(R.id.locus_today_btn)
    TextView locus_today_btn;
    @ViewById(R.id.title_bar_right_iv)
    ImageView title_bar_right_iv;
    PopupWindow popupWindow;
    MaterialCalendarView calendarView;

    /**
     * The selected and today fields hold 1-based months, while Calendar and CalendarDay take
     * 0-based months here. Every conversion between them adds or subtracts 1.
     */
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    String todayDateStr;
    int todayYear;
    int todayMonth;
    int todayDay;

    Presenter presenter;
    MyAdapter adapter;
    /**
     * Backs both the chart and the list. Points and list rows follow its order, which lets a
     * tapped point's index double as a list position.
     */
    List<HeartRateQueryResult.Result> results;

    @AfterViews
    void setupViews() {
        presenter = new Presenter(terminal.terminalid);
        presenter.attachView(this);
        // initView must run before the query below because it fills selectedYear, selectedMonth
        // and selectedDay.
        initView();
        // Starts empty so updateChartView can draw the axes before any data arrives.
        results = new ArrayList<>();
        updateChartView();
        // Month and day are not zero-padded: month 3, day 5 ends the query string with -3-5.
        String queryDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
        presenter.queryHeartRate(queryDate);
    }

    @Click(R.id.heart_rate_btn_iv)
    void remoteQueryHeartRate() {
        MobclickAgent.onEvent(this, "HeartRateAct_heart_rate");
        presenter.remoteQueryHeartRate();
        // The notice appears as soon as the request is sent, without waiting for a result.
        PromptUtil.toast(this, R.string.auto_heart_rate_notice);
    }

    @Click(R.id.title_back_iv)
    void goFinish() {
        MobclickAgent.onEvent(this, "HeartRateAct_back");
        finish();
    }

    @Click(R.id.title_bar_right_iv)
    void goSettings() {
        MobclickAgent.onEvent(this, "HeartRateAct_jump2heartRateSetting");
        startActivityWithTerminal(HeartRateSettingActivity_.class, terminal);
    }

    @Click(R.id.sleep_monitor_tv)
    void goSleepMonitor() {
        startActivityWithTerminal(SleepMonitorActivity_.class, terminal);
    }

    @Click(R.id.locus_today_btn)
    void queryHeartRate() {
        MobclickAgent.onEvent(this, "HeartRateAct_locus_today");
        // The popup and calendar are built on the first tap and then reused. The listener below
        // reads and writes this activity's selected fields.
        if (popupWindow == null) {
            View popview = View.inflate(this, R.layout.pop_locus_date, null);
            calendarView = popview.findViewById(R.id.calendarView);
            calendarView.setTopbarVisible(false);
            calendarView.setDynamicHeightEnabled(true);
            CharSequence[] weekDays = new CharSequence[]{getString(R.string.short_week_sunday), getString(R.string.short_week_monday),
                    getString(R.string.short_week_tuesday), getString(R.string.short_week_wednesday),
                    getString(R.string.short_week_thursday), getString(R.string.short_week_firday),
                    getString(R.string.short_week_saturday)};
            calendarView.setWeekDayLabels(weekDays);
            Calendar minCalendar = Calendar.getInstance();
            // Calendar.add rolls back across years. With today's month 2, the 0-based index is 1,
            // and subtracting 3 months gives index 10 of the previous year.
            minCalendar.set(todayYear, todayMonth - 1, todayDay);
            minCalendar.add(Calendar.MONTH, -3);
            calendarView.state().edit().setMinimumDate(minCalendar).commit();
            // Only dates from three months ago through today can be picked.
            calendarView.state().edit().setMaximumDate(new CalendarDay(todayYear, todayMonth - 1, todayDay)).commit();
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                    popupWindow.dismiss();
                    selectedYear = date.getYear();
                    // getMonth is 0-based here, and the +1 keeps selectedMonth in the same form as
                    // todayMonth.
                    selectedMonth = date.getMonth() + 1;
                    selectedDay = date.getDay();
                    String selectedDate = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
                    // Both strings are built from the same suffix resources. Equality therefore
                    // means the selected day is today, and the button shows the today label
                    // instead of the full date.
                    if (selectedDate.equals(todayDateStr)) {
                        locus_today_btn.setText(getString(R.string.today));
                    } else {
                        locus_today_btn.setText(selectedDate);
                    }
                    String queryDate = selectedYear + "-" + selectedMonth + "-" + selectedDay;
                    presenter.queryHeartRate(queryDate);
                }
            });
            // The transparent drawable gives the popup a non-null background, which older platform
            // versions need before an outside touch dismisses it.
            popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        // Reselects the current choice each time the popup opens, converting back to a 0-based
        // month.
        calendarView.setSelectedDate(new CalendarDay(selectedYear, selectedMonth - 1, selectedDay));
        popupWindow.showAsDropDown(locus_date_rl);
    }

    private void initView() {
        UserTerminalDefault terminalDefault = new UserTerminalDefault(terminal.userterminalid);
        setupTitleIcon(terminalDefault.getInfo(), terminal.terminalid, terminal.userterminalid, "心率");
        title_bar_right_iv.setImageResource(R.drawable.reai_bill_setting);
        Calendar calendar = Calendar.getInstance();
        // These chained assignments start the selection at today and keep today's date for later
        // comparisons.
        selectedYear = todayYear = calendar.get(Calendar.YEAR);
        selectedMonth = todayMonth = calendar.get(Calendar.MONTH) + 1;
        selectedDay = todayDay = calendar.get(Calendar.DAY_OF_MONTH);
        todayDateStr = selectedYear + getString(R.string.location_year) + selectedMonth + getString(R.string.location_month) + selectedDay + getString(R.string.location_day);
        locus_today_btn.setText(getString(R.string.today));

        // Zoom is off, so the chart stays on the fixed day-wide viewport. Value selection drives
        // the list scrolling set up in updateChartView.
        chart.setZoomEnabled(false);
        chart.setValueSelectionEnabled(true);
        // Viewport(left, top, right, bottom): x runs over hours 0 to 24, y over 0 to 200 BPM.
        chart.setMaximumViewport(new Viewport(0, 200, 24, 0));
        adapter = new MyAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Rebuilds the whole chart from results on every call instead of adding points. It also hands
     * the same list to the adapter.
     */
    private void updateChartView() {
        adapter.setData(results);
        List<PointValue> pointValues = new ArrayList<>();
        for (HeartRateQueryResult.Result res : results) {
            // time must be three colon-separated integers: "13:30:00" gives 48600 seconds, plotted
            // at x = 13.5 hours. A missing part or a non-number throws.
            String[] split = res.time.split(":");
            float second = Integer.parseInt(split[0])*3600 + Integer.parseInt(split[1])*60 + Integer.parseInt(split[2]);
            // heartrate arrives as text and becomes the y value in BPM.
            float heartRate = Float.parseFloat(res.heartrate);
            pointValues.add(new PointValue(second/3600, heartRate));
        }
        Line line = new Line(pointValues).setColor(Color.parseColor("#FF4444")).setStrokeWidth(1).setHasLines(true).setHasPoints(true).setPointRadius(1);
        List<Line> lines = new ArrayList<>();
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        // y-axis
        List<AxisValue> yValues = new ArrayList<>();
        // Gridlines and labels every 20 BPM, up to the viewport's 200.
        yValues.add(new AxisValue(20));
        yValues.add(new AxisValue(40));
        yValues.add(new AxisValue(60));
        yValues.add(new AxisValue(80));
        yValues.add(new AxisValue(100));
        yValues.add(new AxisValue(120));
        yValues.add(new AxisValue(140));
        yValues.add(new AxisValue(160));
        yValues.add(new AxisValue(180));
        yValues.add(new AxisValue(200));
        Axis axisY = new Axis();
        axisY.setValues(yValues);
        axisY.setHasLines(true);
        axisY.setTextColor(Color.BLACK);
        axisY.setName("(BPM)每分钟心跳");
        data.setAxisYLeft(axisY);
        // x-axis
        List<AxisValue> xValues = new ArrayList<>();
        // A label and gridline every 2 hours; 0 and 24 are the viewport edges.
        xValues.add(new AxisValue(2));
        xValues.add(new AxisValue(4));
        xValues.add(new AxisValue(6));
        xValues.add(new AxisValue(8));
        xValues.add(new AxisValue(10));
        xValues.add(new AxisValue(12));
        xValues.add(new AxisValue(14));
        xValues.add(new AxisValue(16));
        xValues.add(new AxisValue(18));
        xValues.add(new AxisValue(20));
        xValues.add(new AxisValue(22));
        Axis axisX = new Axis();
        axisX.setValues(xValues);
        axisX.setHasLines(true);
        axisX.setTextColor(Color.BLACK);
        axisX.setName("时间(t)");
        data.setAxisXBottom(axisX);

        chart.setLineChartData(data);
        // Resets the visible area to the whole day on every redraw.
        chart.setCurrentViewport(new Viewport(0, 200, 24, 0));
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                // pointIndex maps to a list row because points were added in results order, and
                // the adapter received the same list.
                recyclerView.scrollToPosition(pointIndex);
            }

            @Override
            public void onValueDeselected() {

            }
        });
    }

    @Override
    public void error() {

    }

    @Override
    public void updateHeartRate(List<HeartRateQueryResult.Result> results) {
        // A null answer leaves the previous readings on screen.
        if (results != null) {
            this.results = results;
            updateChartView();
        }
    }

    @Override
    public void updateAutoHeartRate(HeartRateQueryResult.Result res) {
        // datetime is compared with the selected day, not the current date. A reading that arrives
        // while an earlier day is shown is therefore dropped.
        if (res != null && isToday(res.datetime)) {
            this.results.add(res);
            updateChartView();
        }
    }

    private boolean isToday(String receiveDate) {
        // Takes the date part before the first space and splits it on '-'. Parsing as int ignores
        // zero padding, so "07" matches selectedMonth 7.
        String[] split = receiveDate.split(" ")[0].split("-");
        return Integer.parseInt(split[0]) == selectedYear && Integer.parseInt(split[1]) == selectedMonth && Integer.parseInt(split[2]) == selectedDay;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the view after onStop detached it. presenter is null only if setupViews has
        // not run yet.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.disAttachView();
    }
}

/*
 * Turns server step data into values per weekday. getStepsDayMap parses each day's yyyy-MM-dd time
 * string, finds its weekday with Calendar and keys the step count by the localized weekday name
 * from getWeekStr. getCurrentDaySteps then looks up today's weekday name in that map. The private
 * helpers repeat the same date parsing to get a fixed Chinese weekday label or a day index counted
 * back from today.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import android.content.Context;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.StepItem;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalculateStepsUtil {

    /**
     * 根据服务器数据解析汇总此七天(最近六天到今天)的七个星期（从周日到周六）并取出对应星期步数
     */
    public static Map<String, Integer> getStepsDayMap(Context context, QueryStepDayListResult.Data data) {

        if (data == null || data.daylist == null || data.daylist.size() == 0) {
            // Returns null rather than an empty map for missing or empty data; getCurrentDaySteps
            // treats null as 0 steps.
            return null;
        }
        Map<String, Integer> weekMap = new HashMap<String, Integer>();
        // One Calendar is reused for every item; set replaces only year, month and day and keeps
        // the current time of day.
        Calendar cal = Calendar.getInstance();
        for (int i = 0, len = data.daylist.size(); i < len; ++i) {
            StepItem item = data.daylist.get(i);
            String timeStr = item.time;
            // Needs at least three dash-separated numeric parts, or the array index or parseInt
            // throws; the month drops by one because Calendar months start at 0.
            String[] dateArr = timeStr.split("-");
            // 根据时间构建日历
            cal.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                    Integer.parseInt(dateArr[2]));
            // 获取每一天的，获取的日期是1到7，1是周日
            int day = cal.get(Calendar.DAY_OF_WEEK);
            String week = getWeekStr(context, day);
            // Keys are weekday names, so two items on the same weekday keep only the later one;
            // seven consecutive days give each weekday exactly once.
            weekMap.put(week, item.stepcount);
        }

        return weekMap;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday through 7 Saturday) to a string resource; any other
     * number yields an empty string.
     */
    public static String getWeekStr(Context context, int day) {
        String week = "";
        switch (day) {
            case 1:
                week = context.getString(R.string.week_sunday);
                break;
            case 2:
                week = context.getString(R.string.week_monday);
                break;
            case 3:
                week = context.getString(R.string.week_tuesday);
                break;
            case 4:
                week = context.getString(R.string.week_wednesday);
                break;
            case 5:
                week = context.getString(R.string.week_thursday);
                break;
            case 6:
                week = context.getString(R.string.week_firday);
                break;
            case 7:
                week = context.getString(R.string.week_saturday);
                break;
        }

        return week;
    }

    /**
     * 根据日期字符串（yyyy-MM-dd）得到星期几
     */
    private static String getweaks(String timeStamp) {

        String result = "";


        String[] dateArr = timeStamp.split("-");
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                Integer.parseInt(dateArr[2]));

        result = getWeek(cal.getTimeInMillis());

        return result;
    }


    public static String getWeek(long timeStamp) {
        String week = "";

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        int day = cal.get(Calendar.DAY_OF_WEEK);
        week = getWeek(day, false);
        return week;
    }

    /**
     * 根据日期字符串（yyyy-MM-dd）计算距今天数对应的索引，今天为6
     */
    private static int getIndex(String timeStamp) {

        String[] dateArr = timeStamp.split("-");
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]) - 1,
                Integer.parseInt(dateArr[2]));

        long time = System.currentTimeMillis() - cal.getTimeInMillis();

        int index = 6;
        // Subtracts whole elapsed days from 6: a date one day back differs by about 86,400,000 ms,
        // which divides down to 1, so the index is 5.
        index = index - (int) time / 3600 / 1000 / 24;
        return index;
    }

    //七天内获取当天 steps
    public static int getCurrentDaySteps(Context context, Map<String, Integer> weekMap) {
        int steps = 0;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        //1:sunday  2:monday 3:
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        if (null != weekMap) {
            // Today's name comes from the same getWeekStr as the map keys, so the lookup matches;
            // a weekday absent from the map leaves steps at 0.
            String valueStr = CalculateStepsUtil.getWeekStr(context, week);
            Integer val = weekMap.get(valueStr);
            if (null != val) {
                steps = val.intValue();
            }
        }
        return steps;
    }

    /**
     * 根据time返回周几
     */
    private static String getWeek(int args, boolean mustBXQ) {
        // With mustBXQ true, values of 0 or below move up by 7, so 0 becomes 7 and -1 becomes 6;
        // with false, values outside 1 to 7 give an empty string.
        if ((args - 1) == 0 && mustBXQ) {
            args = 1;
        } else if (args <= 0 && mustBXQ) {
            args += 7;
        }
        String week = "";
        switch (args) { // 1:星期日 2:星期一 3:星期二 4:星期三 5:星期四 6:星期五 7:星期六
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            case 7:
                week = "周六";
                break;
        }

        return week;
    }


}

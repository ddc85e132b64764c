/*
 * Builds and converts the server's yyyyMMddHHmmss time strings and gives tomorrow's weekday as a
 * one-bit mask.
 */
package common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间串的格式为 yyyyMMddHHmmss（与轨迹结果中的 dateTime 相同）
 */
public class TimeUtil {
    private static final String FORMAT = "yyyyMMddHHmmss";

    /**
     * 毫秒数转为 yyyyMMddHHmmss，例如 2017-03-05 08:09:10 为 "20170305080910"
     */
    public static String millisToFormatStr(long millis) {
        // A new SimpleDateFormat per call, so no formatter instance is shared between callers; the
        // default time zone applies.
        return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 今天的开始与结束时间：{yyyyMMdd000000, yyyyMMdd235959}
     */
    public static String[] getTodayStartAndEndTime() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so March comes back as 2 and is passed on as 3.
        return getTodayStartAndEndTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 指定日期（月份从 1 开始）的开始与结束时间：{yyyyMMdd000000, yyyyMMdd235959}
     */
    public static String[] getTodayStartAndEndTime(int year, int month, int day) {
        // Locale.US keeps the digits ASCII; zero padding makes (2017, 3, 5) into "20170305".
        String date = String.format(Locale.US, "%04d%02d%02d", year, month, day);
        return new String[]{date + "000000", date + "235959"};
    }

    /**
     * 明天是星期几，以星期掩码表示：bit0 为周日，bit1 为周一 …… bit6 为周六
     */
    public static int getNextDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7); if tomorrow is Monday (2), the shift
        // is 2 - 1 = 1 and the mask is 2.
        return 1 << (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
    }
}

package common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期解析
 */
public class DateUtil {

    /**
     * 解析 HTTP 头的 Date，如 "Wed, 15 Nov 1995 06:25:24 GMT"。
     * 只读日期和时刻，按本地时区解释（末尾的时区不读），调用方再用 getTimezoneOffset() 换算成 UTC。
     * 无法解析时返回 null。
     */
    public static Date getHttpHeaderDate(String value) {
        try {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }
}

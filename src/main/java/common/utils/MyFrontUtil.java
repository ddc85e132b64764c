package common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

/**
 * 把手表名嵌进文字里，并把手表名显示为粗体
 */
public class MyFrontUtil {

    /**
     * 文字为 name + "的" + text，例如 "小明" 与 "性别" 得到 "小明的性别"，"小明" 为粗体
     */
    public static void initTextViewText(Context context, TextView textView, String name, String text) {
        initTextViewText(context, textView, name, "", "的" + text, 0, name.length());
    }

    /**
     * 文字为 begin + name + end，[start, end) 的部分为粗体，通常 start 为 begin 的长度、
     * endIndex 为 start + name 的长度，例如 "选择" + "小明" + "的号码" 用 2 与 4
     */
    public static void initTextViewText(Context context, TextView textView, String name, String begin, String end,
                                        int start, int endIndex) {
        SpannableString ss = new SpannableString(begin + name + end);
        ss.setSpan(new StyleSpan(Typeface.BOLD), start, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
    }
}

/*
 * Two shared loggers differing only in tag. Each prefixes the message with the caller's file name
 * and line number.
 */
package common.utils;

import android.util.Log;

/**
 * 日志：kLog() 与 jLog() 各用自己的 tag，经 android.util.Log 输出，并带上调用处的文件与行号
 */
public class MyLogger {
    private static final MyLogger sKLogger = new MyLogger("kLog");
    private static final MyLogger sJLogger = new MyLogger("jLog");

    private final String tag;

    private MyLogger(String tag) {
        this.tag = tag;
    }

    public static MyLogger kLog() {
        return sKLogger;
    }

    public static MyLogger jLog() {
        return sJLogger;
    }

    public void i(Object msg) {
        // Index 3 is taken as the frame that called i(); the frames before it belong to the
        // stack-trace call and to i() itself.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        Log.i(tag, "[" + caller.getFileName() + ":" + caller.getLineNumber() + "]->" + msg);
    }
}

/*
 * Base activity that the app's screens extend. It applies one of two themes before the layout is
 * inflated. It also carries intent extras under fixed keys ("extra" and "terminal") and reports
 * start and stop to MyApplication as foreground flags. After a long pause it restarts
 * HeartService, and it drives a full-screen progress overlay and the title bar. Subclasses
 * override the empty handleMessage and onReceiveResult hooks, and MyResultReceiver calls
 * onReceiveResult only while isDestroyed is still false.
 */
package com.fennovel.xiaobawang.watches.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.component.HeartService;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {
    /**
     * Inflated on the first showProgress and then reused; it stays null until then, which is why
     * hideProgress and isProgressShow check for null.
     */
    private View progressView;
    /**
     * Set to true in onDestroy and never reset; MyResultReceiver reads it so that late results are
     * not delivered to a finished screen.
     */
    protected boolean isDestroyed;

    @Override
    public void setContentView(int layoutResID) {
        // setTheme must come before super.setContentView so the inflated views resolve the theme's
        // attributes. Only this int overload applies the theme; setContentView(View) is not
        // overridden.
        setupStyle();
        super.setContentView(layoutResID);
    }

    private void setupStyle() {
        if (Controller.getInstance().isOldMainMode()) {
            setTheme(R.style.Old);
        } else {
            setTheme(R.style.Child);
        }
    }

    /**
     * 统一处理启动Activity的方法
     */
    protected void startActivity(Class tClass) {
        startActivity(new Intent(this, tClass));
    }

    protected void startActivity(Class tClass, String extra) {
        Intent intent = new Intent(this, tClass);
        // The key "extra" must match the one getStringExtra reads in the started activity.
        intent.putExtra("extra", extra);
        startActivity(intent);
    }

    protected String getStringExtra() {
        // Returns null when the activity was started without the single-string helper.
        return getIntent().getStringExtra("extra");
    }

    protected void startActivityWithTerminal(Class tClass, TerminallistResult.Terminal terminal) {
        Intent intent = new Intent(this, tClass);
        // Stored under "terminal" and read back in the target through getParcelableExtra in
        // getTerminal, so both sides must use the same key.
        intent.putExtra("terminal", terminal);
        startActivity(intent);
    }

    protected TerminallistResult.Terminal getTerminal() {
        return getIntent().getParcelableExtra("terminal");
    }


    /**
     * 这里进行标记当前运行的activity
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the false flag set in onStop, so the flag tracks whether this class is
        // between onStart and onStop.
        MyApplication.getInstance().setIsRunningForeground(getClass(), true);
    }

    /**
     * 距上一次发送心跳包超过180s时，重新标记为前台并启动HeartService
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The gap is measured on the elapsedRealtime clock in milliseconds, and 180000 ms is 180
        // s. With a last send at 1,000,000 and now at 1,200,000, the gap of 200,000 exceeds
        // 180,000, so the service is started. A gap of exactly 180,000 does nothing.
        if (SystemClock.elapsedRealtime() - HeartService.lastSendHeartCommandTime > 180000) {
            // onStart, which follows onRestart, sets the same flag again, so this only sets it
            // before the service start.
            MyApplication.getInstance().setIsRunningForeground(getClass(), true);
            Intent intent = new Intent(this, HeartService.class);
            intent.setAction("start");
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * 设置状态为停止
     */
    @Override
    protected void onStop() {
        // Hiding the progress here means the overlay is not still showing when the screen comes
        // back.
        MyApplication.getInstance().setIsRunningForeground(getClass(), false);
        super.onStop();
        hideProgress();
    }

    protected void handleMessage(Message msg) {

    }

    /**
     * 统一用方法显示进度条或隐藏进度条
     */
    public void showProgress() {
        if (progressView == null) {
            // It is inflated with no parent and added once to the content frame. The -1, -1
            // arguments are MATCH_PARENT for width and height, so the overlay covers the whole
            // content.
            progressView = View.inflate(this, R.layout.pop_progress, null);
            ((ViewGroup) (getWindow().getDecorView().findViewById(android.R.id.content))).addView(progressView, -1, -1);
        }
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressView != null) {
            // INVISIBLE keeps the view attached, so the next showProgress only flips its
            // visibility and does not add a second copy.
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isProgressShow() {
        return progressView != null && progressView.getVisibility() == View.VISIBLE;
    }

    /**
     * 统一设置标题的图标
     */
    protected void setupTitleIcon(QueryUserTerminalInfoResult.Data data, String path, String url, String title) {
        // The layout must contain all three title-bar views. data and data.name must be non-null,
        // because both are dereferenced below.
        ImageView titleIcon = findViewById(R.id.title_bar_terminal_icon_iv);
        TextView titleName = findViewById(R.id.title_bar_terminal_name_tv);
        titleName.setVisibility(View.VISIBLE);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setImageBitmap(ImageUtils.getImageBitmap(this, path, url, data.gender));
        TextView titleTv = findViewById(R.id.title_bar_title_tv);
        titleTv.setText(title);
        String colorStr = getString(R.string.watch_name_color);
        // Color.parseColor throws IllegalArgumentException if the string resource is not a color
        // it can parse.
        int color = Color.parseColor(colorStr);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        SpannableString spannableString = new SpannableString(data.name + getString(R.string.de) + title);
        // Only the name prefix is colored. For a name of "Tom", characters 0 to 3 take the span
        // and the connector and title keep the default color.
        spannableString.setSpan(span, 0, data.name.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        titleName.setText(spannableString);
    }


    /**
     * 统计分析
     */
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair in every activity for session
        // statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Empty by default; subclasses override it to handle results that MyResultReceiver forwards.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {

    }
}

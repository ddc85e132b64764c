/*
 * Polls one terminal's step data once a minute and caches it. start runs refresh on a Timer
 * thread, and each refresh sends two requests through loadDataFromServer: today's hourly list, and
 * the daily list from six days ago to the end of today. Code 0 replies are stored in fields and in
 * TerminalDefault. Every reply, success or error, counts threadCount down and calls callBack.
 * onStop cancels the timer before the base class stops.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryStepDayListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryStepHourListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepHourListResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerModel extends NetworkModel {

    AppDefault appDefault;
    QueryStepDayListResult daylist;
    QueryStepHourListResult hourlist;
    TerminalDefault terminalDefault;
    /**
     * Counts the replies still outstanding in the current refresh; it is set to 2 at the start and
     * lowered once per reply.
     */
    int threadCount;
    Timer timer;

    public PedometerModel(String teminalid) {
        terminalDefault = new TerminalDefault(teminalid);
        this.appDefault = new AppDefault();
    }

    @Override
    public void onStop() {
        // timer is null when start was never called.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    public void start() {
        // A cancelled Timer cannot schedule again, so a fresh one replaces it; this keeps a second
        // start from running two polling loops.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer("refresh");
        // The first run starts at once, then repeats every 60000 ms (one minute); schedule with a
        // period uses fixed delay, so a slow run pushes the next one back.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                refresh();
            }
        }, 0, 60000);
    }

    private void refresh() {
        // Reset before either request goes out, matching the two requests below.
        threadCount = 2;

        StringBuilder stringBuilder = new StringBuilder();

        // Both bounds use today's date, from 00:00:00 to 23:59:59.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        stringBuilder.append(today);
        stringBuilder.append(" 00:00:00");
        String beginTime = stringBuilder.toString();
        stringBuilder.setLength(0);
        stringBuilder.append(today);
        stringBuilder.append(" 23:59:59");
        final String endTime = stringBuilder.toString();

        QueryStepHourListParams queryStepHourListParams = new QueryStepHourListParams(appDefault.getUserkey(), terminalDefault.getTerminalid(), beginTime, endTime);
        loadDataFromServer(new SocketRequest<>(queryStepHourListParams, new NetworkListener<QueryStepHourListResult>() {
            @Override
            public void onSuccess(QueryStepHourListResult result) {
                if (result.code == 0) {
                    hourlist = result;
                    terminalDefault.setStepHourList(result.result);
                }
                // Counted down whether or not code was 0, so the count reaches 0 after both
                // replies.
                threadCount--;
                callBack();
            }

            @Override
            public void onError(VolleyError volleyError) {
                threadCount--;
                callBack();
            }
        }));

        // Six days back plus today gives seven calendar days, ending at the same endTime as the
        // hourly query.
        String oneWeekAgo = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 6));
        stringBuilder.setLength(0);
        stringBuilder.append(oneWeekAgo);
        stringBuilder.append(" 00:00:00");
        String oneBeginTime = stringBuilder.toString();
        QueryStepDayListParams queryStepDayListParams = new QueryStepDayListParams(appDefault.getUserkey(), terminalDefault.getTerminalid(), oneBeginTime, endTime);
        loadDataFromServer(new SocketRequest<>(queryStepDayListParams, new NetworkListener<QueryStepDayListResult>() {
            @Override
            public void onSuccess(QueryStepDayListResult result) {
                if (result.code == 0) {
                    daylist = result;
                    terminalDefault.setStepDayList(result.result);
                }
                threadCount--;
                callBack();
            }

            @Override
            public void onError(VolleyError volleyError) {
                threadCount--;
                callBack();
            }
        }));

    }

    private void callBack() {
        // threadCount is 0 only after both replies of this refresh have arrived.
        if (threadCount == 0) {
            if (hourlist == null) {
                return;
            }
        }

    }

    /**
     * Sends only the seven-day daily query and caches a code 0 reply; errors are dropped, and
     * nothing else is notified.
     */
    private void newRefresh() {
        StringBuilder stringBuilder = new StringBuilder();

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        stringBuilder.append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 6)));
        stringBuilder.append(" 00:00:00");
        final String beginTime = stringBuilder.toString();
        stringBuilder.setLength(0);
        stringBuilder.append(today);
        stringBuilder.append(" 23:59:59");
        final String endTime = stringBuilder.toString();
        QueryStepDayListParams queryStepDayListParams = new QueryStepDayListParams(appDefault.getUserkey(), terminalDefault.getTerminalid(), beginTime, endTime);
        loadDataFromServer(new SocketRequest<>(queryStepDayListParams, new NetworkListener<QueryStepDayListResult>() {
            @Override
            public void onSuccess(QueryStepDayListResult result) {
                if (result.code == 0) {
                    daylist = result;
                    terminalDefault.setStepDayList(result.result);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        }));

    }
}

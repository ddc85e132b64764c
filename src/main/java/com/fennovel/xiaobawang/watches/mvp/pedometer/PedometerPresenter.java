/*
 * Polls step data once a minute through a java.util.Timer, either for every terminal in a list
 * (startPedo) or for one terminal id (startCurrentTermianlPedo). Both modes share the single timer
 * field, so starting either one cancels whatever was running. Each tick asks the count model for a
 * terminal's day list and passes the presenter itself as the handler for the results. A day-list
 * result becomes a day-to-steps map, today's total is cached per terminal through TerminalDefault,
 * and the attached view and activity are updated. detachView drops the view and activity
 * references, and onStop cancels polling and stops the model.
 */
package com.fennovel.xiaobawang.watches.mvp.pedometer;

import android.content.Context;

import com.fennovel.xiaobawang.watches.activities.RPedometerActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.Presenter;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PedometerPresenter implements Presenter<IPedometerView>, PedometerHandler {
    List<TerminallistResult.Terminal> terminals;
    IPedometerView view;
    IPedometerCountModel pedometerCountModel = new PedometerCountModel();
    Timer timer;
    private String terminalid;
    /**
     * Holds only the latest day-list response; when several terminals are polled, each response
     * replaces the map built from the one before.
     */
    Map<String, Integer> mStepsDayMap;
    RPedometerActivity pedometerActivity;
    private Context context;

    public PedometerPresenter(Context context){
        this.context = context;
    }

    @Override
    public void attachView(IPedometerView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
        pedometerActivity = null;
    }

    public void startPedo(List<TerminallistResult.Terminal> terminals) {
        this.terminals = terminals;
        if (terminals != null) {
            stopPedo();
            timer = new Timer("pedometer");
            // A delay of 0 runs the first refresh at once, then every 60000 ms on the timer's own
            // thread, not the caller's.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refresh();
                }
            }, 0L, 60000L);
        } else {
            // A null list only stops polling, and refresh also finds terminals null, so nothing
            // further is requested.
            stopPedo();
        }
    }

    public boolean isRunning(){
        // True while either polling mode holds a timer; stopPedo sets the field back to null.
        return timer != null;
    }

    private void stopPedo() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void onStop() {
        stopPedo();
        pedometerCountModel.onStop();
    }

    private void refresh() {
        if (terminals != null) {
            for (TerminallistResult.Terminal terminal : terminals) {
                pedometerCountModel.getDaylistStepCount(terminal.terminalid, this);
            }
        }
    }

    public void startCurrentTermianlPedo(String terminalid) {
        this.terminalid = terminalid;
        if (this.terminalid != null) {
            stopPedo();
            timer = new Timer("currentpedometer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshCurrentTerminal();
                }
            }, 0L, 60000L);
        } else {
            stopPedo();
        }
    }

    private void refreshCurrentTerminal() {
        if (terminalid != null) {
            pedometerCountModel.getDaylistStepCount(terminalid, this);
        }
    }

    @Override
    public void onGetStepCountSuccess(final String terminalId, final int stepCount) {
        // Today's count is cached even when no view is attached.
        TerminalDefault terminalDefault = new TerminalDefault(terminalId);
        terminalDefault.setStepsToday(String.valueOf(stepCount));
        if (view != null) {
            view.updateStepCount(stepCount, terminalId);
        }
    }

    @Override
    public void onGetDayListStepSuccess(String terminalId, QueryStepDayListResult result) {
        mStepsDayMap = CalculateStepsUtil.getStepsDayMap(context, result.result);
        if (view != null) {
            // Unlike onGetStepCountSuccess, today's steps are cached here only while a view is
            // attached, and getCurrentDaySteps recomputes from mStepsDayMap on each of its two
            // calls.
            TerminalDefault terminalDefault = new TerminalDefault(terminalId);
            terminalDefault.setStepsToday(getCurrentDaySteps()+"");
            view.updateStepCount(getCurrentDaySteps(), terminalId);
        }
        if (pedometerActivity != null) {
            callBack();
        }
    }

    public int getCurrentDaySteps() {
        // mStepsDayMap is null until the first day-list result arrives.
        return CalculateStepsUtil.getCurrentDaySteps(context, mStepsDayMap);
    }

    public void attachActivity(RPedometerActivity pedometerActivity) {
        this.pedometerActivity = pedometerActivity;
    }

    private void callBack() {
        pedometerActivity.refresh(mStepsDayMap);
    }
}

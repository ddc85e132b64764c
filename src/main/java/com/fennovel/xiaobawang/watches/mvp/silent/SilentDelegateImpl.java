/*
 * On onStart, fetches the user's terminal list over a socket. For each terminal whose icon reports
 * silence, it queries that terminal's silence schedule and keeps today's enabled periods that have
 * not yet ended. It then collects the terminals that are inside a period right now. When that
 * chain ends, whether it completes or fails, the indicator is refreshed for the current terminal
 * and a timer starts that rechecks the stored schedules against the clock once a minute.
 * changeTerminal shows the ImageView only for a terminal in the silent list, so setSilentToken
 * must be called before it. onStop unsubscribes both chains and cancels the timer.
 */
package com.fennovel.xiaobawang.watches.mvp.silent;

import android.view.View;
import android.widget.ImageView;

import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.SilenceTime;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QuerySilenceParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.QuerySilenceResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SilentDelegateImpl implements SilentDelegate {
    BaseActivity context;
    ImageView imageView;

    Timer timer;

    SocketNetwork socketNetwork;
    Subscription subscription;
    private Subscription subscription2;
    /**
     * Ids of the terminals found inside a silence period on the latest check. onStart recreates
     * it, and each timer tick clears and refills it.
     */
    ArrayList<String> onSilentModeTerminals;
    /**
     * Today's enabled, not-yet-ended periods for each terminal id, stored as HHMM integers.
     * processData fills it, and the per-minute recheck reads only these keys without making
     * network calls.
     */
    HashMap<String, List<SilenceTime>> silenceTimes;
    /**
     * The last non-null id passed to changeTerminal. It is applied again after every check so the
     * indicator follows fresh results.
     */
    private String currentTerminanlid;

    public SilentDelegateImpl(BaseActivity context) {
        this.context = context;
        this.socketNetwork = SocketClient.initSocketNetwork(context);
    }

    @Override
    public void setSilentToken(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onStart() {
        // Drops any earlier run so that two chains never add to the lists at the same time.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        AppDefault mAppDefault = new AppDefault();
        final String userid = mAppDefault.getUserid();
        final String userkey = mAppDefault.getUserkey();
        // Fresh containers on each start, so schedules and results from an earlier run are
        // discarded.
        onSilentModeTerminals = new ArrayList<>();
        silenceTimes = new HashMap<>();
        subscription = Observable.create(new Observable.OnSubscribe<TerminallistResult>() {
            @Override
            public void call(Subscriber<? super TerminallistResult> subscriber) {
                // Runs on an io thread because of subscribeOn. loadData returns null when offline
                // or on any error, and the filter below drops that null.
                subscriber.onNext(loadData(new TerminalListParams(userkey, userid), TerminallistResult.class));
                subscriber.onCompleted();
            }
        }).filter(new Func1<TerminallistResult, Boolean>() {
            @Override
            public Boolean call(TerminallistResult terminallistResult) {
                // Only a result with code 0 passes. Otherwise the stream is empty, but onCompleted
                // still runs and starts the timer.
                return terminallistResult != null && terminallistResult.code == 0;
            }
        }).flatMap(new Func1<TerminallistResult, Observable<TerminallistResult.Terminal>>() {
            @Override
            public Observable<TerminallistResult.Terminal> call(TerminallistResult terminallistResults) {
                return Observable.from(terminallistResults.result);
            }
        }).filter(new Func1<TerminallistResult.Terminal, Boolean>() {
            @Override
            public Boolean call(TerminallistResult.Terminal terminal) {
                // Only terminals with a positive silence flag cost an extra schedule request. An
                // exception thrown inside any Func1 ends the chain through onError.
                return terminal.icon.silence > 0;
            }
        }).map(new Func1<TerminallistResult.Terminal, QuerySilenceResult>() {
            @Override
            public QuerySilenceResult call(TerminallistResult.Terminal terminal) {
                QuerySilenceResult result = loadData(new QuerySilenceParams(userkey, terminal.terminalid), QuerySilenceResult.class);
                // The terminal id is copied onto the result so that processData can use it as the
                // silenceTimes key.
                if (result != null) result.terminalid = terminal.terminalid;
                return result;
            }
        }).filter(new Func1<QuerySilenceResult, Boolean>() {
            @Override
            public Boolean call(QuerySilenceResult querySilenceResult) {
                return querySilenceResult != null && querySilenceResult.code == 0;
            }
        }).map(new Func1<QuerySilenceResult, String>() {
            @Override
            public String call(QuerySilenceResult querySilenceResult) {
                // processData stores the schedule as a side effect and returns the id, so the
                // check that follows reads the entry just written.
                String tID = SilentDelegateImpl.this.processData(querySilenceResult);
                return tID;
            }
        }).filter(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                // Only terminals inside one of their periods at this moment reach onNext.
                return SilentDelegateImpl.this.check(s);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both refresh the indicator and start the timer.
                        // A partly failed load therefore still gets per-minute rechecks of the
                        // schedules already stored.
                        changeTerminal(currentTerminanlid);
                        startTimer();
                    }

                    @Override
                    public void onError(Throwable e) {
                        changeTerminal(currentTerminanlid);
                        startTimer();
                    }

                    @Override
                    public void onNext(String s) {
                        // Runs on the main thread because of observeOn.
                        onSilentModeTerminals.add(s);
                    }
                });
    }

    private void checkAllTerminal() {
        // silenceTimes is null until the first onStart, so a tick before that does nothing.
        if (silenceTimes == null) return;
        if (subscription2 != null) {
            subscription2.unsubscribe();
            subscription2 = null;
        }
        // Called on the Timer thread. The list is emptied here, and the ids still in range are
        // added back on the main thread.
        onSilentModeTerminals.clear();

        // There is no subscribeOn, so iterating the keys and checking them run on the timer's
        // thread; only the results are delivered on the main thread.
        subscription2 = Observable.from(silenceTimes.keySet())
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return SilentDelegateImpl.this.check(s);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        changeTerminal(currentTerminanlid);
                    }

                    @Override
                    public void onError(Throwable e) {
                        changeTerminal(currentTerminanlid);
                    }

                    @Override
                    public void onNext(String s) {
                        onSilentModeTerminals.add(s);
                    }
                });
    }

    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // The old timer is cancelled before a new one is created, so only one source of ticks
        // exists at a time.
        timer = new Timer("check_silence");
        Calendar calendar = Calendar.getInstance();
        // At 10:15:42 the SECOND field is 42, so the first tick comes after (60 - 42) * 1000 =
        // 18000 ms, at 10:16:00, and then every 60000 ms, close to each minute boundary.
        int current = calendar.get(Calendar.SECOND);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkAllTerminal();
            }
        }, (60 - current) * 1000, 60 * 1000);
    }

    /**
     * Returns true when the current HHMM falls inside any stored period, with both ends inclusive.
     * For a period 1200–1330, 13:30 gives 1330, which is in range, and 13:31 gives 1331, which is
     * not. An unknown id or an empty list gives false.
     */
    private boolean check(String s) {
        boolean isSilence = false;
        List<SilenceTime> list = silenceTimes.get(s);
        if (list != null && list.size() > 0) {
            Calendar calendar = Calendar.getInstance();
            int current = getCurrentTime(calendar);
            for (SilenceTime silenceTime : list) {
                if (silenceTime.start <= current && silenceTime.end >= current) {
                    isSilence = true;
                    break;
                }
            }
        }
        return isSilence;
    }

    /**
     * Builds today's periods for one terminal. It skips entries whose isopen is not 1 and keeps
     * those whose week mask contains today's bit; on a Tuesday weekInt is 4, and a mask of 22
     * passes because 22 & 4 == 4. The result replaces any earlier list for that terminal.
     */
    private String processData(QuerySilenceResult result) {
        Calendar calendar = Calendar.getInstance();
        int current = getCurrentTime(calendar);
        int weekInt = getCurrentWeek(calendar);
        ArrayList<SilenceTime> times = new ArrayList<>();
        for (QuerySilenceResult.Data data : result.result) {
            if (data.isopen != 1) continue;

            if ((data.week & weekInt) == weekInt) {
                int endTime = parseTime(data.endtime);
                // Periods that have already ended are dropped. The list is rebuilt only on the
                // next onStart, so the timer checks against this day's data.
                if (endTime < current) continue;
                int beginTime = parseTime(data.begintime);
                times.add(new SilenceTime(beginTime, endTime));
            }
        }
        silenceTimes.put(result.terminalid, times);
        return result.terminalid;
    }


    private int getCurrentTime(Calendar calendar) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Encodes the time as HHMM: 9:05 becomes 905. Numeric order then matches clock order
        // within one day.
        int time = hour * 100 + minute;
        return time;
    }

    private int parseTime(String data) {
        // "08:30" becomes "0830" and then 830, the same format as getCurrentTime. A non-numeric
        // string throws NumberFormatException, which ends the stream through onError.
        String dataTemp = data.replace(":", "");
        int time = Integer.parseInt(dataTemp);
        return time;
    }

    /**
     * Maps Sunday to Saturday onto the bits 1, 2, 4, … 64 so the result can be tested against the
     * schedule's week mask.
     */
    private int getCurrentWeek(Calendar calendar) {
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int weekInt = 0;
        switch (week) {
            case Calendar.SUNDAY:
                weekInt = 1;
                break;
            case Calendar.MONDAY:
                weekInt = 2;
                break;
            case Calendar.TUESDAY:
                weekInt = 4;
                break;
            case Calendar.WEDNESDAY:
                weekInt = 8;
                break;
            case Calendar.THURSDAY:
                weekInt = 16;
                break;
            case Calendar.FRIDAY:
                weekInt = 32;
                break;
            case Calendar.SATURDAY:
                weekInt = 64;
                break;
        }
        return weekInt;
    }

    private <T> T loadData(BasicParams params, Class<T> tClass) {

        // Checks connectivity first; when offline it returns null without sending anything.
        if (NetUtil.checkNet(MyApplication.getInstance())) {

            try {
                // A blocking socket call, so it must run off the main thread; here it runs on the
                // io scheduler.
                T t = Parser.parse(socketNetwork.performRequest(new SocketRequest<>(params, null)), tClass);
                return t;
            } catch (Exception e) {
                // Any failure becomes null, which every caller's filter treats as no result.
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onStop() {
        // All three sources are stopped, and timer is set to null so the next startTimer creates a
        // new one. The stored lists remain until the next onStart replaces them.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (subscription2 != null) {
            subscription2.unsubscribe();
            subscription2 = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void changeTerminal(String terminanlid) {
        // A null id is ignored, and the previous id and visibility stay as they were.
        if (terminanlid == null) return;
        this.currentTerminanlid = terminanlid;
        // 设置token显示
        if (onSilentModeTerminals != null && onSilentModeTerminals.contains(terminanlid)) {
            // imageView must already be set through setSilentToken. INVISIBLE keeps the view's
            // layout space while hiding it.
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Runs push-related commands on the IntentService worker thread, one intent at a time, chosen by
 * the intent action. Each command-building action reads the user key and id from AppDefault, and
 * the shared loop at the end runs the command and retries while it returns 100. GET_PUSH_DATA on
 * the first open after the PushFlag file appears instead polls on an Rx timer and skips that loop,
 * and GET_AD_PUSH_DATA runs its command once with no retry.
 */
package com.fennovel.xiaobawang.watches.component;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.fennovel.xiaobawang.watches.component.command.BaseCommand;
import com.fennovel.xiaobawang.watches.component.command.GetADPushDataCommand;
import com.fennovel.xiaobawang.watches.component.command.GetPushDataCommand;
import com.fennovel.xiaobawang.watches.component.command.SendCommand;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.request.MessageReceivedParams;
import com.fennovel.xiaobawang.watches.network.socket.request.UpdatePushNotificationParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class CmdIntentService extends IntentService {

    /**
     * Action strings that callers set with Intent.setAction; onHandleIntent switches on them.
     */
    public static final String REGISTER_PUSH_SERVICE = "100";

    public static final String GET_PUSH_DATA = "200";

    public static final String SOS_RECEIVED = "300";

    public static final String GET_AD_PUSH_DATA = "400";

    public CmdIntentService() {
        super("CmdIntentService");
    }

    /**
     * Retry counter for the loop at the end of onHandleIntent, reset for each intent.
     */
    private int count;

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseCommand command = null;
        // The action must be set: a switch on a null String throws NullPointerException.
        switch (intent.getAction()) {
            case REGISTER_PUSH_SERVICE: {
                AppDefault appDefault = new AppDefault();
                command = new SendCommand(this, new UpdatePushNotificationParams(appDefault.getUserkey(),
                        appDefault.getUserid(),
                        appDefault.getPushClientId(),
                        1));
            }
            break;
            case GET_PUSH_DATA: {
                // True at most once per PushFlag file, since the check deletes the file.
                if (isFirstTimeOpenApp()) {
                    final GetPushDataCommand getPushDataCommand = new GetPushDataCommand(this);

                    // Ticks every 4 seconds, 19 times, so fetches can run at 4, 8, ..., 76
                    // seconds; once a tick finds the app not in the foreground, isAppClosed stays
                    // set and every later tick is dropped.
                    Observable.interval(4, TimeUnit.SECONDS)
                            .take(19)
                            .filter(new Func1<Long, Boolean>() {

                                private boolean isAppClosed;

                                @Override
                                public Boolean call(Long aLong) {
                                    if (isAppClosed) {
                                        return false;
                                    }
                                    boolean isOpen = MyApplication.getInstance().isRunningForeground();
                                    isAppClosed = !isOpen;
                                    return isOpen;
                                }
                            })
                            .subscribe(new Subscriber<Long>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Long aLong) {
                                    getPushDataCommand.execute();
                                }
                            });
                    // Returns before the retry loop; the interval keeps running on the Rx
                    // scheduler after this method ends.
                    return;
                } else {
                    command = new GetPushDataCommand(this);
                }
            }
            break;
            case SOS_RECEIVED: {
                String terminalid = intent.getStringExtra("terminalid");
                AppDefault appDefault = new AppDefault();
                command = new SendCommand(this, new MessageReceivedParams(appDefault.getUserkey(),
                        appDefault.getUserid(),
                        terminalid,
                        14));
            }
            break;
            case GET_AD_PUSH_DATA:
                // Runs once with its result ignored; command stays null, so the retry loop is
                // skipped.
                new GetADPushDataCommand(this).execute();
                break;
        }
        if (command != null) {
            count = 0;
            // A result of 100 triggers another try: up to 5 executions with a 3-second sleep
            // between them, so five results of 100 mean 4 sleeps, 12 seconds, then the loop gives
            // up.
            while (command.execute() == 100) {
                if (++count != 5) {
                    SystemClock.sleep(3000);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Consumes the PushFlag file in the app's files directory: if it exists it is deleted and true
     * returned, so the next call returns false.
     */
    private boolean isFirstTimeOpenApp() {
        File pushFlag = new File(getApplicationContext().getFilesDir(), "PushFlag");
        if (pushFlag.exists()) {
            pushFlag.delete();
            return true;
        } else {
            return false;
        }
    }
}

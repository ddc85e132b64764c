/*
 * Runs as a background job that loads the logged-in user's watch terminals from a socket server,
 * stores them in the per-user and per-terminal default stores, fetches any missing avatar images,
 * and then reports success through a ResultReceiver. The main path is onHandleIntent, which runs
 * one FirstRequest (terminal list, then user-terminal info, then one config per terminal) before
 * calling save and then getImagesFromNet. Each attempt is retried while the app stays in the
 * foreground, up to five attempts three seconds apart. A second path built on RxJava
 * (getTerminalList with its observables) chains the list and info requests and saves only the
 * info.
 */
package com.fennovel.xiaobawang.watches.component;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.ResultReceiver;
import android.os.SystemClock;

import com.android.volley.VolleyError;
import com.android.volley.socket.MultiRequest;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.component.command.LoadPicCommand;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryUserTerminalInfoParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.AllTerminalConfig;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import common.utils.GsonFactory;
import common.utils.MyLogger;
import common.utils.NetUtil;
import common.utils.PlatformUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * As an IntentService, onHandleIntent runs on a worker thread and handles queued intents one at a
 * time, so the blocking socket calls and sleeps below do not block the UI thread.
 */
public class InitContextIntentService extends IntentService {

    /**
     * Attempts made in the current onHandleIntent call; it is reset to 0 at the start of each
     * intent.
     */
    private int count;
    /**
     * Taken from the intent extra stored under RECEIVER; it only ever receives SUCCESS, and
     * nothing is sent when every attempt fails.
     */
    private ResultReceiver mReceiver;
    public static final String RECEIVER = "RECEIVER";
    public static final int SUCCESS = 200;
    /**
     * Read from AppDefault at the start of each intent; the id keys the UserDefault store and the
     * preference keys in save, and the key authorises the image downloads and the Rx requests.
     */
    private String mUserid, mUserKey;
    public static final int PASSWORD_WRONG = 304;
    /**
     * Used only by the Rx chain in getTerminalList; FirstRequest talks to the server through
     * SocketNetwork instead.
     */
    NetworkModel networkModel;

    public InitContextIntentService() {
        super("InitContextIntentService");
        this.networkModel = new NetworkModel();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra(RECEIVER);
        AppDefault appDefault = new AppDefault();
        mUserid = appDefault.getUserid();
        mUserKey = appDefault.getUserkey();

        // The socket network is created once per intent and reused by every retry.
        SocketNetwork socketNetwork = SocketClient.initSocketNetwork(this);

        count = 0;
        // The loop ends when the app leaves the foreground, when an attempt succeeds and returns,
        // or after the fifth attempt.
        while (PlatformUtil.isRunningForeground(this)) {
            if (NetUtil.checkNet(this)) {
                try {
                    // A new FirstRequest is built for each attempt because its step and index are
                    // used up by one run and cannot be restarted.
                    FirstRequest firstRequest = new FirstRequest();
                    // Any exception that reaches this point, from the request chain, from save or
                    // from image loading, lands in the catch block and counts as one failed
                    // attempt.
                    socketNetwork.performMultiRequest(firstRequest);
                    save(firstRequest, appDefault);
                    getImagesFromNet(firstRequest.terminallistResult.result, mUserKey);
                    // Success is reported only after the data is saved and the avatar downloads
                    // have run.
                    mReceiver.send(SUCCESS, null);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Worked example: attempts 1 to 4 each fail and sleep 3 s; after the fifth failure
            // count reaches 5 and the loop breaks before sleeping, so the waits total at most 12
            // s.
            ++count;
            if (count == 5) {
                break;
            }
            SystemClock.sleep(3 * 1000);
        }
    }

    /**
     * Copies the FirstRequest results into the stores: the terminal list goes to UserDefault, and
     * each terminal's config and info are matched by list position. A "config" preference flag
     * named "old" also moves any icon path and header kept in SharedPreferences into the new
     * per-terminal store.
     */
    private void save(FirstRequest request, AppDefault appDefault) {
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        List<TerminallistResult.Terminal> terminals = request.terminallistResult.result;
        // An empty list means FirstRequest stopped after the list step, so terminalInfoResult and
        // configs were never filled; the else branch handles that case by only clearing the stored
        // list.
        if (terminals != null && !terminals.isEmpty()) {
            List<QueryUserTerminalInfoResult.Data> result = request.terminalInfoResult.result;
            UserDefault userDefault = new UserDefault(mUserid);
            userDefault.setTerminals(terminals);
            int size = terminals.size();
            // The flag is read once before the loop, so every terminal in this save sees the same
            // value.
            boolean old = sp.getBoolean("old", false);
            for (int i = 0; i < size; i++) {
                TerminallistResult.Terminal terminal = terminals.get(i);
                TerminalDefault terminalDefault = new TerminalDefault(terminal.terminalid);
                // configs[i] belongs to terminal i because FirstRequest asked for the configs in
                // list order.
                terminalDefault.setConfig(request.configs[i].result);
                UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
                // The info is matched by position, so the server must return its entries in the
                // same order as the comma-joined ids it was sent.
                QueryUserTerminalInfoResult.Data info = result.get(i);
                userTerminalDefault.setInfo(info);
                if (old) {
                    // Old icon paths were keyed by user-terminal id plus "icon", and old headers
                    // by user id plus terminal id plus "header".
                    String icon = sp.getString(terminal.userterminalid + "icon", null);
                    if (icon != null) {
                        userTerminalDefault.setIconPath(icon);
                    }
                    String header = sp.getString(mUserid + terminal.terminalid + "header", null);
                    if (header != null) {
                        userTerminalDefault.setHeader(header);
                    }
                }
            }
            // The flag is removed after the loop, so the move from SharedPreferences happens at
            // most once, even when it was never set.
            sp.edit().remove("old").apply();
        } else {
            // Both branches clear the stored terminal list; they differ only in where the user id
            // comes from.
            if (appDefault.getLoginByWX()) {
                new UserDefault(appDefault.getUserid()).setTerminals(null);
            } else {
                new UserDefault(mUserid).setTerminals(null);
            }
        }
    }

    /**
     * Makes sure the icon directory exists and reads the server IP from the server_config file in
     * the app's files directory. It then downloads an avatar only for terminals that have no
     * stored icon path, or whose stored file is gone from disk.
     */
    private void getImagesFromNet(List<TerminallistResult.Terminal> terminals, String userkey) {
        MyLogger.kLog().i("getImagesFromNet========WX");
        File icon_path = new File(Constants.ICON_PATH);
        if (!icon_path.exists()) {
            icon_path.mkdirs();
        }
        String ip = new SocketAddressSwitcher(getFilesDir() + "/server_config").getServerAddress().ip;
        for (TerminallistResult.Terminal terminal : terminals) {
            UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
            String iconPath = userTerminalDefault.getIconPath();
            if (iconPath == null) {
                // A new download gets a random name such as ICON_PATH + "/" + a random UUID +
                // ".png"; a terminal whose file went missing reuses its old path instead.
                String path = Constants.ICON_PATH + "/" + UUID.randomUUID().toString() + ".png";
                loadPic(userkey, terminal.terminalid, terminal.userterminalid, path, ip, userTerminalDefault);
            } else {
                File file = new File(iconPath);
                if (!file.exists()) {
                    loadPic(userkey, terminal.terminalid, terminal.userterminalid, iconPath, ip, userTerminalDefault);
                }
            }
        }
    }

    /**
     * Runs LoadPicCommand synchronously and reads its result code: 200 stores the downloaded file
     * as the icon, -1 picks a built-in avatar, and any other code leaves the icon path as it was,
     * so a terminal that had no path is tried again on the next run.
     */
    private void loadPic(String userKey, String terminalid, String userterminalid, String file, String ip, UserTerminalDefault userTerminalDefault) {
        LoadPicCommand command = new LoadPicCommand(userKey, userterminalid, file, ip);
        int res = command.execute();
        if (res == -1) { //使用默认头像
            // Gender comes from the info saved by save, so save must run before any image loading.
            int sex = userTerminalDefault.getInfo().gender;
            //1男 2女 其他默认
            TerminalDefault terminalDefault = new TerminalDefault(terminalid);
            String imei = terminalDefault.getConfig().imei;
            // setCidMode is given the IMEI from the terminal's stored config before isOldMainMode
            // is checked, so the avatar set can follow that terminal. For example, gender 2 in
            // old-main mode gives the old-man girl icon.
            Controller.getInstance().setCidMode(imei);
            if (Controller.getInstance().isOldMainMode()) {
                if (sex == 1) {
                    userTerminalDefault.setIconPath(AppDefault.getBoyIconPathOldMan(this));
                } else if (sex == 2) {
                    userTerminalDefault.setIconPath(AppDefault.getGirlIconPathOldMan(this));
                } else {
                    userTerminalDefault.setIconPath(AppDefault.getDefaultIconPathOldMan(this));
                }
            } else {
                if (sex == 1) {
                    userTerminalDefault.setIconPath(AppDefault.getBoyIconPath(this));
                } else if (sex == 2) {
                    userTerminalDefault.setIconPath(AppDefault.getGirlIconPath(this));
                } else {
                    userTerminalDefault.setIconPath(AppDefault.getDefaultIconPath(this));
                }
            }

        } else if (res == 200) {
            userTerminalDefault.setIconPath(file);
        }
    }

    /**
     * A MultiRequest state machine: the constructor queues the terminal-list request, and each
     * onResponse parses the reply for the current step and queues the next request with
     * newRequest. The chain ends when a response queues nothing more. A reply with a non-zero code
     * throws a RuntimeException.
     */
    static class FirstRequest extends MultiRequest {
        public TerminallistResult terminallistResult;
        public QueryUserTerminalInfoResult terminalInfoResult;
        AppDefault appDefault;
        /**
         * Next free slot in configs, which is also the position in the terminal list of the
         * terminal whose config is being fetched.
         */
        private int index;
        private int step;
        String userid;
        String userKey;
        private static final int STEP_LOGIN = 1;
        private static final int STEP_TERMINALLIST = 2;
        private static final int STEP_TERMINALINFO = 3;
        private static final int STEP_TERMINALCONFIG = 4;
        private static final int STEP_NEW_TERMINALCONFIG = 5;


        /**
         * Sized to the terminal count once the info step succeeds, and filled in list order.
         */
        public TerminalConfigResult[] configs;
        public AllTerminalConfig[] newConfigs;

        ExecutorService cachedThreadPool;


        public FirstRequest() {
            this.appDefault = new AppDefault();
            // The chain starts at the terminal-list step.
            this.step = STEP_TERMINALLIST;
            userid = appDefault.getUserid();
            userKey = appDefault.getUserkey();
            cachedThreadPool = Executors.newCachedThreadPool();
            Gson gson = GsonFactory.newInstance();
            TerminalListParams params = new TerminalListParams(appDefault.getUserkey(), appDefault.getUserid());
            String post = gson.toJson(params);
            newRequest(post);
        }

        @Override
        protected void onResponse(String response) {
            Gson gson = GsonFactory.newInstance();

            switch (step) {
                case STEP_TERMINALLIST:
                    terminallistResult = gson.fromJson(response, TerminallistResult.class);
                    if (terminallistResult.code != 0) {
                        throw new RuntimeException();
                    }
                    // With an empty list no further request is queued, which ends the chain after
                    // one round trip.
                    if (terminallistResult.result.size() != 0) {
                        StringBuilder sb = new StringBuilder();
                        for (TerminallistResult.Terminal terminal : terminallistResult.result) {
                            sb.append(terminal.userterminalid);
                            sb.append(",");
                        }
                        // Drops the trailing comma; for ids a and b the builder holds "a,b," and
                        // the query sends "a,b".
                        sb.deleteCharAt(sb.length() - 1);
                        step = STEP_TERMINALINFO;
                        QueryUserTerminalInfoParams params = new QueryUserTerminalInfoParams(userKey, sb.toString());
                        String post = gson.toJson(params);
                        newRequest(post);
                    }

                    break;
                case STEP_TERMINALINFO:
                    terminalInfoResult = gson.fromJson(response, QueryUserTerminalInfoResult.class);
                    if (terminalInfoResult.code != 0) {
                        throw new RuntimeException();
                    }
                    step = STEP_TERMINALCONFIG;
                    // The array is sized here, and the config for terminal 0 is requested first;
                    // the others follow one at a time in the next case.
                    configs = new TerminalConfigResult[terminallistResult.result.size()];
                    String terminalid = terminallistResult.result.get(0).terminalid;
                    TerminalConfigParams terminalConfigParams = new TerminalConfigParams(userKey, terminalid);
                    String json = gson.toJson(terminalConfigParams);
                    newRequest(json);
                    break;
                case STEP_TERMINALCONFIG:
                    // Each reply is stored at the current index before the index moves on.
                    configs[index] = gson.fromJson(response, TerminalConfigResult.class);
                    if (configs[index].code != 0) {
                        throw new RuntimeException();
                    }
                    ++index;
                    // Worked example with 3 terminals: replies fill slots 0, 1 and 2, and after
                    // the third the index equals 3, the array length, so no further request is
                    // queued and the chain ends.
                    if (index != configs.length) {
                        String terminalid2 = terminallistResult.result.get(index).terminalid;
                        TerminalConfigParams terminalConfigParams2 = new TerminalConfigParams(userKey, terminalid2);
                        String json2 = gson.toJson(terminalConfigParams2);
                        newRequest(json2);
                    }
                    break;
                // Replies that arrive at any other step are ignored.
                default:
                    // do nothing
            }
        }
    }

    /**
     * The list observable emits the terminal list, Function turns it into the info query, and
     * TerminalInfoObservable saves the info and emits the list again, or null. The final action
     * ignores what it receives.
     */
    private void getTerminalList() {
        TerminalListParams terminalListParams = new TerminalListParams(mUserKey, mUserid);
        Observable.create(new TerminalListObservable(terminalListParams, networkModel))
                .flatMap(new Function(new TerminalInfoObservable(mUserid, networkModel), mUserKey))
                .subscribe(new Action1<TerminallistResult>() {
                    @Override
                    public void call(TerminallistResult terminallistResult) {
                    }
                });
    }


    /**
     * Wraps one socket request: a reply with code 0 is emitted with onNext, while a non-zero code
     * or a Volley error goes to onError, which stops the flatMap before the info step.
     */
    private static class TerminalListObservable implements Observable.OnSubscribe<TerminallistResult> {
        private NetworkModel networkModel;
        TerminalListParams params;

        public TerminalListObservable(TerminalListParams params, NetworkModel networkModel) {
            this.networkModel = networkModel;
            this.params = params;
        }

        @Override
        public void call(final Subscriber<? super TerminallistResult> subscriber) {
            networkModel.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<TerminallistResult>() {
                @Override
                public void onError(VolleyError error) {
                    subscriber.onError(error);
                }

                @Override
                public void onSuccess(TerminallistResult response) {
                    if (response.code == 0) {
                        subscriber.onNext(response);
                    } else {
                        subscriber.onError(new IllegalStateException("Terminal list code " + response.code));
                    }
                }
            }));
        }
    }


    /**
     * Builds the comma-joined id query from the list, stores it and the list in the shared
     * TerminalInfoObservable through its setters, and returns a new observable over it. A null
     * input gives a single null item instead of an error.
     */
    private static class Function implements Func1<TerminallistResult, Observable<TerminallistResult>> {

        TerminalInfoObservable observable;
        String userKey;

        public Function(TerminalInfoObservable observable, String userKey) {
            this.observable = observable;
            this.userKey = userKey;
        }

        @Override
        public Observable<TerminallistResult> call(TerminallistResult terminallistResult) {
            if (terminallistResult == null) {
                return Observable.just(null);
            }
            GsonFactory.newInstance();
            // For an empty list the setters are skipped, so the observable keeps whatever params
            // and list it held before.
            if (terminallistResult.result.size() != 0) {
                StringBuilder sb = new StringBuilder();
                for (TerminallistResult.Terminal terminal : terminallistResult.result) {
                    sb.append(terminal.userterminalid);
                    sb.append(",");
                }
                sb.deleteCharAt(sb.length() - 1);

                QueryUserTerminalInfoParams params = new QueryUserTerminalInfoParams(userKey, sb.toString());
                observable.setQueryUserTerminalInfoParams(params);
                observable.setTerminallistResult(terminallistResult);
            }
            return Observable.create(observable);
        }
    }


    /**
     * Sends the stored query and, on code 0, saves the info and emits the list it was given; a
     * Volley error or a non-zero code emits null instead of calling onError.
     */
    private static class TerminalInfoObservable implements Observable.OnSubscribe<TerminallistResult> {
        String userid;
        private NetworkModel networkModel;

        private QueryUserTerminalInfoParams params;
        private TerminallistResult terminallistResult;

        public void setQueryUserTerminalInfoParams(QueryUserTerminalInfoParams params) {
            this.params = params;
        }

        public void setTerminallistResult(TerminallistResult terminallistResult) {
            this.terminallistResult = terminallistResult;
        }

        public TerminalInfoObservable(String userid, NetworkModel networkModel) {
            this.networkModel = networkModel;
            this.userid = userid;
        }

        @Override
        public void call(final Subscriber<? super TerminallistResult> subscriber) {
            NetworkListener<QueryUserTerminalInfoResult> listener = new NetworkListener<QueryUserTerminalInfoResult>() {
                @Override
                public void onError(VolleyError error) {
                    subscriber.onNext(null);
                }

                @Override
                public void onSuccess(QueryUserTerminalInfoResult response) {
                    if (response.code == 0) {
                        saveTerminalInfo(response);
                        subscriber.onNext(terminallistResult);
                    } else {
                        subscriber.onNext(null);
                    }
                }
            };
            SocketRequest<QueryUserTerminalInfoResult> request = new SocketRequest<>(params, listener);
            networkModel.loadDataFromServer(request);
        }

        /**
         * Stores the list, then matches info entries to terminals by position, the same way save
         * does; this needs at least as many info entries as terminals.
         */
        private void saveTerminalInfo(QueryUserTerminalInfoResult info) {
            int size = terminallistResult.result.size();
            //保存数据
            UserDefault userDefault = new UserDefault(userid);
            userDefault.setTerminals(terminallistResult.result);
            for (int i = 0; i < size; i++) {
                TerminallistResult.Terminal terminal = terminallistResult.result.get(i);
                QueryUserTerminalInfoResult.Data data = info.result.get(i);
                UserTerminalDefault userTerminalDefault = new UserTerminalDefault(terminal.userterminalid);
                userTerminalDefault.setInfo(data);
            }
        }
    }


    private static class TerminalConfigObservable implements Observable.OnSubscribe<Boolean> {

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {

        }
    }


    class MyThreadPool extends ThreadPoolExecutor {

        public MyThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        }

        @Override
        protected void terminated() {
            super.terminated();
        }
    }
}

/*
 * Keeps the voice schedules of one terminal in sync with the server and sends new ones. The
 * constructor reads the user's id and key, registers on the EventBus and loads the list straight
 * away. Push message "18" reloads the list, and each successful load or delete republishes it
 * through a BehaviorSubject, so late subscribers still receive the latest value. Deletes run
 * through sendDeleteCmd, which the isRunning flag limits to one at a time, and on success they
 * remove the sent ids locally. sendVoiceSchedule is a separate static path that packs JSON
 * metadata and an audio file into one binary packet and sends it over a raw socket on an IO
 * thread.
 */
package com.fennovel.xiaobawang.watches.mvp.voiceschedule;

import com.android.volley.VolleyError;
import com.android.volley.socket.IOUtil;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.SocketAddressSwitcher;
import com.android.volley.socket.SocketStack;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteVoiceScheduleParams;
import com.fennovel.xiaobawang.watches.network.socket.request.VoiceScheduleListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.VoiceScheduleListResult;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class VoiceScheduleModel extends NetworkModel {
    /**
     * Value emitted by sendVoiceSchedule when the server answers with type byte 5.
     */
    public static final String OUT_OF_LIMIT = "OUT_OF_LIMIT";
    private final String terminalid;
    private final String userid;
    private final String userkey;
    /**
     * Latest list loaded or trimmed after a delete, null until the first successful load. Each
     * update builds a new list, so a list already emitted is never altered afterwards.
     */
    ArrayList<VoiceSchedule> voiceSchedules;
    /**
     * Set when a delete request starts and cleared in both callbacks, so clear and delete do
     * nothing while one is in flight; volatile makes the change visible across threads.
     */
    volatile boolean isRunning;
    /**
     * Replays the last emitted list to each new subscriber.
     */
    private final BehaviorSubject<List<VoiceSchedule>> behaviorSubject;

    public VoiceScheduleModel(String terminalid) {
        this.terminalid = terminalid;
        AppDefault appDefault = new AppDefault();
        userid = appDefault.getUserid();
        userkey = appDefault.getUserkey();
        behaviorSubject = BehaviorSubject.create();
        EventBus bus = EventBus.getDefault();
        // The check keeps a second construction path from registering the same subscriber twice.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }

        refresh();
    }


    /**
     * EventBus delivers StringMessage posts here; only message "18" triggers a reload, and all
     * others are ignored.
     */
    public void onEvent(StringMessage msg) {
        switch (msg.msg) {
            case "18"://推送语音日程更新
                refresh();
                break;
        }
    }

    public Observable<List<VoiceSchedule>> getVoiceSchedule() {
        return behaviorSubject.asObservable();
    }

    public void destroy() {
        onStop();
        EventBus.getDefault().unregister(this);
        // Completing the subject ends every subscriber's stream; nothing is emitted after destroy.
        behaviorSubject.onCompleted();
    }

    private void refresh() {
        VoiceScheduleListParams params = new VoiceScheduleListParams(userid, userkey, terminalid);
        SocketRequest request = new SocketRequest(params, new NetworkListener<VoiceScheduleListResult>() {
            @Override
            public void onSuccess(VoiceScheduleListResult voiceScheduleListResult) {
                // Only code 0 replaces the list; a failed code or a network error keeps the last
                // one published.
                if (voiceScheduleListResult.code == 0) {
                    voiceSchedules = new ArrayList<>();
                    for (int i = 0; i < voiceScheduleListResult.result.size(); i++) {
                        VoiceScheduleListResult.Result r = voiceScheduleListResult.result.get(i);
                        // Drops the last three characters, the mirror of sendVoiceSchedule
                        // appending ":00", so a warnTime ending "08:30:00" becomes one ending
                        // "08:30".
                        String datetime = r.warnTime.substring(0, r.warnTime.length() - 3);
                        VoiceSchedule vs = new VoiceSchedule(datetime, r.warnContent, r.id);
                        voiceSchedules.add(vs);
                    }
                    behaviorSubject.onNext(voiceSchedules);

                }
            }

            @Override
            public void onError(VolleyError volleyError) {

            }
        });
        loadDataFromServer(request);
    }

    /**
     * Deletes every loaded schedule in one request by joining their ids with commas: ids a, b and
     * c are sent as "a,b,c". Returns without sending if a delete is in flight or nothing is
     * loaded.
     */
    public void clear() {
        if (isRunning) return;
        if (voiceSchedules == null || voiceSchedules.size() == 0) return;
        StringBuilder builder = new StringBuilder();
        int size = voiceSchedules.size();
        for (int i = 0; i < size; i++) {
            builder.append(voiceSchedules.get(i).id).append(",");
        }
        // Removes the trailing comma; the non-empty check above guarantees at least one.
        builder.deleteCharAt(builder.length() - 1);
        sendDeleteCmd(builder.toString());
    }

    public void delete(String id) {
        if (isRunning) return;

        sendDeleteCmd(id);
    }

    private void sendDeleteCmd(final String id) {
        // Set before the request is built, so a second call arriving meanwhile is rejected.
        isRunning = true;
        DeleteVoiceScheduleParams params = new DeleteVoiceScheduleParams(userid, userkey, terminalid, id);
        SocketRequest request = new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError volleyError) {
                isRunning = false;
            }

            @Override
            public void onSuccess(BasicResult result) {
                isRunning = false;
                if (result.code == 0) {
                    // With no local list there is nothing to trim, so null is published.
                    if (voiceSchedules == null || voiceSchedules.isEmpty()) {
                        behaviorSubject.onNext(null);
                        return;
                    }
                    ArrayList<VoiceSchedule> list = new ArrayList<>();
                    // Wrapping both sides in commas matches whole ids only. For the sent ids
                    // "1,12", entry "2" is kept because ",1,12," lacks ",2,", while entry "12" is
                    // dropped.
                    for (VoiceSchedule vs : voiceSchedules) {
                        // Keeps only entries whose id is not one of the ids sent, which may be
                        // one id or a comma list.
                        if (!("," + id + ",").contains("," + vs.id + ",")) {
                            list.add(vs);
                        }
                    }
                    voiceSchedules = list;
                    behaviorSubject.onNext(voiceSchedules);
                }
            }
        });
        loadDataFromServer(request);
    }

    /**
     * Cold Observable: each subscription builds and sends the packet, emits exactly one value and
     * completes. The value is the server's text for reply type 4, OUT_OF_LIMIT for type 5, and
     * null for any other type or any exception, so subscribers never see onError. Work runs on the
     * IO scheduler and results arrive on the main thread.
     */
    public static Observable<String> sendVoiceSchedule(final VoiceSchedule voiceSchedule, final String terminalid, final String relation) {
        AppDefault appDefault = new AppDefault();
        final String userid = appDefault.getUserid();
        final String userkey = appDefault.getUserkey();
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The server address is resolved from the server_config file in the app's files
                // directory on every send.
                ServerAddress address = new SocketAddressSwitcher(MyApplication.getInstance().getFilesDir() + "/server_config").getServerAddress();
                try {
                    JSONObject json = new JSONObject()
                            .put("userkey", userkey)
                            .put("userid", userid)
                            .put("relation", relation)
                            .put("terminalid", terminalid)
                            .put("time", voiceSchedule.datetime + ":00")
                            .put("warnContent", voiceSchedule.content);
                    byte[] jsonBytes = json.toString().getBytes();
                    File file = new File(voiceSchedule.filePath);
                    // The packet is sized from this length before the file is read.
                    int fileLength = (int) file.length();
                    // 包格式：1字节类型 + 4字节JSON长度 + JSON + 音频文件
                    byte[] data = new byte[5 + jsonBytes.length + fileLength];
                    byte[] lenBytes = IOUtil.wrapInt(jsonBytes.length);
                    byte[] fileBytes;
                    BufferedSource source = Okio.buffer(Okio.source(file));
                    try {
                        fileBytes = source.readByteArray();
                    } finally {
                        source.close();
                    }
                    // Type byte 8 goes first. With 100 JSON bytes and a 2000-byte file, the
                    // 2105-byte array holds the type at index 0, the length at 1 to 4, the JSON at
                    // 5 to 104 and the audio at 105 to 2104.
                    data[0] = 8;
                    System.arraycopy(lenBytes, 0, data, 1, 4);
                    System.arraycopy(jsonBytes, 0, data, 5, jsonBytes.length);
                    System.arraycopy(fileBytes, 0, data, 5 + jsonBytes.length, fileLength);
                    // The port is fixed here; only the IP comes from the resolved address.
                    Socket socket = new Socket(address.ip, 11647);
                    byte[] responseBuff;
                    try {
                        // Sets a 15-second read timeout, so a silent server ends in an exception
                        // that the catch below turns into null.
                        socket.setSoTimeout(15 * 1000);
                        SocketStack.send(socket, data);
                        responseBuff = SocketStack.receive(socket);
                    } finally {
                        // The socket is closed even when sending or receiving throws.
                        SocketStack.closeSocket(socket);
                    }
                    // The first response byte is the reply type; for type 4 the remaining bytes
                    // are decoded as a string.
                    if (responseBuff[0] == 4) {
                        subscriber.onNext(new String(responseBuff, 1, responseBuff.length - 1));
                    } else if (responseBuff[0] == 5) {
                        subscriber.onNext(OUT_OF_LIMIT);
                    } else subscriber.onNext(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onNext(null);
                }
                // Reached after both success and failure, so each subscription ends after its
                // single value.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

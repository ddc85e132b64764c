/*
 * Runs the chat screen by handing UI work to ChatViewController and network requests to
 * NetworkModel, both built in onCreate and used through this activity. One StaticHandler plays two
 * roles: the view controller gets it to post message updates, recording-volume ticks and countdown
 * ticks, and the ContentObserver delivers provider changes on it. A change on any observed
 * provider URI calls viewController.onNewMsg. The observer is registered only when
 * viewController.onCreate returns true, and onDestroy unregisters it before tearing down the
 * controller.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.bean.CustomData;
import com.fennovel.xiaobawang.watches.bean.StringMessage;
import com.fennovel.xiaobawang.watches.component.CmdIntentService;
import com.fennovel.xiaobawang.watches.component.MyContentProvider;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatViewController;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.tbruyelle.rxpermissions.RxPermissions;

import common.utils.PermissionUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

/**
 * 聊天窗口
 */
public class ChatActivity extends BaseActivity {
    /**
     * Message codes read by StaticHandler: SEND_VOICE sends the attached ChatMsg to updateMsg, and
     * GET_VOICE sends it to updateMsg2.
     */
    public static final int SEND_VOICE = 1;
    public static final int GET_VOICE = 2;
    /**
     * Created in the field initializer, so it binds to the looper of the thread that builds the
     * activity. It holds only a weak reference, so pending delayed messages do not keep a
     * destroyed activity alive.
     */
    private StaticHandler mHandler = new StaticHandler(new WeakReference<>(this));
    /**
     * Stays null when viewController.onCreate returns false, which is why onDestroy checks it.
     */
    private ContentObserver observer;

    private ChatViewController viewController;
    private NetworkModel networkModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewController = new ChatViewController(this, mHandler);
        networkModel = new NetworkModel();

        if (viewController.onCreate()) {
            // Passing mHandler makes onChange run on the handler's looper, so onNewMsg can touch
            // views.
            observer = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    viewController.onNewMsg();
                }
            };
            // With false, only changes to these exact URIs fire, not changes to URIs beneath them.
            // All URIs share one observer, so onNewMsg cannot tell which one changed.
            this.getContentResolver().registerContentObserver(MyContentProvider.CHAT_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.AUTHPASS_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.AUTHPHONE_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.ISCHAGER_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.ISLOWBAT_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.KICKUSER_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.OWNERCHANGE_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.PUSHFENCING_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.SOSMSG_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.DETACH_NOTICE_URI, false, observer);
            this.getContentResolver().registerContentObserver(MyContentProvider.ADVERTISING_URI, false, observer);
        }

        checkPermission();
    }

    // 检测权限
    private void checkPermission() {
        // Below API 23 there are no runtime permission requests, because RECORD_AUDIO is granted
        // at install.
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return;
        }
        RxPermissions rxPermissions = RxPermissions.getInstance(ChatActivity.this);
        // The request only runs once subscribed, so the subscribe call is needed even though the
        // callback is empty.
        rxPermissions.request(Manifest.permission.RECORD_AUDIO)
                     .subscribe(new Action1<Boolean>() {
                         @Override public void call(Boolean granted) {
                         }
                     });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(this, CmdIntentService.class);
        // Runs on every resume, not only on first creation, so the service gets this action again
        // each time the screen returns.
        intent.setAction("200");
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no further provider change is routed to the controller while it
        // is torn down.
        if (observer != null) this.getContentResolver().unregisterContentObserver(observer);
        viewController.onDestroy();

        // Posted to EventBus subscribers while the activity is still alive, before
        // super.onDestroy.
        EventBus.getDefault().post(new StringMessage("6"));
        EventBus.getDefault().post(new StringMessage("20"));

        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The network model is told each time the screen stops.
        networkModel.onStop();
    }

    /**
     * Public entry for sending a socket request; it goes through the same NetworkModel that onStop
     * notifies.
     */
    public void send(SocketRequest request) {
        networkModel.loadDataFromServer(request);
    }

    public void anthPhone(CustomData data, int action) {
        viewController.anthPhone(data, action);
    }

    /**
     * Static so it holds no implicit reference to the activity.
     */
    static class StaticHandler extends Handler {
        private WeakReference<ChatActivity> ref;

        public StaticHandler(WeakReference<ChatActivity> weakReference) {
            ref = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity tmp = ref.get();
            // Once the activity is collected, messages are dropped. This also ends the 101 and 102
            // loops, because they are only re-posted from here.
            if (tmp == null) return;
            ChatMsg msg2;
            switch (msg.what) {
                case SEND_VOICE:
                    msg2 = (ChatMsg) msg.obj;
                    tmp.viewController.updateMsg(msg2);
                    break;
                case GET_VOICE:
                    msg2 = (ChatMsg) msg.obj;
                    tmp.viewController.updateMsg2(msg2);
                    break;
                case 101://touch , recording volume
                    tmp.viewController.updateVolume();
                    // Re-posts itself every 200 ms, so the volume keeps updating until message 101
                    // is removed from this handler; nothing in this class removes it.
                    sendEmptyMessageDelayed(101, 200);
                    break;
                case 102://touch,recording countdown
                    // obj must be a boxed Integer; a null obj throws on unboxing.
                    int time = (int) msg.obj;
                    // Example: obj 3 shows 3 and posts 2 one second later, then 1, then 0. The 0
                    // tick shows 0 and posts nothing more; a negative value does nothing.
                    if (time > 0) {
                        tmp.viewController.updateDisplay(time);
                        Message msg3 = Message.obtain();
                        msg3.what = 102;
                        // Pre-decrement, so the next tick carries one second less.
                        msg3.obj = --time;
                        sendMessageDelayed(msg3, 1000);
                    } else if (time == 0) {
                        tmp.viewController.updateDisplay(0);
                    }
                    break;
            }
        }
    }

}

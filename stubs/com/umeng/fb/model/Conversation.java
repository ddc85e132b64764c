// Stand-in for the Umeng feedback SDK's Conversation (a feedback server that can't be had here): keeps the
// replies in memory; a sync hands over the user's new replies and finds no developer reply.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Reply> replyList = new ArrayList<>();
    /** User replies added since the last sync. */
    private final List<Reply> unsent = new ArrayList<>();

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void addUserReply(String content) {
        Reply reply = new Reply(content);
        replyList.add(reply);
        unsent.add(reply);
    }

    /**
     * Answers the listener on the main thread.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sent = new ArrayList<>(unsent);
        unsent.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(sent);
                listener.onReceiveDevReply(Collections.<DevReply>emptyList());
            }
        });
    }

    public interface SyncListener {
        void onSendUserReply(List<Reply> replyList);

        void onReceiveDevReply(List<DevReply> replyList);
    }
}

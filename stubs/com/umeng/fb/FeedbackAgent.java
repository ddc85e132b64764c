// Stand-in for the Umeng feedback SDK's FeedbackAgent (a feedback server that can't be had here): one
// conversation and one user info, kept in memory for the life of the process.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation defaultConversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}

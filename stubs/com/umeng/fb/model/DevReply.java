// Stand-in for the Umeng feedback SDK's DevReply: a message of a feedback conversation written by the developer.
package com.umeng.fb.model;

public class DevReply extends Reply {

    /**
     * Only the content is kept; the app key, user id, feedback id and user name are not used here.
     */
    DevReply(String content, String appkey, String userid, String feedbackId, String userName) {
        super(content);
    }
}

// Stand-in for the Umeng feedback SDK's Reply: one message of a feedback conversation, here written by the user.
package com.umeng.fb.model;

import java.util.Date;

public class Reply {
    private final String content;
    private final Date datetime = new Date();

    Reply(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public Date getDatetime() {
        return datetime;
    }
}

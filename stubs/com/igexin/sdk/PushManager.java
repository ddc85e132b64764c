// Stand-in for the Getui push SDK's PushManager (a push service that can't be had here): nothing is started,
// so no client id is ever handed to the app.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }
}

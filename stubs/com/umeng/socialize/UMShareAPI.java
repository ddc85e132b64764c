// Stand-in for the Umeng social SDK's UMShareAPI (sign-in services that can't be had here): WeChat answers
// with the account that is set as signed in to its client on this device; without one, and for every
// other platform, a request answers onError. Answers come on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Collections;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;

    /**
     * The account signed in to the WeChat client of this device, as WeChat describes it (openid,
     * unionid, nickname, headimgurl, sex, province, city); null: none.
     */
    public static volatile Map<String, String> weixinAccount;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account = weixinAccount;
        answer(platform, ACTION_AUTHORIZE, account == null ? null : Collections.singletonMap("openid", account.get("openid")), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, weixinAccount, listener);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final Map<String, String> data, final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (platform == SHARE_MEDIA.WEIXIN && data != null)
                    listener.onComplete(platform, action, data);
                else
                    listener.onError(platform, action, new IllegalStateException(platform + " client is not available"));
            }
        });
    }
}

/*
 * Adds nothing of its own: all behaviour comes from WXCallbackActivity in the social sharing
 * library.
 */
package com.fennovel.xiaobawang.watches.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Checks three web-backed screens: the mall loads the address passed in its "url" extra, and the
 * shortcut shop loads an https address. An advert view in the chat opens ShowAdsDetail_ on the
 * advert's full address and closes from its back arrow. The web helper searches depth-first under
 * the top activity's placeholder container for the first WebView and returns null if there is
 * none.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.xiaobawang.order.ActivitySuborYouzan;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.bean.ADMessage;
import com.fennovel.xiaobawang.watches.view.chat.ADContentView;
import com.fennovel.xiaobawang.watches.youzan.YouzanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shop pages and an advert's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Test
    public void shopPagesAndAnAdvertsDetail() throws Exception {
        Session.boundWatch();
        // the mall as the main screen opens it, with its address
        Intent mall = Session.intent(ActivitySuborYouzan.class);
        // The WebView must load exactly this string, which the assertion compares against the last
        // loaded URL.
        mall.putExtra("url", "file:///android_asset/agreement.html");
        Start.launch(mall);
        assertEquals("file:///android_asset/agreement.html", shadowOf(web()).getLastLoadedUrl());

        // the shop as its desktop shortcut opens it
        assertTrue(Start.launch(Session.intent(YouzanActivity.class)) instanceof YouzanActivity);
        // Only the scheme is checked, because the shortcut's default address is not passed in by
        // the test.
        assertTrue(shadowOf(web()).getLastLoadedUrl().startsWith("https://"));
        Session.back();

        // an advert in the chat: a tap opens its detail page on the advert's address
        ADMessage ad = new ADMessage();
        ad.adTitle = "通知";
        ad.adContent = "本地测试推送";
        ad.adFullUrl = "file:///android_asset/agreement.html";
        ad.imageUrl = "asset:///relationship_1.png";
        ad.displayTime = "10:00";
        // The view is built in code with the top activity as its context and no attributes.
        // initView then fills it from the advert's fields.
        ADContentView view = new ADContentView(Start.top(), null);
        view.initView(ad);
        // The tap goes to the view's first child. Settling afterwards lets the detail activity
        // start before it is checked.
        view.getChildAt(0).performClick();
        Start.settle(1);
        assertTrue(Start.top() instanceof ShowAdsDetail_);
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) Start.view("webView")).getLastLoadedUrl());
        // This is the back arrow on the detail page's title bar.
        Session.click("title_bar_left_iv");
        // the page closes (it was the last one open)
        assertTrue(Start.top().isFinishing());
    }

    private static WebView web() {
        return find(Start.top().findViewById(R.id.placeholder));
    }

    /**
     * A WebView is returned as is. A ViewGroup's children are searched in order and the first
     * match wins. Any other view, or null, yields null.
     */
    private static WebView find(View v) {
        if (v instanceof WebView)
            return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null)
                    return w;
            }
        return null;
    }
}

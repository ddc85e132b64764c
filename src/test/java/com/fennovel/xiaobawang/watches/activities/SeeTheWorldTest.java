package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.mvp.seetheworld.WeChatColumnFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * See the world: the audio and video pages (the Ximalaya stand-in answers with errors,
 * so their lists stay empty), the article columns, the audio tag list and player and the video
 * player, and the notice page.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeTheWorldTest {

    @Test
    public void audioVideoAndArticlePages() throws Exception {
        Session.boundWatch();
        // as the main screen's "see the world" page opens it
        Start.launch(Session.intent(SeeTheWroldActivity_.class));
        assertTrue(Start.top() instanceof SeeTheWroldActivity_);
        ViewPager pager = (ViewPager) Start.view("view_pager");
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(Start.view("xmly_ibtn").isSelected());
        // the Ximalaya stand-in answers with errors: no albums
        ListView albums = (ListView) Start.view("program_list");
        assertEquals(0, albums.getAdapter().getCount() - albums.getHeaderViewsCount() - albums.getFooterViewsCount());
        Session.click("aqy_ibtn");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Start.view("aqy_ibtn").isSelected());
        assertEquals("爱奇艺", ((TextView) Start.view("copyright_part2")).getText().toString());

        // the screen with the article columns: a column opens in its own page
        Start.launch(Session.intent(SeeTheWroldActivity2_.class));
        Session.click("wechat_ibtn");
        assertEquals(2, ((ViewPager) Start.view("view_pager")).getCurrentItem());
        ListView columns = (ListView) Start.view("wechat_column_listview");
        columns.measure(0, 0);
        columns.layout(0, 0, 480, 800);
        assertTrue(columns.getAdapter().getCount() > 0);
        columns.performItemClick(columns.getChildAt(0), 0, 0);
        Start.settle(1);
        assertTrue(Start.top() instanceof WeChatColumnActivity_);
        String url = Start.top().getIntent().getStringExtra(WeChatColumnFragment.URL);
        assertEquals(url, shadowOf((WebView) Start.view("wechat_webview")).getLastLoadedUrl());
    }

    @Test
    public void tagListPlayersAndNotice() throws Exception {
        Session.boundWatch();
        // as a tag of the audio page opens its list
        Intent tag = Session.intent(XmlyOldTagListActivity_.class);
        tag.putExtra("tagName", "儿歌");
        tag.putExtra("tagImgUrl", "asset:///relationship_1.png");
        tag.putExtra("categoryID", 6L);
        Start.launch(tag);
        assertEquals("儿歌", ((TextView) Start.view("title_tv")).getText().toString());

        // as an album opens the player
        Intent album = Session.intent(XMLYPlayActivity_.class);
        album.putExtra("albumID", "1");
        album.putExtra("albumpicurl", "asset:///relationship_1.png");
        album.putExtra("lastListenID", 0L);
        assertTrue(Start.launch(album) instanceof XMLYPlayActivity_);

        // as a video of the video page opens its player
        Intent video = Session.intent(AQYPlayActivity_.class);
        video.putExtra("url", "file:///android_asset/agreement.html");
        Start.launch(video);
        assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) Start.view("aqy_play_webview")).getLastLoadedUrl());

        Start.launch(Session.intent(WXGGDisplayActivity_.class));
        assertEquals(Start.top().getString(R.string.wx_gg_title_tv), ((TextView) Start.view("title_bar_title_tv")).getText().toString());
    }
}

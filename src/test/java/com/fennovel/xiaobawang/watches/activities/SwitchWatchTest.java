package com.fennovel.xiaobawang.watches.activities;

import android.support.v4.view.ViewPager;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Two bound watches on the main screen: a tap on the other watch's head in the pager selects it,
 * and the screen shows that watch's state (the first one's battery, the second one's location mode).
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchWatchTest {

    @Test
    public void tappingTheOtherWatchSelectsIt() throws Exception {
        String phone = Session.register();
        Session.bind(phone, "860000000000001");
        Session.bind(phone, "860000000000002");
        Session.login(phone);
        Session.await(MainActivity_.class, 10);
        Start.settle(1);
        ViewPager pager = (ViewPager) Start.view("viewPager");
        assertEquals(0, pager.getCurrentItem());
        Session.awaitText("|80%|", 5);

        pager.getChildAt(1).performClick();
        Start.settle(0.5);
        assertEquals(1, pager.getCurrentItem());
        Session.awaitText(Start.top().getString(R.string.manual_locate), 5);
    }
}

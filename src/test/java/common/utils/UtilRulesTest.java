/*
 * Pins the behaviour of the shared helpers for phone numbers, day ranges, HTTP dates and buffered
 * settings. Most checks are direct comparisons. The buffered-settings test writes through the
 * buffer, reads back from it at once, and then polls the underlying SharedPreferences file until
 * its whole contents match.
 */
package common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The number, time and stored-setting rules that the account, family and watch-setting screens
 * rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void phoneNumbersLoseCountryCodeAndSeparators() {
        // The country prefix in "+86" form, spaces and dashes are all removed.
        assertEquals("13800138000", PhoneNumberFilterUtil.getTheRightFormateNumber("+86 138-0013-8000"));
        // The "0086" form of the prefix is removed as well.
        assertEquals("13800138000", PhoneNumberFilterUtil.getTheRightFormateNumber("0086 138 0013 8000"));
        // Brackets and spaces go, but the leading 0 of an area code is kept.
        assertEquals("075588886666", PhoneNumberFilterUtil.getTheRightFormateNumber("(0755) 8888 6666"));
        assertNull(PhoneNumberFilterUtil.getTheRightFormateNumber(null));
    }

    @Test
    public void dayRangeCoversTheWholeDay() {
        // The month here is one-based (3 is March). The bounds are yyyyMMddHHmmss strings from
        // 00:00:00 to 23:59:59.
        assertArrayEquals(new String[]{"20170305000000", "20170305235959"}, TimeUtil.getTodayStartAndEndTime(2017, 3, 5));
    }

    @Test
    public void httpDateGivesTheServerInstantAndGarbageGivesNull() {
        // TimeManager turns the local reading back into UTC with the date's own zone offset.
        Date date = DateUtil.getHttpHeaderDate("Wed, 15 Nov 1995 06:25:24 GMT");
        // getTimezoneOffset is in minutes, so it is multiplied by 60 000 to get milliseconds. The
        // expected value is the epoch milliseconds of that GMT instant.
        assertEquals(816416724000L, date.getTime() - date.getTimezoneOffset() * 60 * 1000L);
        assertNull(DateUtil.getHttpHeaderDate("yesterday"));
    }

    @Test
    public void bufferedSettingsReadAtOnceAndReachTheFile() throws InterruptedException {
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("rules", Context.MODE_PRIVATE);
        // commit writes synchronously, so the file holds both keys before the wrapper is made.
        file.edit().putString("kept", "old").putString("name", "old").commit();
        BufferedSharedPreferences sp = new BufferedSharedPreferences(file);

        sp.saveString("name", "Tom");
        sp.saveInt("age", 7);
        sp.saveBoolean("on", true);
        // Reads come from the buffer straight away, before any background write.
        assertEquals("Tom", sp.getString("name", null));
        assertEquals(7, sp.getInt("age", 0));
        assertEquals(true, sp.getBoolean("on", false));
        Map<String, Object> expected = new HashMap<>();
        expected.put("kept", "old");
        expected.put("name", "Tom");
        expected.put("age", 7);
        expected.put("on", true);
        // The untouched "kept" key must survive alongside the new ones.
        awaitFile(file, expected);

        sp.remove("name");
        assertEquals("gone", sp.getString("name", "gone"));
        expected.remove("name");
        awaitFile(file, expected);

        // A clear drops what was stored before it, not what is saved after it.
        sp.clear();
        sp.saveString("after", "new");
        assertEquals("none", sp.getString("kept", "none"));
        assertFalse(sp.getBoolean("on", false));
        assertEquals("new", sp.getString("after", null));
        // After the clear, the file must hold only the key saved after it.
        awaitFile(file, Collections.<String, Object>singletonMap("after", "new"));
    }

    /**
     * Waits up to 5 seconds for the background commit to leave exactly these values in the file.
     */
    private static void awaitFile(SharedPreferences file, Map<String, ?> expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Compares the whole map, so extra or leftover keys also keep the loop waiting.
        while (!expected.equals(file.getAll()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // A last assertion, so that a timeout reports the difference instead of just stopping the
        // wait.
        assertEquals(expected, file.getAll());
    }
}

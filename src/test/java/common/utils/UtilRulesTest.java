package common.utils;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The number and time rules that the account, family and watch-setting screens rest on.
 */
public class UtilRulesTest {

    @Test
    public void phoneNumbersLoseCountryCodeAndSeparators() {
        assertEquals("13800138000", PhoneNumberFilterUtil.getTheRightFormateNumber("+86 138-0013-8000"));
        assertEquals("13800138000", PhoneNumberFilterUtil.getTheRightFormateNumber("0086 138 0013 8000"));
        assertEquals("075588886666", PhoneNumberFilterUtil.getTheRightFormateNumber("(0755) 8888 6666"));
        assertNull(PhoneNumberFilterUtil.getTheRightFormateNumber(null));
    }

    @Test
    public void dayRangeCoversTheWholeDay() {
        assertArrayEquals(new String[]{"20170305000000", "20170305235959"}, TimeUtil.getTodayStartAndEndTime(2017, 3, 5));
    }
}

/*
 * Checks the SDK's helper utilities directly: request signing and API tokens, ID card number
 * checks, and the formatting of epoch-second dates plus gift expiry.
 */
package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class SdkUtilsTest {

    @Test
    public void signatureIsTheMd5OfTheParamsAndTheKey() {
        assertEquals(DataSafeUtil.getIdentifyKey("a=1&b=2", "k"), DataSafeUtil.getIdentifyKey("a=1&b=2", "k"));
        assertNotEquals(DataSafeUtil.getIdentifyKey("a=1&b=2", "k"), DataSafeUtil.getIdentifyKey("a=1&b=3", "k"));
        assertNotEquals(DataSafeUtil.getIdentifyKey("a=1&b=2", "k"), DataSafeUtil.getIdentifyKey("a=1&b=2", "other"));
        // md5("abc") is a published test vector
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DataSafeUtil.getIdentifyKey("ab", "c"));
    }

    @Test
    public void apiTokenBindsActionAndSecond() {
        long now = 1765500000000L;
        // The token changes only with the whole second: 1765500000000 and +999 ms both divide down
        // to second 1765500000, while +1000 ms is the next second.
        assertEquals(DataSafeUtil.getApiToken("login", now, "k"), DataSafeUtil.getApiToken("login", now + 999, "k"));
        assertNotEquals(DataSafeUtil.getApiToken("login", now, "k"), DataSafeUtil.getApiToken("login", now + 1000, "k"));
        assertNotEquals(DataSafeUtil.getApiToken("login", now, "k"), DataSafeUtil.getApiToken("init", now, "k"));
    }

    @Test
    public void idCardCheckTakesOnlyValidNumbers() {
        assertEquals("11010519491231002X", IDCardValidateUtil.validate_effective("11010519491231002X"));
        // A lower-case check character is accepted and returned as typed. The other cases cover
        // each refusal: bad check character, region code 99, day 30 of February, birth year 2999,
        // 17 characters, and a letter among the first 17.
        assertEquals("11010519491231002x", IDCardValidateUtil.validate_effective("11010519491231002x"));
        assertEquals("身份证无效，不是合法的身份证号码", IDCardValidateUtil.validate_effective("110105194912310021"));
        assertEquals("身份证地区编码错误", IDCardValidateUtil.validate_effective("991105194912310021"));
        assertEquals("身份证生日无效", IDCardValidateUtil.validate_effective("110105194902300021"));
        assertEquals("身份证生日不在有效范围", IDCardValidateUtil.validate_effective("110105299912310021"));
        assertEquals("身份证号码长度应为18位", IDCardValidateUtil.validate_effective("11010519491231002"));
        assertEquals("身份证号码前17位应为数字", IDCardValidateUtil.validate_effective("1101051949123100AX"));
    }

    @Test
    public void datesAreReadAsSeconds() {
        TimeZone zone = TimeZone.getDefault();
        // Formatting uses the default time zone, so Shanghai time is forced here and the old zone
        // is restored in finally, so other tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("2025-12-12", DateUtil.newInstance().getDateFormatGift(1765497600));
            // 1765499400 is 1800 seconds after 1765497600, which is why the record time reads
            // 08:30.
            assertEquals("2025-12-12 08:30", DateUtil.newInstance().getCurrentDateFormatRecord(1765499400));
        } finally {
            TimeZone.setDefault(zone);
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        // Expiry is compared against the current time in seconds, one minute either side.
        assertTrue(DateUtil.newInstance().isGiftExpired(now - 60));
        assertFalse(DateUtil.newInstance().isGiftExpired(now + 60));
    }
}

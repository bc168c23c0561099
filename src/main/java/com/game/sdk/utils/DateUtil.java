package com.game.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the server's timestamps, which are in seconds.
 */
public class DateUtil {

    public static DateUtil newInstance() {
        return new DateUtil();
    }

    /**
     * A gift's start or end day, e.g. "2026-12-12".
     */
    public String getDateFormatGift(int seconds) {
        // The long literal keeps seconds * 1000 from int overflow, which would hit any time past
        // about 24.8 days after 1970. The device time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * True once the gift's end time has passed.
     */
    public boolean isGiftExpired(int endSeconds) {
        // Whole seconds; at exactly endSeconds the gift still counts as valid.
        return System.currentTimeMillis() / 1000 > endSeconds;
    }

    /**
     * An order's time, e.g. "2026-12-12 08:30".
     */
    public String getCurrentDateFormatRecord(int seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}

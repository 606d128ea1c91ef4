package net.belvitec.dev.android.treechat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;

public class FormatRulesTest {

    @Test
    public void phoneNeedsElevenDigitsWithAnAllowedPrefix() {
        assertTrue(PhoneNumberValidator.isValidPhone("13812345678"));
        assertTrue(PhoneNumberValidator.isValidPhone("19912345678"));
        assertFalse(PhoneNumberValidator.isValidPhone("12812345678"));
        assertFalse(PhoneNumberValidator.isValidPhone("1381234567"));
        assertFalse(PhoneNumberValidator.isValidPhone("138123456789"));
        assertFalse(PhoneNumberValidator.isValidPhone("1381234567a"));
    }

    @Test
    public void zeroPaddingNeverCutsLongerValues() {
        assertEquals("007", NumberFormatter.formatZeroPadded(7, 3));
        assertEquals("1234", NumberFormatter.formatZeroPadded(1234, 2));
    }

    @Test
    public void minuteSecondFormattersReadTheirUnits() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("02:05", TimeUtils.formatMillisStringAsMinuteSecond("125000"));
            assertEquals("00:00", TimeUtils.formatMillisStringAsMinuteSecond("abc"));
            assertEquals("02:05", TimeUtils.formatSecondsStringAsMinuteSecond("125"));
            assertEquals("01:30", TimeUtils.formatMillisAsMinuteSecond2(90));
            assertEquals("00:01", TimeUtils.formatDoubleMillisAsMinuteSecond(1999.9));
            assertEquals("01:02:05", TimeUtils.formatSecondsAsClock(3725));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("01:00:00", TimeUtils.formatMillisAsClockUtc(90_000_000L));
    }
}

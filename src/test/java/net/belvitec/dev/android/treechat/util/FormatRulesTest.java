/*
 * Checks the plain formatting and timing helpers: phone number validation, zero padding,
 * minute:second and clock formatters, setMinuteText, TimeUtils' click debounce and its delayed
 * finish.
 */
package net.belvitec.dev.android.treechat.util;

import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormatRulesTest {

    @Test
    public void phoneNeedsElevenDigitsWithAnAllowedPrefix() {
        // Eleven digits starting with 13 or 19 pass; a 12 prefix, ten or twelve digits, or a
        // letter are refused.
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
        // A width smaller than the number's digit count leaves all the digits in place.
        assertEquals("1234", NumberFormatter.formatZeroPadded(1234, 2));
    }

    @Test
    public void minuteSecondFormattersReadTheirUnits() {
        // The default zone is saved and restored in finally, so the change does not leak into
        // other tests.
        TimeZone zone = TimeZone.getDefault();
        // durations read the same whatever the device's zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // 125000 ms is 2 minutes and 5 seconds; text that is not a number shows as "00:00".
            assertEquals("02:05", TimeUtils.formatMillisStringAsMinuteSecond("125000"));
            assertEquals("00:00", TimeUtils.formatMillisStringAsMinuteSecond("abc"));
            assertEquals("02:05", TimeUtils.formatSecondsStringAsMinuteSecond("125"));
            assertEquals("01:30", TimeUtils.formatLongSecondsAsMinuteSecond(90));
            // 1999.9 ms shows as 00:01, so the fraction is dropped rather than rounded up.
            assertEquals("00:01", TimeUtils.formatDoubleMillisAsMinuteSecond(1999.9));
            // 3725 s is 1 hour, 2 minutes and 5 seconds.
            assertEquals("01:02:05", TimeUtils.formatSecondsAsClock(3725));
            assertEquals("01:05", TimeUtils.formatSecondsAsMinuteSecond(65));
            assertEquals("01:05", TimeUtils.formatMillisAsMinuteSecond(65_000));
        } finally {
            TimeZone.setDefault(zone);
        }
        // 90,000,000 ms is 25 hours, yet the UTC clock shows 01:00:00, so the hours wrap at 24.
        assertEquals("01:00:00", TimeUtils.formatMillisAsClockUtc(90_000_000L));
    }

    @Test
    public void minuteTextPadsSingleDigitSecondsAndCarriesMinutes() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        TimeUtils.setMinuteText(text, "7");
        assertEquals("00:07", text.getText().toString());
        TimeUtils.setMinuteText(text, "45");
        assertEquals("00:45", text.getText().toString());
        TimeUtils.setMinuteText(text, "75");
        // 75 seconds carries into 1 minute and 15 seconds.
        assertEquals("01:15", text.getText().toString());
    }

    @Test
    public void repeatedClicksWithinTheWindowAreRefusedAndTheScreenClosesLater() throws InterruptedException {
        assertTrue(TimeUtils.isDebounceElapsed());
        // A second check made straight after the first falls inside the debounce window; the
        // result depends on static state shared across calls.
        assertFalse(TimeUtils.isDebounceElapsed());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeUtils.finishAfterDelay(activity);
        // After 1.5 s of real time the screen is not yet finishing, so the delay is longer than
        // that; waitUntil then polls until it closes.
        Thread.sleep(1500);
        assertFalse(activity.isFinishing());
        waitUntil(activity::isFinishing);
    }
}

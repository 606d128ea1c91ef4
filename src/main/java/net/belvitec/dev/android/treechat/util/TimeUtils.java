/*
 * Formats times and durations as strings, and adds two small helpers: a global click debounce and
 * a delayed Activity finish. The range and date formatters use the device's default time zone.
 * Every duration formatter sets its SimpleDateFormat to GMT, so milliseconds counted from zero map
 * straight to clock fields, and it returns a zero string such as "00:00" if anything throws. Every
 * formatter creates a new SimpleDateFormat on each call.
 */
package net.belvitec.dev.android.treechat.util;

import android.app.Activity;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 格式化时间
     */

    public static String formatDateTimeRange(long startTime, long endTime) {
        // The end contributes only its clock time, so the result has the form "yyyy/MM/dd
        // HH:mm-HH:mm" and an end on a later day shows no date.
        SimpleDateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat formatEnd = new SimpleDateFormat("-HH:mm");
        String timeStr = formatStart.format(new Date(startTime));
        timeStr += formatEnd.format(new Date(endTime));
        return timeStr;
    }

    /**
     * 格式化时间
     */
    public static String formatDateRange(long startTime, long endTime) {
        // Works like formatDateTimeRange, but both ends carry the full date, joined by the dash at
        // the start of the end pattern.
        SimpleDateFormat formatStart = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        SimpleDateFormat formatEnd = new SimpleDateFormat("-yyyy/MM/dd HH:mm");
        String timeStr = formatStart.format(new Date(startTime));
        timeStr += formatEnd.format(new Date(endTime));
        return timeStr;
    }

    /**
     * 格式化时间
     */
    public static String formatDate(Date time, String formatStr) {
        // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, and a null
        // time also throws; neither is caught here.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(time);
    }

    /**
     * 格式化时间
     */
    public static String formatMillisStringAsMinuteSecond(String timeStr) {
        String resultTime = "00:00";
        try {
            // Non-numeric or null input makes parseLong throw, and the catch keeps the "00:00"
            // default.
            long time = Long.parseLong(timeStr);
            // Hours are dropped: 3,725,000 ms formats as "02:05". Durations are formatted in UTC,
            // so the device's zone adds no offset.
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatSecondsStringAsMinuteSecond(String timeStr) {
        String resultTime = "00:00";
        try {
            // The string holds seconds, so 125 becomes 125000 ms and formats as "02:05".
            long time = Long.valueOf(timeStr);
            time *= 1000;
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatDoubleMillisAsMinuteSecond(double timeMillis) {
        String resultTime = "00:00";
        try {
            // The cast truncates toward zero: 1999.9 becomes 1999 ms, which shows as "00:01".
            long time = (long) timeMillis;
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatMillisAsMinuteSecond(long time) {
        String resultTime = "00:00";
        try {
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            // Negative values wrap back from the end of the GMT day: -1000 ms is 23:59:59, which
            // shows as "59:59".
            calendar.setTimeInMillis(time);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    /**
     * 时间戳转成时间
     */
    public static String formatLongSecondsAsMinuteSecond(long seconds) {
        String resultTime = "00:00";
        try {

            // 200 s becomes 200000 ms and shows as "03:20".
            long time = seconds * 1000;
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);

            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatSecondsAsMinuteSecond(int time) {
        String resultTime = "00:00";
        try {
            // The long literal 1000L makes the product a long, so large int second counts are not
            // cut off by int arithmetic before conversion.
            long timeMillis = time * 1000L;
            SimpleDateFormat format = new SimpleDateFormat("mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatSecondsAsClock(int time) {
        String resultTime = "00:00:00";
        try {
            long timeMillis = time * 1000L;
            // HH wraps every 24 hours: 90000 s is 25 h, which shows as "01:00:00".
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static String formatMillisAsClockUtc(long time) {
        String resultTime = "00:00:00";
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            resultTime = format.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTime;
    }

    public static void setMinuteText(TextView tvTime, String timeStr) {
        if (tvTime == null)
            return;
        // Unlike the formatters above, this method does not catch parse failures, so bad input
        // throws NumberFormatException. Minutes are not capped at 59, so 3725 gives "62:05".
        int seconds = Integer.parseInt(timeStr);
        if (seconds >= 60) {
            String text = String.format("%02d:%02d", seconds / 60, seconds % 60);
            tvTime.setText(text);
        } else if (seconds >= 10) {
            // This branch covers 10 to 59 seconds, for example 42 gives "00:42"; the branch below
            // pads 0 to 9, so 7 gives "00:07".
            String text = "00:" + seconds;
            tvTime.setText(text);
        } else {
            String text = "00:" + "0" + seconds;
            tvTime.setText(text);
        }
    }

    /**
     * 多次点击时间控制
     */
    private static long lastDebounceMillis;
    /**
     * The window, in milliseconds, between clicks that isDebounceElapsed accepts.
     * lastDebounceMillis is shared by every caller in the process and starts at 0, so the first
     * call passes.
     */
    public static final int DEBOUNCE_MILLIS = 3000;

    /**
     * 每隔X和时间允许点击一次
     */
    public static boolean isDebounceElapsed() {
        Calendar calendar = Calendar.getInstance();
        long nowMillis = calendar.getTimeInMillis();
        // The gap must exceed the window strictly, so a call exactly 3000 ms after the last
        // accepted one is rejected; rejected calls do not move the timestamp.
        if (nowMillis - lastDebounceMillis > DEBOUNCE_MILLIS) {
            lastDebounceMillis = nowMillis;
            return true;
        }

        return false;
    }

    public static void finishAfterDelay(Activity activity) {
        // The wait happens on a new background thread so the caller is not blocked; after 2 s,
        // finish is called from that thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);// 线程暂停2秒，单位毫秒
                    activity.finish();// 到时后执行这里
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

}

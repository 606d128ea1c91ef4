/*
 * Tests for small utilities. They cover PrefsStore's typed values and its parsing of the user id,
 * and the countdown timer run on the main looper. They also cover BackgroundPopupGuard's dialog
 * when the app is not on top, BuildProperties read from the system root, and the filter that
 * removes line breaks. Time-based checks advance the paused main looper with idleFor rather than
 * sleeping.
 */
package net.belvitec.dev.android.treechat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    @Test
    public void prefsKeepEachTypeAndAnUnreadableUserIdIsZero() {
        PrefsStore.putInt("i", 7);
        // 1L << 40 is beyond the int range, so the value only survives if it is stored as a long.
        PrefsStore.putLong("l", 1L << 40);
        PrefsStore.putFloat("f", 1.5f);
        PrefsStore.putBoolean("b", true);
        assertEquals(7, PrefsStore.getInt("i", 0));
        assertEquals(1L << 40, PrefsStore.getLong("l", 0));
        assertEquals(1.5f, PrefsStore.getFloat("f", 0), 0);
        assertTrue(PrefsStore.getBoolean("b", false));
        assertEquals(-1, PrefsStore.getInt("missing", -1));
        PrefsStore.putString("UserID", "42");
        assertEquals(42, PrefsStore.getUserId());
        // A value with a letter and one above Integer.MAX_VALUE (2147483647) both read as user id
        // 0, as does the empty value.
        for (String unreadable : new String[]{"", "12a", "3000000000"}) {
            PrefsStore.putString("UserID", unreadable);
            assertEquals(unreadable, 0, PrefsStore.getUserId());
        }
        PrefsStore.clearPrefs(RuntimeEnvironment.getApplication());
        // After clearing, every key falls back: the user id text reads empty and the boolean
        // returns its default.
        assertEquals("", PrefsStore.getUserIdText());
        assertFalse(PrefsStore.getBoolean("b", false));
    }

    @Test
    public void countdownTicksEachIntervalShortensTheLastAndStopsWhenCancelled() {
        List<Long> ticks = new ArrayList<>();
        boolean[] finished = new boolean[1];
        // 2500 ms with a 1000 ms interval ticks at 2500, 1500 and 500 ms remaining; the last
        // interval is shortened to 500 ms, so the timer finishes 2500 ms after start.
        new TestTimer(2500, ticks, finished).start();
        idleFor(2000);
        assertEquals(List.of(2500L, 1500L, 500L), ticks);
        // At 2000 ms the last 500 ms interval is still running, so onFinish has not been called
        // yet.
        assertFalse(finished[0]);
        idleFor(500);
        assertTrue(finished[0]);

        ticks.clear();
        finished[0] = false;
        // Only the first tick, delivered by idleFor(0), arrives; after cancel no tick or finish
        // follows, even after 5 s.
        TickCountDownTimer cancelled = new TestTimer(3000, ticks, finished).start();
        idleFor(0);
        cancelled.cancel();
        idleFor(5000);
        assertEquals(List.of(3000L), ticks);
        assertFalse(finished[0]);

        ticks.clear();
        // A zero duration calls onFinish inside start, with no tick and no idling.
        new TestTimer(0, ticks, finished).start();
        assertTrue(finished[0]);
        assertTrue(ticks.isEmpty());
    }

    @Test
    public void popupGuardAsksForThePermissionOnlyWhenTheTargetIsNotOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        String target = app.getPackageName();
        Intent intent = new Intent(app, BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class).setup();

        // While an activity is resumed the intent is simply started, and no dialog appears even
        // after 600 ms.
        BackgroundPopupGuard.getInstance().launchActivity(app, intent, target);
        assertEquals(intent, shadowOf(app).getNextStartedActivity());
        idleFor(600);
        assertNull(ShadowDialog.getLatestDialog());

        // Pausing the only activity takes the app off the top, so the next launch shows the
        // permission dialog exactly 600 ms later: not at 599 ms, but at 600 ms.
        screen.pause();
        BackgroundPopupGuard.getInstance().launchActivity(app, intent, target);
        idleFor(599);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您需要开启后台弹出界面权限才可以正常使用！",
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void buildPropertiesReadsTheSystemFileAndAMissingOneIsAnIOException() throws IOException {
        // A temporary directory holding one build.prop line stands in for the system root; it is
        // swapped in by reflection and restored in finally.
        File root = Files.createTempDirectory("system").toFile();
        File buildProp = new File(root, "build.prop");
        Files.write(buildProp.toPath(), "ro.build.version.emui=EmotionUI_9.1\n".getBytes());
        File systemRoot = Environment.getRootDirectory();
        ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", root);
        try {
            BuildProperties props = BuildProperties.load();
            assertEquals("EmotionUI_9.1", props.getProperty("ro.build.version.emui"));
            // Deleting the file makes the next load throw IOException instead of returning empty
            // properties.
            assertTrue(buildProp.delete());
            try {
                BuildProperties.load();
                fail("a missing build.prop must reach the caller");
            } catch (IOException expected) {
                // the caller decides what a missing file means
            }
        } finally {
            ReflectionHelpers.setStaticField(Environment.class, "DIR_ANDROID_ROOT", systemRoot);
        }
    }

    @Test
    public void signatureFieldDropsATypedLineBreak() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        // Each appended newline is dropped, including several inside one appended string: "d\ne\n"
        // adds only "de".
        EditTextFilters.disableLineBreaks(field);
        field.getText().append("ab");
        field.getText().append("\n");
        field.getText().append("c");
        assertEquals("abc", field.getText().toString());
        field.getText().append("d\ne\n");
        assertEquals("abcde", field.getText().toString());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Fixes a 1000 ms interval, records each remaining-time tick in the shared list, and sets
     * finished[0] in onFinish.
     */
    private static final class TestTimer extends TickCountDownTimer {
        private final List<Long> ticks;
        private final boolean[] finished;

        TestTimer(long millis, List<Long> ticks, boolean[] finished) {
            super(millis, 1000);
            this.ticks = ticks;
            this.finished = finished;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ticks.add(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            finished[0] = true;
        }
    }
}

/*
 * Runs the app once outside a test run: main starts the Launch test through JUnitCore, which
 * brings up the server replacement and opens the boot activity. It then prints that activity and
 * the one it starts next, each with its visible texts. The server is stopped whatever happens.
 */
package net.belvitec.dev.android.treechat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.server.TreechatServer;
import net.belvitec.dev.android.treechat.ui.login.BootActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (README, "Start"): the server replacement on 127.0.0.1, then the launcher
 * activity under Robolectric, and prints each screen it opens with its visible texts.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        // Failures are printed as traces, and the exit code is 0 only when the launch test passed.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() {
            TreechatServer server = TreechatServer.start();
            try {
                Activity activity = Robolectric.buildActivity(BootActivity.class).setup().get();
                // Runs what the boot screen has posted to the main looper before the screen is
                // printed.
                shadowOf(Looper.getMainLooper()).idle();
                print(activity);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Only the first activity the boot screen started is opened, built from its own
                // intent so its extras reach it.
                if (next != null) {
                    print(Robolectric.buildActivity(loadActivity(next), next).setup().get());
                }
            } finally {
                server.stop();
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> loadActivity(Intent intent) {
            try {
                // The class named by the intent's component; an unknown name becomes an
                // IllegalStateException that fails the run.
                return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        private static void print(Activity activity) {
            StringBuilder texts = new StringBuilder();
            collect(activity.getWindow().getDecorView(), texts);
            // Example: Screen: BootActivity (closed) when the activity is finishing, followed by
            // one bracketed line per text.
            System.out.println("Screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : "") + texts);
        }

        private static void collect(View view, StringBuilder texts) {
            // An invisible or gone view is skipped together with all its children, so hidden parts
            // of a screen print nothing.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                // An empty field shows its hint instead, marked with hint:; for example, an empty
                // input with the hint Phone prints [hint: Phone].
                CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    texts.append("\n  [").append(text.length() > 0 ? "" : "hint: ").append(shown).append("]");
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}

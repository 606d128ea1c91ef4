package net.belvitec.dev.android.treechat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import net.belvitec.dev.android.treechat.server.TreechatServer;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.robolectric.RuntimeEnvironment;

/**
 * What the job tests share: one server replacement for the test JVM, a signed-in user, and waiting for
 * answers that arrive on the main looper from the network threads.
 */
public final class AppTestSupport {

    private static TreechatServer server;

    private AppTestSupport() {
    }

    /** The server replacement, started on first use; each call points the app's settings at it again. */
    public static synchronized TreechatServer server() {
        if (server == null) {
            server = TreechatServer.start();
        }
        return server;
    }

    /** A user with a complete profile, signed in on this app: token and id stored as login stores them. */
    public static int signIn(String phone, String userName) {
        int userId = server().addUser(phone, userName, 1, null);
        PrefsStore.putString("token", server().issueToken(userId));
        PrefsStore.putString("UserID", String.valueOf(userId));
        return userId;
    }

    /** Runs the main looper until the condition holds (network answers are posted to it), or fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}

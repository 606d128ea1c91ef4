/*
 * Robolectric tests of the app's push receiver. Each test sends a broadcast with the push extra to
 * the app's own package, runs the main looper so the receiver handles it, and reads the next
 * started activity. Only an opened notification whose extra is JSON with type "0" may start
 * MessageActivity.
 */
package net.belvitec.dev.android.treechat.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import net.belvitec.dev.android.treechat.ui.setting.message.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMessageReceiverTest {

    /**
     * The action sent when the user taps a notification.
     */
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationOfTypeZeroOpensMessages() {
        Intent next = push(OPENED, "{\"type\":\"0\"}");
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherTypesBadExtrasAndOtherActionsOpenNothing() {
        // Covers a different type, JSON with no type, and text that is not JSON; the extra doubles
        // as the assert message, so a failure names its case.
        for (String extra : new String[]{"{\"type\":\"1\"}", "{}", "not json"}) {
            assertNull(extra, push(OPENED, extra));
        }
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"0\"}"));
        assertNull(push("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK", "{\"type\":\"0\"}"));
    }

    /** Sends the JPush broadcast to the app as the push service does; returns the activity it started, if any. */
    private Intent push(String action, String extra) {
        // setPackage makes the broadcast explicit to this app, so the app's own receiver gets it.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("cn.jpush.android.EXTRA", extra));
        // Broadcasts are delivered on the main looper; without this idle the receiver would not
        // have run yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}

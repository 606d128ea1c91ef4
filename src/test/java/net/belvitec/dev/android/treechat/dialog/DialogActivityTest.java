/*
 * Checks what happens when the server no longer knows the stored token: the app opens
 * DialogActivity over login, and confirming it clears the token and returns to a fresh login task.
 * Users are signed in with AppTestSupport, and their tokens are revoked on the server before the
 * app runs.
 */
package net.belvitec.dev.android.treechat.dialog;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.ui.login.BootActivity;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void anUnknownTokenOpensTheExpiryDialogAndConfirmingReturnsToLogin() {
        // Revoking right after sign-in leaves a token stored locally that the server refuses.
        server().revokeTokens(signIn("13700000706", "Expired"));
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        // Started activities are read in the order they were started: the dialog first, then
        // login.
        Intent expired = nextStartedActivity();
        assertEquals(DialogActivity.class.getName(), expired.getComponent().getClassName());
        // the boot screen hands on to login, under the dialog
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(boot.isFinishing());

        // The dialog activity is built from the very intent the boot screen sent, so it gets
        // whatever extras that intent carries.
        DialogActivity dialogActivity = Robolectric.buildActivity(DialogActivity.class, expired).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming replaces the stored token with 0.
        assertEquals("0", PrefsStore.getString("token", ""));
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertTrue(dialogActivity.isFinishing());
    }

    @Test
    public void aRequestSentAsTextHearsOfTheExpiryToo() {
        server().revokeTokens(signIn("13700000707", "Expired"));
        String[] error = new String[1];
        // Same expiry, but the request body is a string rather than a map; the request must still
        // end in Error with the server's message and still open the dialog.
        RequestData.GetPost(API.getUserInfo, "{}", new RequestData.Http() {
            @Override
            public void Success(String response) {
                fail(response);
            }

            @Override
            public void Error(String message) {
                error[0] = message;
            }
        });
        waitUntil(() -> error[0] != null);
        assertEquals("请求未授权", error[0]);
        assertEquals(DialogActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}

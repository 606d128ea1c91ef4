/*
 * Checks the feedback form. A counter tracks the typed length against a cap of 100 characters.
 * Confirm posts the text for the signed-in user, then closes the screen with a thanks toast. Empty
 * text is refused on the device and nothing is sent. A server rejection keeps both the text and
 * the screen. What the server stored is read back from the test server's feedback list, where the
 * newest entry is the last one.
 */
package net.belvitec.dev.android.treechat.ui.setting.feedback;

import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.belvitec.dev.android.treechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void sentFeedbackIsStoredByTheServerAndTheScreenCloses() {
        int userId = signIn("13800000311", "反馈");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tvHeadTitle)).getText().toString());
        ((EditText) feedback.findViewById(R.id.etContent)).setText("播放时偶尔卡顿");
        // The counter shows length over limit, so the seven-character sample reads 7/100.
        assertEquals("7/100", ((TextView) feedback.findViewById(R.id.tvContentTip)).getText().toString());

        feedback.findViewById(R.id.ibConfirm).performClick();
        // Sending is asynchronous, so the test waits for the screen to finish before it reads the
        // server's list.
        waitUntil(feedback::isFinishing);
        JsonObject last = server().feedback().get(server().feedback().size() - 1).getAsJsonObject();
        assertEquals(userId, last.get("userId").getAsInt());
        assertEquals("播放时偶尔卡顿", last.get("content").getAsString());
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longTextIsCutAtOneHundredAndEmptyTextIsRefused() {
        signIn("13800000312", "反馈");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        TextView counter = feedback.findViewById(R.id.tvContentTip);
        StringBuilder text = new StringBuilder();
        // This builds 130 letters cycling a to z. i % 26 keeps each char within the alphabet; for
        // example, i = 27 gives 'b'.
        for (int i = 0; i < 130; i++) {
            text.append((char) ('a' + i % 26));
        }
        content.setText(text);
        // The field keeps only the first 100 characters and the counter stops at 100/100, so the
        // cap is enforced while typing, not when sending.
        assertEquals(text.substring(0, 100), content.getText().toString());
        assertEquals("100/100", counter.getText().toString());

        content.setText("");
        assertEquals("0/100", counter.getText().toString());
        // The count is taken before the click so the test can prove that the refused send stored
        // nothing.
        int stored = server().feedback().size();
        feedback.findViewById(R.id.ibConfirm).performClick();
        // Idling runs anything the click posted before the toast and the counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写反馈的问题！", ShadowToast.getTextOfLatestToast());
        assertEquals(stored, server().feedback().size());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aServerErrorKeepsTheTextAndTheScreen() {
        int userId = signIn("13800000313", "反馈");
        // Revoking the user's tokens makes the server reject the submit, which is how the failure
        // path is reached.
        server().revokeTokens(userId);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        EditText content = feedback.findViewById(R.id.etContent);
        content.setText("再试一次");
        feedback.findViewById(R.id.ibConfirm).performClick();
        // The error toast arrives only after the server answers, so the test polls for it.
        waitUntil(() -> "提交失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("再试一次", content.getText().toString());
        assertFalse(feedback.isFinishing());
    }
}

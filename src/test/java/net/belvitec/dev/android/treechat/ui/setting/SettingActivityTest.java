/*
 * Exercises the settings screen under Robolectric after a sign-in. One test checks the header
 * title, the two switch widgets, and that the about, feedback and agreement rows each start their
 * own screen. The other walks the sign-out dialog through cancel and then confirm. Starts are
 * taken one at a time from the application's queue through nextStartedActivity, so each click is
 * paired with exactly one read. The main looper is idled between clicks so work posted by one
 * start has run before the next tap.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.suke.widget.SwitchButton;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.ui.setting.about.AboutDetailsActivity;
import net.belvitec.dev.android.treechat.ui.setting.agreement.AgreementActivity;
import net.belvitec.dev.android.treechat.ui.setting.feedback.FeedBackActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsShowTitleSwitchesAndOpenAboutFeedbackAndAgreements() {
        signIn("13800000301", "设置");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("系统设置", ((TextView) setting.findViewById(R.id.tvHeadTitle)).getText().toString());
        assertTrue(setting.findViewById(R.id.switchButtonOffical) instanceof SwitchButton);
        assertTrue(setting.findViewById(R.id.switchButtonPersonal) instanceof SwitchButton);

        // Each row click must start exactly the mapped screen. nextStartedActivity consumes that
        // start, so the next assertion sees only the start made by the next click.
        setting.findViewById(R.id.llAboutUs).performClick();
        assertEquals(AboutDetailsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Idling the main looper runs whatever the previous click posted, so it cannot surface
        // during the next row's check.
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.llOpinion).performClick();
        assertEquals(FeedBackActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.llPrivacyAgreement).performClick();
        assertEquals(AgreementActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutAsksThenStoresTokenZeroPausesMusicAndOpensLoginOnAClearedTask() {
        signIn("13800000302", "退出");
        // The token that signIn saved is captured here so the cancel path can be shown to leave it
        // untouched.
        String token = PrefsStore.getString("token", "");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        setting.findViewById(R.id.tvExitAccount).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否确认退出当前账号？", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
        // Cancel must dismiss the dialog with no side effects: the stored token stays as it was
        // and no activity is started.
        ask.findViewById(R.id.tvCancle).performClick();
        assertFalse(ask.isShowing());
        assertEquals(token, PrefsStore.getString("token", ""));
        // The raw shadow queue is read here because it returns null when nothing was started, and
        // null is exactly what this check needs.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idle();
        setting.findViewById(R.id.tvExitAccount).performClick();
        // Confirm on a freshly opened dialog performs the sign-out. The token is overwritten with
        // the string "0" rather than removed, a pause broadcast is sent for music playback, and
        // the login screen is started.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("0", PrefsStore.getString("token", ""));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "TREECHAT_MUSIC_INTENT_ACTION_PAUSE".equals(intent.getAction())));
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags must be both of these and nothing else. The login screen starts in a new task
        // that replaces the old one, so going back cannot return to settings.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
    }
}

/*
 * Robolectric tests of LoginActivity against the test server. They cover phone validation and the
 * resend countdown of the code button, a wrong and then a right code, a first login that leads to
 * the profile form against a complete profile that leads to the main screen, a code reply arriving
 * after the screen is destroyed, a failed chat login, and the agreement link. Each test gets a
 * fresh screen from openLogin, and taps go through click() so that consecutive taps all register.
 * Results are read from toasts, the next started activity, PrefsStore and the server's stored
 * codes and users.
 */
package net.belvitec.dev.android.treechat.ui.login;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.time.Duration;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.login.LoginResultData;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;
import net.belvitec.dev.android.treechat.ui.setting.agreement.AgreementActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Rebuilt before every test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void aValidPhoneGetsACodeAndResendWaitsForTheCountdown() {
        TextView getCode = login.findViewById(R.id.tvGetVerificationCode);
        click(getCode);
        assertEquals("手机号为空,请输入", ShadowToast.getTextOfLatestToast());
        // Ten digits count as an invalid number, and the server then holds no code for it.
        type(R.id.etPhone, "1380000070");
        click(getCode);
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        assertNull(server().lastCode("1380000070"));

        type(R.id.etPhone, "13800000703");
        click(getCode);
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server().lastCode("13800000703"));
        // The countdown starts at 60 and may lose a few seconds while waitUntil polls, so the
        // label is expected to read between 56 and 60.
        int secondsLeft = secondsShown(getCode);
        assertTrue(secondsLeft > 55 && secondsLeft <= 60);
        assertFalse(getCode.isClickable());
        // 15 seconds of main-looper time lowers the label by exactly 15; for example, 59 becomes
        // 44.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(secondsLeft - 15, secondsShown(getCode));
        assertFalse(getCode.isClickable());
        // Another 46 seconds, 61 in all, runs past the 60-second countdown, so the label resets
        // and the button is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void aNewUserLogsInWithTheRightCodeAndGetsTheProfileForm() {
        String phone = "13800000704";
        type(R.id.etPhone, phone);
        click(login.findViewById(R.id.tvGetVerificationCode));
        waitUntil(() -> server().lastCode(phone) != null);
        String code = server().lastCode(phone);

        click(login.findViewById(R.id.btnConfirm));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code that is sure to differ from the real one.
        type(R.id.etVerificationCode, code.equals("000000") ? "111111" : "000000");
        click(login.findViewById(R.id.btnConfirm));
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
        // A wrong code stores no token, so the default "0" is read back.
        assertEquals("0", PrefsStore.getString("token", "0"));

        // the wrong try leaves the code in force
        type(R.id.etVerificationCode, code);
        click(login.findViewById(R.id.btnConfirm));
        assertEquals(UserInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The server's user id is stored under UserID as a string and also serves as the chat
        // account id.
        int userId = Integer.parseInt(PrefsStore.getString("UserID", ""));
        assertNotNull(server().userInfo(userId));
        String accid = PrefsStore.getString("wangyiyun_accid", "");
        assertEquals(String.valueOf(userId), accid);
        assertNotEquals("", PrefsStore.getString("wangyiyun_token", ""));
        // The chat client is logged in with the same accid that was stored.
        assertEquals(accid, NIMClient.getLoginInfo().getAccount());
        assertNotEquals("0", PrefsStore.getString("token", "0"));
    }

    @Test
    public void aUserWithACompleteProfileLogsInToTheMainScreen() {
        String phone = "13800000705";
        server().addUser(phone, "Login", 2, null);
        type(R.id.etPhone, phone);
        click(login.findViewById(R.id.tvGetVerificationCode));
        waitUntil(() -> server().lastCode(phone) != null);
        type(R.id.etVerificationCode, server().lastCode(phone));
        click(login.findViewById(R.id.btnConfirm));
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCodeAnsweredAfterTheScreenClosedIsTakenQuietly() {
        // A second screen, apart from the one openLogin built, is destroyed before the code reply
        // comes; the test passes if the late reply raises only the success toast and nothing
        // throws.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) closed.get().findViewById(R.id.etPhone)).setText("13800000706");
        closed.get().findViewById(R.id.tvGetVerificationCode).performClick();
        closed.pause().stop().destroy();
        waitUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedYunxinLoginIsReportedAndTheUserStaysToTryAgain() {
        // Calls the chat login directly with an empty token and a blank result, so the failure
        // path is reached without going through the code flow.
        login.doLoginWangyiyun(new LoginInfo("13800000707", ""), new LoginResultData());
        waitUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void theAgreementLinkOpensTheAgreements() {
        click(login.findViewById(R.id.tvUserAgreement));
        assertEquals(AgreementActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /** The seconds a "NN秒重发" label shows. */
    private static int secondsShown(TextView label) {
        String text = label.getText().toString();
        assertTrue(text, text.matches("\\d{1,2}秒重发"));
        return Integer.parseInt(text.substring(0, text.indexOf('秒')));
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** A tap; the looper runs after it so the next tap is not dropped as a double tap. */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

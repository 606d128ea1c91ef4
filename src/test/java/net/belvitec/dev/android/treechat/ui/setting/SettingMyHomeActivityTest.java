/*
 * Checks the user's own home page within settings. The profile text and avatar come from the test
 * server, the four entry rows and the edit button each start their screen, and the profile reloads
 * when the page resumes after an edit. The edit form is built from the very intent the page
 * started, so the test follows the real hand-off between screens. The page's controller is paused
 * and stopped while the form is open, then restarted once the form closes, which drives the page
 * through its resume path.
 */
package net.belvitec.dev.android.treechat.ui.setting;

import static net.belvitec.dev.android.treechat.AppTestSupport.centerColor;
import static net.belvitec.dev.android.treechat.AppTestSupport.click;
import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.png;
import static net.belvitec.dev.android.treechat.AppTestSupport.saveProfile;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.text;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.ui.setting.message.MessageActivity;
import net.belvitec.dev.android.treechat.ui.user.UserHomeActivity;
import net.belvitec.dev.android.treechat.ui.user.mylike.MyLikeListActivity;
import net.belvitec.dev.android.treechat.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class SettingMyHomeActivityTest {

    /** Native graphics: the avatar's pixels tell the loaded picture from the placeholder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheProfileOnEveryResumeAndOpensItsEntries() {
        int userId = signIn("13800000003", "Old");
        // The avatar object is an 8x8 PNG of a single colour. The centre pixel of the image view
        // equals that colour only after the real picture has replaced the placeholder.
        server().putObject("head-cy", png(8, 8, 0xFF33CC33));
        // The saved profile, not the name given at sign-in, is what the page must show, so the
        // name wait below proves the profile was fetched.
        saveProfile("Cy", 1, 631152000000L, "head-cy", "hi there");
        ActivityController<SettingMyHomeActivity> controller =
                Robolectric.buildActivity(SettingMyHomeActivity.class).setup();
        SettingMyHomeActivity page = controller.get();
        waitUntil(() -> text(page, R.id.tvName).equals("Cy"));
        assertEquals("hi there", text(page, R.id.tvSign));
        waitUntil(() -> centerColor(page.findViewById(R.id.ivHead)) == 0xFF33CC33);

        // These are parallel arrays: the entry at index i must start the screen at index i.
        int[] entries = {R.id.viewClickMessage, R.id.viewClickHome, R.id.viewClickLike, R.id.viewClickSetting};
        Class<?>[] screens = {MessageActivity.class, UserHomeActivity.class, MyLikeListActivity.class,
                SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(page, entries[i]);
            Intent next = nextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // None of these starts carries a user id. For the home screen, leaving out that extra
            // is how the own home is requested, the same form that UserHomeActivityTest opens with
            // open(null).
            assertFalse(next.hasExtra(UserHomeActivity.EXTRA_USERID));
        }

        click(page, R.id.tvEditUserInfo);
        Intent edit = nextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The form is told that it was opened from the user home. The -1 default makes a missing
        // extra fail this assert.
        assertEquals(UserInfoActivity.TYPE_FROM_USERHOME, edit.getIntExtra(UserInfoActivity.EXTRA_TYPE, -1));
        controller.pause().stop();
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, edit).setup().get();
        // The form prefills from the server, so waiting for the old name proves the load finished
        // before the field is overwritten.
        waitUntil(() -> text(form, R.id.etNikeName).equals("Cy"));
        ((TextView) form.findViewById(R.id.etNikeName)).setText("Dee");
        click(form, R.id.btnConfirm);
        waitUntil(form::isFinishing);
        // Only the nickname changed, so the stored head key must come through the save unchanged.
        assertEquals("head-cy", server().userInfo(userId).get("custom_head").getAsString());

        // Restart, start and resume replay the lifecycle from the stopped state. The new name
        // appearing proves the page refreshes on resume, not only on create.
        controller.restart().start().resume();
        waitUntil(() -> text(page, R.id.tvName).equals("Dee"));
    }
}

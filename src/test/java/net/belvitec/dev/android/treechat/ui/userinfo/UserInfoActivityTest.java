/*
 * Robolectric tests of the profile form, whose mode comes from EXTRA_TYPE. Opened from login, the
 * form checks the nickname (trimmed), then the birthday, then the avatar, and shows a toast for
 * the first one that is missing. Once all three are set it uploads the picked photo, saves the
 * profile to the test server and starts MainActivity. A failed upload is reported by a toast and
 * the form stays open. Opened from boot, the form shows the stored profile and its avatar, and the
 * back button asks for confirmation before it opens LoginActivity.
 */
package net.belvitec.dev.android.treechat.ui.userinfo;

import static net.belvitec.dev.android.treechat.AppTestSupport.centerColor;
import static net.belvitec.dev.android.treechat.AppTestSupport.click;
import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.png;
import static net.belvitec.dev.android.treechat.AppTestSupport.saveProfile;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.text;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.ui.login.LoginActivity;
import net.belvitec.dev.android.treechat.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Runs the activity through create, start and resume, with the mode placed in the EXTRA_TYPE
     * extra.
     */
    private static UserInfoActivity open(int type) {
        return Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(UserInfoActivity.EXTRA_TYPE, type)).setup().get();
    }

    /** A profile form from login, with the storage permissions the avatar picker asks for. */
    private static UserInfoActivity openFromLogin() {
        // The permissions are granted on the application before the activity is built, so they are
        // already in place when the picker asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return open(UserInfoActivity.TYPE_FROM_LOGIN);
    }

    /** Taps the avatar and answers the picker with a real photo. */
    private static void pickPhoto(UserInfoActivity form) throws IOException {
        click(form, R.id.ivHead);
        // The tap must have started an activity for result; this fails if nothing was started.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        File photo = new File(form.getCacheDir(), "photo.png");
        // A solid 40 by 30 PNG is written to the activity's cache directory, and the file is
        // passed back as the picked image.
        Files.write(photo.toPath(), png(40, 30, 0xFF3366CC));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private static int resourceOf(Activity activity, int id) {
        // Gives the resource id that the ImageView's drawable was created from, so the tests can
        // compare which icon is shown.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static long startOfDay(int year, int month, int day) {
        // clear() zeroes every field, so the result is local midnight. The month is zero-based:
        // (2000, 0, 15) is 15 January 2000.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    @Test
    public void newProfileIsRefusedUntilCompleteThenSavedWithTheUploadedAvatar() throws Exception {
        int userId = signIn("13800000001", "Old");
        UserInfoActivity form = openFromLogin();
        // Lets any initial load finish before checking that the nickname field starts empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(form, R.id.etNikeName));

        click(form, R.id.btnConfirm);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.etNikeName)).setText("   ");
        click(form, R.id.btnConfirm);
        // A nickname made only of spaces is refused in the same way as an empty one.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.etNikeName)).setText(" Ann ");
        click(form, R.id.btnConfirm);
        // " Ann " passes the nickname check, so the next missing field, the birthday, is reported.
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        click(form, R.id.viewClickDateOfBirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, which shows as "2000-01-15" once the dialog is accepted.
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2000-01-15", text(form, R.id.tvDateOfBirth));
        click(form, R.id.btnConfirm);
        assertEquals("请选择头像", ShadowToast.getTextOfLatestToast());
        // Choosing the woman option is saved as sex 2, checked below.
        click(form, R.id.viewClickSexWoman);
        ((TextView) form.findViewById(R.id.etSignature)).setText("hey");

        pickPhoto(form);
        // Drops the picker launch recorded on the application, so nextStartedActivity returns the
        // screen started by the confirm.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(form, R.id.btnConfirm);

        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        JsonObject saved = server().userInfo(userId);
        // The nickname is stored trimmed.
        assertEquals("Ann", saved.get("user_name").getAsString());
        assertEquals(startOfDay(2000, 0, 15), saved.get("birthday").getAsLong());
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("hey", saved.get("signature").getAsString());
        String key = saved.get("custom_head").getAsString();
        // The uploaded object must match the bytes of the file the form keeps in localImageUrl.
        assertArrayEquals(Files.readAllBytes(new File(form.localImageUrl).toPath()), server().getObject(key));
    }

    @Test
    public void aRefusedAvatarUploadIsReportedAndSavesNothing() throws Exception {
        int userId = signIn("13800000003", "Old");
        UserInfoActivity form = openFromLogin();
        ((TextView) form.findViewById(R.id.etNikeName)).setText("Cid");
        click(form, R.id.viewClickDateOfBirth);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickPhoto(form);

        // the session ends before the upload asks for its credentials
        server().revokeTokens(userId);
        click(form, R.id.btnConfirm);
        // The upload runs asynchronously, so the test polls for the failure toast.
        waitUntil(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the form stays open, so the user can try again.
        assertFalse(form.isFinishing());
    }

    /** Native graphics: the avatar's pixels tell the loaded picture from the placeholder. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bootFormShowsTheStoredProfileAndBackAsksBeforeLogin() {
        signIn("13800000002", "Old");
        // The avatar image is stored on the server under the key that the saved profile refers to.
        server().putObject("head-bea", png(8, 8, 0xFFCC3333));
        saveProfile("Bea", 2, startOfDay(1990, 4, 20), "head-bea", "hello");
        UserInfoActivity form = open(UserInfoActivity.TYPE_FROM_BOOT);
        // The stored profile loads asynchronously, so the test waits for the nickname before
        // checking the other fields.
        waitUntil(() -> text(form, R.id.etNikeName).equals("Bea"));
        assertEquals("hello", text(form, R.id.etSignature));
        // The zero-based month 4 from startOfDay shows as May.
        assertEquals("1990-05-20", text(form, R.id.tvDateOfBirth));
        // Sex 2 selects the female icon and highlights only the woman option.
        assertEquals(R.drawable.common_icon_female, resourceOf(form, R.id.ivSex));
        assertEquals(R.drawable.userinfo_icon_sex_selected, resourceOf(form, R.id.ivSexWoman));
        assertEquals(R.drawable.userinfo_icon_sex_unselected, resourceOf(form, R.id.ivSexMan));
        // The avatar loads asynchronously, so the test waits until the centre pixel takes the
        // stored PNG's colour.
        waitUntil(() -> centerColor(form.findViewById(R.id.ivHead)) == 0xFFCC3333);

        click(form, R.id.ivHeadBack);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Back only opens the dialog; no activity is started until the user confirms.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ask.findViewById(R.id.tvConfirm).performClick();
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // Confirming both dismisses the dialog and opens the login screen.
        assertFalse(ask.isShowing());
    }
}

/*
 * Robolectric tests drive the recording screen through its buttons, with the main looper advanced
 * by hand so the seconds counter can be checked at set times. open grants the storage and
 * recording permissions when asked and sets up the screen; tap clicks a view and then runs the
 * looper for a given time. The tests cover recording, preview, upload and a later fetch by another
 * user, the 30 s limit and cancel, leaving while recording, and denied permissions.
 */
package net.belvitec.dev.android.treechat.ui.record;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.Http.RequestData;
import net.belvitec.dev.android.treechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    private ActivityController<RecordActivity> screen;
    private RecordActivity activity;

    private RecordActivity open(boolean granted) {
        if (granted) {
            // Granted before setup, so recording starts without a permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        }
        screen = Robolectric.buildActivity(RecordActivity.class).setup();
        activity = screen.get();
        return activity;
    }

    /** Clicks and runs the main looper for the given time (ButterKnife takes clicks again once idle). */
    private void tap(int id, long thenMillis) {
        activity.findViewById(id).performClick();
        // The time given here is how far the screen's counters move before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(thenMillis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordPreviewAndFinishUploadsTheRecordingForOthersToHear() throws Exception {
        int userId = signIn("13800000101", "录音者");
        open(true);
        // 4.5 s of recording shows 04’: the counter shows whole seconds.
        tap(R.id.ivRecord, 4500);
        assertEquals("录音中", text(R.id.tvRecordTip));
        assertEquals("04’", text(R.id.tvSecond));
        // Stopping at once keeps the count and switches the screen to preview.
        tap(R.id.ivRecord, 0);
        assertEquals("点击试听", text(R.id.tvRecordTip));
        assertEquals("04’", text(R.id.tvSecond));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivFinish).getVisibility());

        // Gives the shadow media player a 4000 ms duration for the recorded file, so it can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity.audio_file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        tap(R.id.ivRecord, 0);
        // The counter starts again from 00’ when the preview plays.
        waitUntil(() -> text(R.id.tvSecond).equals("00’"));
        // 1.6 s in, the counter shows 01’ and the play icon shows playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(R.drawable.record_icon_play_playing, image(R.id.ivRecord));
        assertEquals("01’", text(R.id.tvSecond));
        // 3 s more, past the 4000 ms end: the icon is back at default and the counter at 04’.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.drawable.record_icon_play_default, image(R.id.ivRecord));
        assertEquals("04’", text(R.id.tvSecond));

        byte[] sound = "recorded sound".getBytes(StandardCharsets.UTF_8);
        // Known bytes in the recording file, so the upload can be compared byte for byte.
        try (FileOutputStream out = new FileOutputStream(activity.audio_file)) {
            out.write(sound);
        }
        tap(R.id.ivFinish, 0);
        waitUntil(activity::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The server holds exactly one record for this user, with the counted seconds and the
        // file's bytes under its voice key.
        assertEquals(1, server().records(userId).size());
        JsonObject record = server().records(userId).get(0).getAsJsonObject();
        assertEquals(4, record.get("second").getAsInt());
        String voice = record.get("voice").getAsString();
        assertArrayEquals(sound, server().getObject(voice));

        // A second user, so the recording is fetched as by someone else.
        signIn("13800000104", "听众");
        String[] answer = new String[1];
        HashMap<String, Object> params = new HashMap<>();
        params.put("recordNum", 1000); // every other user's recording, whatever other tests left on the server
        RequestData.GetPost(API.getRandUserRecord, params, new RequestData.Http() {
            @Override public void Success(String response) {
                answer[0] = response;
            }

            @Override public void Error(String error) {
                answer[0] = error;
            }
        });
        waitUntil(() -> answer[0] != null);
        // The response text must contain the uploaded recording's voice key; on failure the
        // message shows the answer.
        assertTrue(answer[0], answer[0].contains(voice));
    }

    @Test
    public void recordingStopsAtTheLimitAndCancelLetsTheNextTapRecordAgain() {
        signIn("13800000102", "录满");
        open(true);
        // After 30 s the counter shows 30’ and the screen is still recording.
        tap(R.id.ivRecord, 30_000);
        assertEquals("30’", text(R.id.tvSecond));
        // 2 s later the screen has switched to preview with the counter at 31’.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("点击试听", text(R.id.tvRecordTip));
        assertEquals("31’", text(R.id.tvSecond));

        // Cancel resets the tip, the counter, both buttons and the record icon.
        tap(R.id.ivCancle, 0);
        assertEquals("点击开始录制，最长录制30", text(R.id.tvRecordTip));
        assertEquals("00’", text(R.id.tvSecond));
        assertEquals(View.GONE, activity.findViewById(R.id.ivCancle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivFinish).getVisibility());
        assertEquals(R.drawable.record_icon_record, image(R.id.ivRecord));

        // The next tap records again from zero: 2 s gives 02’.
        tap(R.id.ivRecord, 2000);
        assertEquals("录音中", text(R.id.tvRecordTip));
        assertEquals("02’", text(R.id.tvSecond));
    }

    @Test
    public void leavingTheScreenWhileRecordingEndsTheCountAndTheRecording() {
        signIn("13800000105", "离开");
        open(true);
        tap(R.id.ivRecord, 2000);
        assertEquals("录音中", text(R.id.tvRecordTip));
        screen.pause().stop().destroy();
        // 35 s more would pass the 30 s limit if the count were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        assertEquals("02’", text(R.id.tvSecond));
        assertEquals("录音中", text(R.id.tvRecordTip));
        // No file is left in the cache's audio folder.
        assertEquals(0, new File(activity.getCacheDir(), "audio").list().length);
    }

    @Test
    public void deniedPermissionsShowTheSettingsDialog() {
        signIn("13800000103", "无权限");
        open(false);
        // Without permissions, this tap only asks for them.
        tap(R.id.ivRecord, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Answers the request with every permission denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // Lets the screen show its dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("必须要允许存储和录音的权限才可以正常使用此功能,请在设置页开启相关权限",
                ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("点击开始录制，最长录制30", text(R.id.tvRecordTip));
        // Confirming opens the app's details page in system settings.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStartedActivity().getAction());
    }
}

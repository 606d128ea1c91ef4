/*
 * Robolectric tests of AudioHelper's static playback. A remote clip is downloaded to a file and
 * played through AudioHelper.controller, a local file plays through AudioHelper.player, and
 * stopAll halts both. The first test calls AudioHelper directly and records each listener callback
 * as a string. The second test goes through a row of MyLikeListActivity and checks that the row's
 * play icon follows the playback state. The controller and player are static, so their state
 * carries from one call to the next within a test.
 */
package net.belvitec.dev.android.treechat.util;

import static net.belvitec.dev.android.treechat.AppTestSupport.clip;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.ui.user.mylike.MyLikeListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();


    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due, which lets
        // playback progress and posted UI updates happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void remoteClipIsDownloadedOncePlayedPausedResumedAndStopped() throws Exception {
        signIn("13800000202", "听众");
        byte[] bytes = "clip bytes".getBytes(StandardCharsets.UTF_8);
        // Registers the clip under its key with a 3000 ms length and returns the file the download
        // is expected to fill, checked after playback starts.
        File file = clip("clipkey01", bytes, 3000);
        List<String> events = new ArrayList<>();
        OnPlayListener play = new OnPlayListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onCompletion() { events.add("completion"); }
            public void onInterrupt() { events.add("interrupt"); }
            public void onError(String error) { events.add("error"); }
            public void onPlaying(long position) { events.add("playing"); }
        };
        AudioHelper.DownloadListener download = new AudioHelper.DownloadListener() {
            public int onProgress(long current, long total) { events.add("progress " + current + "/" + total); return 0; }
            public void onStart() { events.add("start"); }
            public void onFinish() { events.add("finish"); }
        };

        // The first call passes true and starts the download and then playback; the later calls
        // pass false and switch between pause and resume.
        AudioHelper.togglePlayRemote(app, "clipkey01", true, play, download);
        waitUntil(() -> events.contains("playing") && events.contains("finish"));
        // AudioHelper sends each download message from a thread of its own, so their order is not fixed.
        assertEquals(Set.of("start", "progress 10/10", "finish", "prepared", "playing"), new HashSet<>(events));
        // The size check rules out duplicate callbacks that the set would hide, and prepared
        // before playing is the only order relied on.
        assertEquals(5, events.size());
        assertTrue(events.indexOf("prepared") < events.indexOf("playing"));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        idle(1000);
        // One second into a 3000 ms clip, playback is still running.
        assertTrue(AudioHelper.controller.isPlaying());

        AudioHelper.togglePlayRemote(app, "clipkey01", false, play, download);
        assertFalse(AudioHelper.controller.isPlaying());
        AudioHelper.togglePlayRemote(app, "clipkey01", false, play, download);
        assertTrue(AudioHelper.controller.isPlaying());
        // Exactly one download start means the pause and the resume reused the downloaded file.
        assertEquals(1, Collections.frequency(events, "start"));

        File local = new File(app.getCacheDir(), "local.aac");
        Files.write(local.toPath(), bytes);
        // ShadowMediaPlayer needs media info for a data source before it can prepare it: here a
        // 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioHelper.togglePlayLocal(app, local, true, play, null);
        waitUntil(() -> AudioHelper.player.isPlaying());
        AudioHelper.stopAll();
        assertFalse(AudioHelper.player.isPlaying());
        assertFalse(AudioHelper.controller.isPlaying());
        // Idling past the clip's 3000 ms length shows that a stopped clip never reports
        // completion.
        idle(5000);
        assertFalse(events.contains("completion"));
    }

    @Test
    public void likedRowShowsPlayPauseAndPlaysAgainAfterAStop() throws Exception {
        int owner = signIn("13800000203", "作者");
        // The second signIn makes the listener the current user, so the screen lists the
        // listener's likes.
        int me = signIn("13800000204", "听众");
        server().addLike(me, server().addRecording(owner, "clipkey02", 3));
        clip("clipkey02", "clip bytes 2".getBytes(StandardCharsets.UTF_8), 3000);
        MyLikeListActivity activity = Robolectric.buildActivity(MyLikeListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until the list has laid out at least one row.
        waitUntil(() -> list.getChildCount() > 0);

        tapRow(list);
        waitUntil(() -> AudioHelper.controller.isPlaying());
        // Lets the posted icon update run before the icon is read.
        idle(600);
        assertEquals(R.drawable.common_icon_sound_play_playing, rowIcon(list));
        tapRow(list);
        assertFalse(AudioHelper.controller.isPlaying());
        assertEquals(R.drawable.common_icon_sound_play_default, rowIcon(list));
        tapRow(list);
        assertTrue(AudioHelper.controller.isPlaying());
        assertEquals(R.drawable.common_icon_sound_play_playing, rowIcon(list));

        AudioHelper.stopAll();
        // stopAll also resets the row's icon to the default.
        assertEquals(R.drawable.common_icon_sound_play_default, rowIcon(list));
        tapRow(list);
        // A tap after stopAll starts playback again instead of being treated as a resume of the
        // stopped clip.
        assertTrue(AudioHelper.controller.isPlaying());
    }

    private static void tapRow(RecyclerView list) {
        // Clicks the sound area of the first row, then runs 600 ms of main-looper time so the
        // state and the icon can change.
        rowView(list).findViewById(R.id.ivSoundBg).performClick();
        idle(600);
    }

    private static int rowIcon(RecyclerView list) {
        // Runs pending main-looper tasks so the icon that is read is the current one.
        idle(0);
        return shadowOf(((ImageView) rowView(list).findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId();
    }

    /** The first row as laid out now (a changed row is bound again into a new view). */
    private static View rowView(RecyclerView list) {
        // Forces a measure and layout at 1080 by 1920, so getChildAt(0) is the view the row is
        // bound to now.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}

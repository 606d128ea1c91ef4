/*
 * Robolectric tests drive MusicService through its binder alone, with no screen: play, pause,
 * seek, sleep timer, release, destroy, the notification and its buttons, and pause broadcasts.
 * setUp builds the service and gives it three tracks, and each test records every event the
 * service posts. expect counts the events of one status, runs an action and waits for one more, so
 * each step waits for the service's own answer before the next is taken. tearDown releases and
 * destroys the service through MainActivityTest.stopPlayer.
 */
package net.belvitec.dev.android.treechat.ui.main;

import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every event in arrival order; count and expect filter it by status.
     */
    private final List<SoundsAudioUpdateUIEvent> events = new ArrayList<>();
    private ServiceController<MusicService> service;
    private MusicService.MusicBinder binder;
    /**
     * Cleared after the first tick, so only the first track is paused by the handler.
     */
    private boolean pauseWhenPlaying = true;
    /**
     * Position from the latest tick, read by the seek check.
     */
    private double lastTime;

    /**
     * The first track is paused at its first tick, so no 2 s track runs out before the test acts (a tick still
     * on its way after a pause would mark the service playing again).
     */
    @Subscribe
    public void onPlayerEvent(SoundsAudioUpdateUIEvent event) {
        events.add(event);
        if (event.getPlayStatus() == SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_UPDATECURRENTTIME) {
            lastTime = event.getCurrentDuration();
            if (pauseWhenPlaying) {
                pauseWhenPlaying = false;
                // Paused through the binder inside the handler, right at the first tick.
                binder.pause();
            }
        }
    }

    @Before
    public void setUp() {
        // Called only for its side effects, before the service is built.
        server();
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(MusicService.class).create();
        binder = (MusicService.MusicBinder) service.get().onBind(null);
        List<ProductionData> playlist = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            ProductionData track = new ProductionData();
            track.setId(id);
            // Tracks 1 to 3 have their own voice path but share one cover, which the notification
            // test stores on the server.
            track.setVoice("voice/" + id + ".mp3");
            track.setHead("head/cover.png");
            playlist.add(track);
        }
        binder.setPlaylist(playlist);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MainActivityTest.stopPlayer(service);
    }

    private long count(int status) {
        return events.stream().filter(event -> event.getPlayStatus() == status).count();
    }

    /** Runs the action and waits for one more event of the status. */
    private void expect(int status, Runnable action) {
        // Counting first means an event of this status that came earlier cannot end the wait.
        long before = count(status);
        action.run();
        waitUntil(() -> count(status) > before);
    }

    @Test
    public void playsPausesSeeksTimesAndReleasesThroughItsBinder() {
        // Nothing has played yet: a pause does nothing.
        binder.pause();
        // The handler pauses this track at its first tick, so the expected PAUSE comes from that
        // pause.
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE, () -> binder.playAt(0, true));
        assertFalse(binder.isPlaying());

        // The timer counts the second left down to 0, then pauses; it replaces a timer still running.
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING, () -> binder.playAt(0, false));
        // The 60 s timer is replaced by a 1 s one before it fires.
        binder.startTiming(60_000);
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE, () -> binder.startTiming(1000));
        // Two timing updates, for one second left and for zero; none comes from the replaced 60 s
        // timer.
        assertEquals(2, count(SoundsAudioUpdateUIEvent.PLAYSTATUS_TIMING_UPTATE));
        assertFalse(binder.isTiming());

        // About a second played; back to the start, the second tick after resuming is early in the track.
        binder.seek(0);
        long ticks = count(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_UPDATECURRENTTIME);
        binder.playAt(0, false);
        // The first tick after resuming may still report a time from before the seek, so the check
        // waits for two more ticks.
        waitUntil(() -> count(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_UPDATECURRENTTIME) >= ticks + 2);
        assertTrue(lastTime < 0.75);

        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_STOP, binder::release);
        // release ends with a STOP event and clears the player field.
        assertNull(service.get().player);
    }

    @Test
    public void aServiceDestroyedWhilePlayingStopsItsPlayer() {
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE, () -> binder.playAt(0, true));
        // Destroying the service after a track has started posts STOP.
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_STOP, service::destroy);
    }

    @Test
    public void notificationButtonsAndPauseBroadcastsReachThePlayer() {
        // An all-red 8 x 8 PNG stored as the tracks' cover, so the notification's picture can be
        // checked by one pixel.
        Bitmap cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        cover.compress(Bitmap.CompressFormat.PNG, 100, png);
        server().putObject("head/cover.png", png.toByteArray());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE, () -> binder.playAt(0, true));
        waitUntil(() -> shadowOf(manager).getNotification(MusicService.notificationId) != null);
        Notification notification = shadowOf(manager).getNotification(MusicService.notificationId);
        // The same notification is the one the service runs in the foreground with.
        assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
        // Applying the remote views builds real views whose clicks stand in for the notification's
        // buttons.
        View panel = notification.contentView.apply(app, new FrameLayout(app));
        Bitmap shown = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.ivPicture)).getDrawable()).getBitmap();
        assertEquals(Color.RED, shown.getPixel(0, 0));

        // The play button's icon follows pauses and resumes.
        int paused = R.drawable.common_audio_icon_playbutton_default_notification;
        int playing = R.drawable.common_audio_icon_playbutton_playing_notification;
        waitUntil(() -> playIcon(manager) == paused);
        // A click while paused resumes, posting PLAYING; the next click pauses again.
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING, panel.findViewById(R.id.ivPlay)::performClick);
        waitUntil(() -> playIcon(manager) == playing);
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE, panel.findViewById(R.id.ivPlay)::performClick);
        waitUntil(() -> playIcon(manager) == paused);
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYNEXT, panel.findViewById(R.id.ivNext)::performClick);
        assertEquals(1, binder.getCurrentIndex());
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING, panel.findViewById(R.id.ivPrevious)::performClick);
        assertEquals(0, binder.getCurrentIndex());
        // The previous button posts exactly one PLAYPREVIOUS, and the track it starts reports
        // PLAYING.
        assertEquals(1, count(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING_PLAYPREVIOUS));

        // Other screens' pause and unplugged headphones pause a playing track.
        int pause = SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE;
        // This broadcast names no package, unlike the screen's buttons.
        expect(pause, () -> app.sendBroadcast(new Intent("TREECHAT_MUSIC_INTENT_ACTION_PAUSE")));
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING, () -> binder.playAt(0, false));
        expect(pause, () -> app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)));

        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_CLOSE, panel.findViewById(R.id.ivDelete)::performClick);
        // The close button stops the service and removes its notification.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(shadowOf(manager).getNotification(MusicService.notificationId));
        // Still bound, the screen plays again on a new player.
        expect(SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING, () -> binder.playAt(1, true));
    }

    private int playIcon(NotificationManager manager) {
        // The views are applied afresh on each call, because each post of the notification
        // replaces them.
        View panel = shadowOf(manager).getNotification(MusicService.notificationId).contentView.apply(app, new FrameLayout(app));
        return shadowOf(((ImageView) panel.findViewById(R.id.ivPlay)).getDrawable()).getCreatedFromResId();
    }
}

/*
 * Robolectric tests drive the main screen against the shared test server from AppTestSupport, with
 * a real MusicService created by Robolectric and bound to the screen. They seed users and
 * recordings, launch the screen, then check paging, play and pause, the turning disc, likes,
 * online status, the screens it opens, reopening on a running service and the update download. The
 * test registers on EventBus and records every play status in events; launch, await and moveTo use
 * those records to tell when a track has paused or a new one is prepared. launch must run before
 * the helpers that read main, binder or the pager, and tearDown destroys the screen before
 * releasing the service so no player runs into the next test.
 */
package net.belvitec.dev.android.treechat.ui.main;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static net.belvitec.dev.android.treechat.ui.main.SoundsAudioUpdateUIEvent.PLAYSTATUS_PAUSE;
import static net.belvitec.dev.android.treechat.ui.main.SoundsAudioUpdateUIEvent.PLAYSTATUS_PLAYING;
import static net.belvitec.dev.android.treechat.ui.main.SoundsAudioUpdateUIEvent.PLAYSTATUS_PREPARED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.common.ProductionData;
import net.belvitec.dev.android.treechat.bean.event.ChangeHomeProductionLikeEvent;
import net.belvitec.dev.android.treechat.ui.call.CallActivity;
import net.belvitec.dev.android.treechat.ui.record.RecordActivity;
import net.belvitec.dev.android.treechat.ui.setting.SettingMyHomeActivity;
import net.belvitec.dev.android.treechat.ui.user.UserHomeActivity;
import net.belvitec.dev.android.treechat.util.PrefsStore;
import net.belvitec.dev.android.treechat.view.PlayMusicView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Play statuses in arrival order. launch waits for the first PAUSE, and moveTo compares
     * PREPARED counts before and after an action.
     */
    private final List<Integer> events = new ArrayList<>();
    private ServiceController<MusicService> service;
    private MusicService.MusicBinder binder;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by launch just before setup and cleared on first use, so only the first PLAYING is
     * answered with a pause.
     */
    private boolean pauseWhenPlaying;
    /**
     * The play button's icon as it was at the moment the first track reported PLAYING, checked by
     * the first test.
     */
    private int iconWhenPlaying;

    /** Heard after the screen: the first track is paused as soon as it plays, so the test sets the pace. */
    @Subscribe(priority = -1)
    public void onPlayerEvent(SoundsAudioUpdateUIEvent event) {
        events.add(event.getPlayStatus());
        if (pauseWhenPlaying && event.getPlayStatus() == PLAYSTATUS_PLAYING) {
            pauseWhenPlaying = false;
            // The icon is read before the click so it records what the screen showed while
            // playing; the click then pauses, which posts the PAUSE that launch waits for.
            iconWhenPlaying = icon(main.ivPlay);
            main.ivPlay.performClick();
        }
    }

    /**
     * Exceptions that EventBus caught in any subscriber and reported as SubscriberExceptionEvent;
     * the reopen test asserts none occurred.
     */
    private final List<Throwable> subscriberFailures = new ArrayList<>();

    @Subscribe
    public void onSubscriberFailure(SubscriberExceptionEvent event) {
        subscriberFailures.add(event.throwable);
    }

    /** Three other users, each signed in, with a signature and a recording; and a recording of mine. */
    private int[] otherUsersWithRecordings() throws IOException {
        // The signed-in user gets a recording too, so the list holds one of theirs besides the
        // three others.
        server().addRecording(signIn("13900000000", "我"), "voice/mine.mp3", 3);
        int[] users = new int[3];
        for (int i = 0; i < users.length; i++) {
            // The phone numbers end in 1, 2 and 3, so each user is distinct; the fourth argument
            // alternates 1, 2, 1 for i = 0, 1, 2.
            users[i] = server().addUser("1390000000" + (i + 1), "听众" + i, 1 + i % 2, null);
            server().addRecording(users[i], "voice/" + users[i] + ".mp3", 3);
            // The signature goes through the same update endpoint the app calls, with that user's
            // own token; substring(1) drops the path's first character before it is appended to
            // the base. The response is closed at once so its connection is released.
            new OkHttpClient().newCall(new Request.Builder().url(API.bast + API.updateUserInfo.substring(1))
                    .header("token", server().issueToken(users[i]))
                    .post(RequestBody.create(MediaType.parse("application/json"),
                            "{\"signature\":\"签名" + i + "\"}")).build()).execute().close();
        }
        return users;
    }

    private void launch() {
        // The service is built and its binder registered with the shadow application before the
        // screen exists, so the screen's bindService connects to this instance.
        service = Robolectric.buildService(MusicService.class).create();
        binder = (MusicService.MusicBinder) service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
        // Registered before setup so the events of the first track are not missed.
        EventBus.getDefault().register(this);
        controller = Robolectric.buildActivity(MainActivity.class);
        main = controller.get();
        pauseWhenPlaying = true;
        controller.setup();
        // From here a turning disc moves only when the test lets time pass.
        ShadowChoreographer.setPaused(true);
        // Returns once the first track has played and been paused by onPlayerEvent.
        await(() -> events.contains(PLAYSTATUS_PAUSE));
        // Discards the activities started during setup, so later checks see only starts caused by
        // the test's own actions.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Null when launch never ran; the screen goes first, so it has unbound before the service
        // is destroyed.
        if (controller != null) {
            controller.pause().stop().destroy();
            stopPlayer(service);
        }
    }

    /** Ends the service and its player, so no track of this test plays on into the next. */
    static void stopPlayer(ServiceController<MusicService> service) {
        ((MusicService.MusicBinder) service.get().onBind(null)).release();
        // Waits until the player is gone or stopped, so destroying the service does not race a
        // track still playing.
        await(() -> service.get().player == null || !service.get().player.isPlaying());
        service.destroy();
    }

    /** Waits with frames running: with the choreographer paused, a layout due holds the looper's messages back. */
    private static void await(BooleanSupplier condition) {
        // Each poll first runs one frame, so waiting also moves the clock, layout and animations
        // forward.
        waitUntil(() -> {
            settle(1);
            return condition.getAsBoolean();
        });
    }

    private static void settle(int frames) {
        for (int i = 0; i < frames; i++) {
            // 16 ms is about one frame at 60 Hz; settle(30) thus lets about 480 ms pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private int page() {
        LinearLayoutManager pager = (LinearLayoutManager) main.recyclerViewPager.getLayoutManager();
        // While the pager is between pages no item is fully visible and this returns -1, so a page
        // check only passes once the pager is at rest.
        return pager.findFirstCompletelyVisibleItemPosition();
    }

    private ProductionData current() {
        // Valid only while the pager is at rest; at -1 the get would throw.
        return main.productionDataList.get(page());
    }

    private String owner(String field) {
        JsonElement value = server().userInfo(current().getUserId()).get(field);
        // A JSON null becomes an empty string to match an empty text view.
        return value.isJsonNull() ? "" : value.getAsString();
    }

    private PlayMusicView disc() {
        // The view holder exists only for a page that is laid out; at page -1 or off-screen it is
        // null.
        return main.recyclerViewPager.findViewHolderForAdapterPosition(page()).itemView
                .findViewById(R.id.playMusicView);
    }

    private static void drag(View view, float fromX, float toX) {
        // All events share this down time, so the pager sees them as one gesture.
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Ten moves, one frame apart. For the first test's drag from 0.8 to 0.1 of the width, each
        // step moves 7% of the width left, which the pager takes as a swipe to the next page.
        for (int i = 1; i <= 10; i++) {
            settle(1);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
        // About 480 ms for the fling to finish.
        settle(30);
    }

    /** Runs the action, waits for the next track to be prepared and checks page, track and name agree. */
    private void moveTo(int position, Runnable action) {
        // Counted before the action, so a PREPARED that arrived earlier cannot satisfy the wait.
        int prepared = Collections.frequency(events, PLAYSTATUS_PREPARED);
        action.run();
        // Frames run until the pager has come to rest on the page.
        await(() -> Collections.frequency(events, PLAYSTATUS_PREPARED) > prepared && page() == position);
        // The service's track index must match the page it came to rest on.
        assertEquals(position, binder.getCurrentIndex());
        assertEquals(owner("user_name"), main.tvNikeName.getText().toString());
    }

    private void notificationButton(String action) {
        // The explicit package makes the broadcast reach the app's own receivers the way a
        // notification button would.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
    }

    @Test
    public void playsOtherUsersRecordingsOneAfterAnother() throws IOException {
        int[] users = otherUsersWithRecordings();
        launch();

        // The icon while the first track played, and after launch paused it.
        assertEquals(R.drawable.main_icon_playing, iconWhenPlaying);
        assertEquals(R.drawable.main_icon_play_default, icon(main.ivPlay));
        Set<Integer> ids = new HashSet<>();
        for (ProductionData production : main.productionDataList) {
            // Set.add returns false on a repeated id, naming the duplicate.
            assertTrue("loaded twice: " + production.getId(), ids.add(production.getId()));
        }
        // At least one recording per other user; the shared server may still hold recordings added
        // by other tests.
        assertTrue(ids.size() >= users.length);
        assertEquals(0, page());
        assertEquals(owner("user_name"), main.tvNikeName.getText().toString());
        assertEquals(owner("signature"), main.tvSign.getText().toString());
        assertEquals(R.drawable.main_icon_unliked, icon(main.ivLike));

        main.ivPlay.performClick();
        await(() -> icon(main.ivPlay) == R.drawable.main_icon_playing);
        // With the choreographer paused, the disc turns only across the frames settle runs, so two
        // readings ten frames apart must differ while playing.
        float turned = disc().getIvImage().getRotation();
        settle(10);
        assertNotEquals(turned, disc().getIvImage().getRotation(), 0.01f);
        main.ivPlay.performClick();
        await(() -> icon(main.ivPlay) == R.drawable.main_icon_play_default);
        // Ten frames let any last animation step finish before the first reading, so the two
        // readings match while paused.
        settle(10);
        turned = disc().getIvImage().getRotation();
        settle(10);
        assertEquals(turned, disc().getIvImage().getRotation(), 0.01f);

        int width = main.recyclerViewPager.getWidth();
        // A drag from right to left moves to page 1; the notification's next then gives page 2 and
        // its last returns to page 1.
        moveTo(1, () -> drag(main.recyclerViewPager, width * 0.8f, width * 0.1f));
        moveTo(2, () -> notificationButton("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT"));
        moveTo(1, () -> notificationButton("TREECHAT_MUSIC_INTENT_ACTION_CLICK_LAST"));
    }

    private int likes(ProductionData production) {
        // The like count comes from the server's record of that production, not from the screen.
        for (JsonElement record : server().records(production.getUserId())) {
            if (record.getAsJsonObject().get("id").getAsInt() == production.getId()) {
                return record.getAsJsonObject().get("like_num").getAsInt();
            }
        }
        // Fails when the owner has no record with this id.
        throw new AssertionError("no record " + production.getId());
    }

    private void tapLike(int icon) {
        main.ivLike.performClick();
        // Waits for the icon so the server count is read only after the screen has taken the tap.
        await(() -> icon(main.ivLike) == icon);
    }

    /**
     * Back from another screen: the page asks again whether its user is online. The label starts from the
     * other state, so only this answer can bring the one awaited (an answer before it may still be on its way).
     */
    private void slideWhenBack(int visibility) {
        // For example, when VISIBLE is awaited the label is first made INVISIBLE, so the wait
        // below ends only on the fresh answer.
        main.tvOnlineStatus.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        // Pausing and resuming stands in for coming back from another screen.
        controller.pause().resume();
        await(() -> main.tvOnlineStatus.getVisibility() == visibility);
        // Slides the lock from halfway across to its right edge.
        drag(main.slideLockView, main.slideLockView.getHeight() / 2f, main.slideLockView.getWidth());
    }

    /** The screen on a full batch, moved to its second page by the notification's next. */
    private void launchOnAFullBatchAtItsSecondPage(String voices) throws IOException {
        int[] users = otherUsersWithRecordings();
        // The 20 extra recordings go round the three users: the first gets 7, the second 7, the
        // third 6. The prefix keeps file names apart between the tests that call this.
        for (int i = 0; i < 20; i++) {
            server().addRecording(users[i % users.length], "voice/" + voices + i + ".mp3", 3);
        }
        launch();
        // A full batch fetches nothing on the next page: the service's next alone shows who plays.
        moveTo(1, () -> notificationButton("TREECHAT_MUSIC_INTENT_ACTION_CLICK_NEXT"));
    }

    @Test
    public void likesCallsAndOpensTheOtherScreens() throws IOException {
        launchOnAFullBatchAtItsSecondPage("more");
        ProductionData shown = current();
        int likes = likes(shown);

        // Each tap flips the icon, and the server count follows: one up, then back.
        tapLike(R.drawable.main_icon_liked);
        assertEquals(likes + 1, likes(shown));
        tapLike(R.drawable.main_icon_unliked);
        assertEquals(likes, likes(shown));
        // Liked again, so the event below has a like to undo.
        tapLike(R.drawable.main_icon_liked);
        ChangeHomeProductionLikeEvent unlikedInTheLikesList = new ChangeHomeProductionLikeEvent();
        unlikedInTheLikesList.setProductionId(shown.getId());
        // The event carries only the production id; the screen must clear the like on its own
        // page.
        EventBus.getDefault().post(unlikedInTheLikesList);
        assertEquals(R.drawable.main_icon_unliked, icon(main.ivLike));

        // Whoever's recording is shown (other tests add some), its user is online, then offline.
        server().issueToken(shown.getUserId());
        slideWhenBack(View.VISIBLE);
        Intent call = nextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // With the user online, the slide starts a call screen with type 0 and the shown user's
        // account.
        assertEquals(0, call.getIntExtra(CallActivity.EXTRA_TYPE, -1));
        assertEquals(shown.getUserId(), call.getIntExtra(CallActivity.EXTRA_ACCOUNT, -1));
        server().revokeTokens(shown.getUserId());
        slideWhenBack(View.INVISIBLE);
        // With the user offline, the slide starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        main.ivHead.performClick();
        assertEquals(SettingMyHomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        main.ibAdd.performClick();
        assertEquals(RecordActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        disc().getIvImage().performClick();
        Intent home = nextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(shown.getUserId(), home.getIntExtra(UserHomeActivity.EXTRA_USERID, -1));
        // Once the shown user is stored as the signed-in one, the disc opens the own home screen
        // without a user id.
        PrefsStore.putString("UserID", String.valueOf(shown.getUserId()));
        disc().getIvImage().performClick();
        assertFalse(nextStartedActivity().hasExtra(UserHomeActivity.EXTRA_USERID));

        main.onBackPressed();
        // The first back only shows a toast and starts nothing; the second goes to the home
        // screen.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(nextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aScreenOpenedOnTheRunningServiceShowsItsListAtItsTrackAndOnlyBindsIt() throws IOException {
        launchOnAFullBatchAtItsSecondPage("again");
        // A copy, so the comparison later does not read a list the new screen replaced.
        List<ProductionData> playlist = new ArrayList<>(main.productionDataList);
        // The screen goes; the service it started plays on.
        controller.pause().stop().destroy();
        // The destroyed screen must have left EventBus and released its service connection.
        assertFalse(EventBus.getDefault().isRegistered(main));
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(main.conn));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        // ActivityManager now reports MusicService as running, which is how the new screen learns
        // the service is already there.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Only created for now, so the event below arrives before the screen has started or
        // connected.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        // The service reports its track before the new screen is connected to it.
        EventBus.getDefault().post(new SoundsAudioUpdateUIEvent(SoundsAudioUpdateUIEvent.from_service, 0, 0, PLAYSTATUS_PLAYING));
        controller.start().postCreate(null).resume().visible();
        // The pager comes to rest at the service's current track, page 1, which moveTo reached
        // before the old screen went.
        await(() -> page() == 1);
        assertEquals(playlist, main.productionDataList);
        assertEquals(owner("user_name"), main.tvNikeName.getText().toString());
        // seen running, so bound and not started again
        assertTrue(main.serviceRunning);
        // The event posted before connecting must not make any subscriber throw.
        assertTrue(subscriberFailures.isEmpty());
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() throws IOException {
        otherUsersWithRecordings();
        byte[] apk = "treechat 2.0".getBytes(StandardCharsets.UTF_8);
        // The server now offers a newer version whose download is these bytes.
        server().publishVersion(2, "2.0", "新版本", "更快了", 0, apk);
        try {
            launch();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("更快了", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File downloaded = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "treechat-2.apk");
            // Length first, so the content is read only once the whole file is written.
            await(() -> downloaded.length() == apk.length);
            assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        } finally {
            // Runs even when an assertion fails, so later tests get no update dialog.
            server().publishVersion(0, null, null, null, 0, new byte[0]);
        }
    }
}

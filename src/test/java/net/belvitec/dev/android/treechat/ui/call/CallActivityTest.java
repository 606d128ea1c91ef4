/*
 * Robolectric tests of CallActivity through outgoing and incoming calls. AVChatManager's deliver
 * methods feed callee acks, peer hang-ups and incoming calls to the screen, and the AppTestSupport
 * server holds users, head images and evaluations. Ring and dial timeouts run on RxJava's
 * computation scheduler, which setUp swaps for a TestScheduler so that wait() moves time
 * explicitly. Short delays, such as closing a screen 3 seconds after a failed call, run on the
 * main looper and are advanced with idleFor. Tones are observed through ShadowSoundingTone and the
 * shadow's played-tone list, and tearDown destroys every opened screen so one test's observers
 * cannot reach the next.
 */
package net.belvitec.dev.android.treechat.ui.call;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.dialog.EvaluationDialog;
import net.belvitec.dev.android.treechat.ui.login.BootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallActivityTest.ShadowSoundingTone.class)
public class CallActivityTest {

    /** Keeps whether the tone last started is still sounding. */
    @Implements(ToneGenerator.class)
    public static class ShadowSoundingTone extends ShadowToneGenerator {
        /**
         * Static so every ToneGenerator shadow shares one flag; setUp clears it so a tone left
         * over from one test cannot leak into the next.
         */
        static boolean sounding;

        @Implementation
        @Override
        protected boolean startTone(int toneType, int durationMs) {
            sounding = true;
            // Calling super keeps the tone in ShadowToneGenerator's played list, which lastTone
            // reads.
            return super.startTone(toneType, durationMs);
        }

        @Implementation
        protected void stopTone() {
            sounding = false;
        }
    }

    /**
     * The shared call engine; setUp resets it so the last call, the hung-up chat ids and the
     * enabled state start empty in each test.
     */
    private final AVChatManager nim = AVChatManager.getInstance();
    /** The ring timeouts' clock (RxJava's computation scheduler). */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Every controller opened through open(), so closeScreens can destroy them all.
     */
    private final List<ActivityController<CallActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Must be in place before any screen subscribes, or the timeouts would bind to the real
        // scheduler and run on wall-clock time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        nim.reset();
        // CallState is process-wide, so an in-call flag left set by an earlier test would carry
        // into this one.
        CallState.getInstance().setInCall(false);
        ShadowSoundingTone.sounding = false;
    }

    @After
    public void tearDown() {
        closeScreens();
        // Screens are closed before RxJava's default schedulers are restored.
        RxJavaPlugins.reset();
    }

    @Test
    public void outgoingCallShowsTheCalleeIsAgreedAndRatedWithAFlower() throws IOException {
        signIn("13900000101", "Caller");
        // The head image is a real resource's bytes, so it decodes to a drawable whose
        // getCreatedFromResId() is -1; that tells a loaded head apart from a layout resource.
        server().putObject("heads/callee.png", RuntimeEnvironment.getApplication().getResources()
                .openRawResource(R.drawable.call_icon_answer).readAllBytes());
        int callee = server().addUser("13900000102", "Callee", 2, "heads/callee.png");
        CallActivity call = dial(callee);
        ImageView head = call.findViewById(R.id.ivHead);
        // Name and head come from an asynchronous user lookup, so the test polls until both are in
        // place.
        waitUntil(() -> "Callee".equals(text(call, R.id.tvName)) && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);
        // The dial goes to the callee's numeric user id written as a string.
        assertEquals(String.valueOf(callee), nim.getLatestCall().getAccount());
        assertTrue("connecting tone", ShadowSoundingTone.sounding);

        nim.deliverCalleeAck(AVChatEventType.CALLEE_ACK_AGREE);
        idle();
        assertEquals("通话中", text(call, R.id.tvTip));
        assertFalse("the connecting tone stops once the callee agrees", ShadowSoundingTone.sounding);
        // 60 seconds is past the 45-second dial timeout shown in the no-answer test, so the call
        // surviving proves that the agree cancels that timer.
        wait(60);
        assertFalse("an agreed call outlives the dial timeout", call.isFinishing());

        // When the peer hangs up an agreed call, the rating dialog comes up instead of the screen
        // closing at once.
        nim.deliverPeerHangUp();
        idle();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof EvaluationDialog && rating.isShowing());
        rating.findViewById(R.id.btnGiveFlower).performClick();
        // The screen finishes only after the flower is sent, so the test waits for isFinishing
        // before reading the stored evaluations.
        waitUntil(call::isFinishing);
        JsonArray evaluations = server().evaluations(callee);
        assertEquals(1, evaluations.size());
        assertEquals(EvaluationDialog.GIVE_FLOWER, evaluations.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("Caller", evaluations.get(0).getAsJsonObject().get("user_name").getAsString());
    }

    @Test
    public void ownHangUpOfAnAgreedCallAsksForARatingAndCancelCloses() {
        signIn("13900000103", "Caller");
        int callee = server().addUser("13900000104", "Callee", 2, null);
        CallActivity call = dial(callee);
        nim.deliverCalleeAck(AVChatEventType.CALLEE_ACK_AGREE);
        idle();
        call.findViewById(R.id.ivHangUp).performClick();
        idle();
        // Exactly one hang-up, for the dialed call's chat id.
        assertEquals(Arrays.asList(nim.getLatestCall().getChatId()), nim.getHungUpChatIds());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof EvaluationDialog && rating.isShowing());
        // Cancel finishes the screen at once, and the empty evaluation list shows nothing was
        // sent.
        rating.findViewById(R.id.btCancle).performClick();
        assertTrue(call.isFinishing());
        assertEquals(0, server().evaluations(callee).size());
    }

    @Test
    public void outgoingCallClosesOnBusyRejectOrNoAnswer() {
        signIn("13900000105", "Caller");
        int callee = server().addUser("13900000106", "Callee", 2, null);
        // Each row pairs a callee ack, stored by ordinal so it fits an int array, with the tone
        // that must play for it: the busy tone for busy, the congestion tone for reject.
        int[][] replies = {{AVChatEventType.CALLEE_ACK_BUSY.ordinal(), ToneGenerator.TONE_SUP_BUSY},
                {AVChatEventType.CALLEE_ACK_REJECT.ordinal(), ToneGenerator.TONE_SUP_CONGESTION}};
        for (int[] reply : replies) {
            CallActivity call = dial(callee);
            assertTrue(nim.isRtcEnabled());
            nim.deliverCalleeAck(AVChatEventType.values()[reply[0]]);
            idle();
            assertFalse("the call engine is released", nim.isRtcEnabled());
            assertEquals(reply[1], lastTone());
            // The screen stays open while the tone plays and finishes only after 3 seconds of
            // main-looper time, with no rating dialog for a call that never connected.
            assertFalse(call.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(call.isFinishing());
            assertNull(ShadowDialog.getLatestDialog());
            // Destroys this round's screen and clears the dialog record, so the next round's
            // getLatestDialog starts from null.
            closeScreens();
        }

        CallActivity unanswered = dial(callee);
        // After 44 scheduler seconds the call is still up; one more second makes 45, the screen
        // hangs up the unanswered call, and it closes 3 seconds later on the main looper.
        wait(44);
        assertTrue(nim.getHungUpChatIds().isEmpty());
        wait(1);
        assertEquals(Arrays.asList(nim.getLatestCall().getChatId()), nim.getHungUpChatIds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(unanswered.isFinishing());
    }

    @Test
    public void hangingUpBeforeTheDialGoesThroughReleasesAllAndHangsUpTheLateCall() {
        signIn("13900000111", "Caller");
        int callee = server().addUser("13900000112", "Callee", 2, null);
        // Only create() runs, so the screen is neither started nor resumed when the hang-up comes.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                        .putExtra(CallActivity.EXTRA_TYPE, CallActivity.TYPE_CALLING).putExtra(CallActivity.EXTRA_ACCOUNT, callee)).create();
        assertTrue("connecting tone", ShadowSoundingTone.sounding);
        // the tap's handler: the screen is not shown yet, and ButterKnife would hold later taps until it is
        controller.get().onIvHangUpClicked();
        assertTrue(controller.get().isFinishing());
        assertFalse("connecting tone", ShadowSoundingTone.sounding);
        assertFalse(nim.isRtcEnabled());
        // Destroying before idle() means the dial's result arrives only after the screen is gone.
        controller.destroy();

        // the dial goes through only now, with the screen gone
        idle();
        // The late call is still hung up, and only once.
        assertEquals(Arrays.asList(nim.getLatestCall().getChatId()), nim.getHungUpChatIds());
        // After 60 more scheduler seconds the last played tone is still TONE_SUP_RINGTONE and the
        // hang-up count stays 1, so nothing further fires for the closed screen.
        wait(60);
        assertEquals(ToneGenerator.TONE_SUP_RINGTONE, lastTone());
        assertEquals(1, nim.getHungUpChatIds().size());
    }

    @Test
    public void incomingCallOpensTheAppThroughItsLauncherRingsIsAnsweredAndOthersGetBusy() {
        signIn("13900000107", "Callee");
        int caller = server().addUser("13900000108", "Caller", 1, null);
        // The app is in the background and no task of it is alive.
        Application app = RuntimeEnvironment.getApplication();
        // IMPORTANCE_CACHED marks the app's only process as running in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // and the screen is locked
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // inKeyguardRestrictedInputMode() now reports true, which is how the locked screen is set
        // up here.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        // The test reads isEnabled on this lock before and after the call.
        ShadowKeyguardManager.ShadowKeyguardLock lockScreen = Shadow.extract(keyguard.newKeyguardLock("test"));
        AVChatData incoming = nim.deliverIncomingCall(String.valueOf(caller), null);
        // With no live task, the incoming call first starts the launcher BootActivity, which then
        // forwards to CallActivity and finishes.
        Intent launch = nextStartedActivity();
        assertFalse("the lock screen is put aside for the call", lockScreen.isEnabled());
        assertEquals(BootActivity.class.getName(), launch.getComponent().getClassName());
        BootActivity boot = Robolectric.buildActivity(BootActivity.class, launch).setup().get();
        assertTrue(boot.isFinishing());
        CallActivity call = open(nextStartedActivity());
        waitUntil(() -> "Caller".equals(text(call, R.id.tvName)));
        assertEquals(View.VISIBLE, call.findViewById(R.id.groupReceive).getVisibility());
        assertEquals(ToneGenerator.TONE_SUP_RINGTONE, lastTone());
        assertTrue("ring", ShadowSoundingTone.sounding);

        call.findViewById(R.id.ivAnswerCall).performClick();
        idle();
        assertEquals(incoming.getChatId(), nim.getCurrentChatId());
        assertEquals("通话中", text(call, R.id.tvTip));
        assertEquals("通话中", text(call, R.id.tvHangUpTip));
        assertEquals(View.VISIBLE, call.findViewById(R.id.groupCall).getVisibility());
        assertFalse("the ring stops once answered", ShadowSoundingTone.sounding);
        wait(60);
        assertFalse("an answered call outlives the ring timeout", call.isFinishing());
        assertTrue(nim.getHungUpChatIds().isEmpty());

        AVChatData other = nim.deliverIncomingCall("999999", null);
        idle();
        // A second caller during an answered call gets control command 9 on its own chat id, and
        // no new screen opens.
        assertEquals(9, nim.getLastControlCommand());
        assertEquals(other.getChatId(), nim.getLastControlChatId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        call.findViewById(R.id.ivHangUp).performClick();
        idle();
        assertEquals(Arrays.asList(incoming.getChatId()), nim.getHungUpChatIds());
        assertTrue(call.isFinishing());
        // Hanging up clears the shared in-call flag.
        assertFalse(CallState.getInstance().isInCall());
        closeScreens();
        // Checked only after the screens are destroyed.
        assertTrue("the lock screen is back after the call", lockScreen.isEnabled());
    }

    @Test
    public void incomingCallRefusedOrUnansweredIsHungUp() {
        signIn("13900000109", "Callee");
        String caller = String.valueOf(server().addUser("13900000110", "Caller", 1, null));
        AVChatData refusedCall = nim.deliverIncomingCall(caller, null);
        CallActivity refused = open(nextStartedActivity());
        refused.findViewById(R.id.ivHangUpRefuse).performClick();
        idle();
        assertEquals(Arrays.asList(refusedCall.getChatId()), nim.getHungUpChatIds());
        assertTrue(refused.isFinishing());
        closeScreens();

        AVChatData unansweredCall = nim.deliverIncomingCall(caller, null);
        CallActivity unanswered = open(nextStartedActivity());
        // An incoming ring times out at 55 seconds: after 54 only the refused call has been hung
        // up, and one more second adds the unanswered one.
        wait(54);
        assertEquals(1, nim.getHungUpChatIds().size());
        wait(1);
        assertEquals(Arrays.asList(refusedCall.getChatId(), unansweredCall.getChatId()), nim.getHungUpChatIds());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(unanswered.isFinishing());
    }

    /**
     * Opens an outgoing-call screen, then runs the looper once so the dial request reaches the
     * call engine.
     */
    private CallActivity dial(int account) {
        CallActivity call = open(new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra(CallActivity.EXTRA_TYPE, CallActivity.TYPE_CALLING).putExtra(CallActivity.EXTRA_ACCOUNT, account));
        idle();
        return call;
    }

    private CallActivity open(Intent intent) {
        // setup() runs the screen from create through resume; the controller is kept so
        // closeScreens can destroy it.
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Destroys the screens, which takes their observers off the shared call service. */
    private void closeScreens() {
        for (ActivityController<CallActivity> controller : screens) {
            controller.destroy();
        }
        screens.clear();
        // ShadowDialog keeps a global record of dialogs, so resetting it keeps getLatestDialog
        // from returning an earlier screen's dialog.
        ShadowDialog.reset();
    }

    /**
     * Advances the RxJava clock so due timeouts fire, then drains the main looper so the work they
     * posted runs too.
     */
    private void wait(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int lastTone() {
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        // Type of the most recently played tone; fails if no tone has played.
        return tones.get(tones.size() - 1).type();
    }

    private static String text(CallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }
}

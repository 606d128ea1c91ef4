/*
 * Checks a user's home page, which has two modes chosen by the intent. With EXTRA_USERID it shows
 * that user; without the extra it shows the signed-in user's own home. The pager holds two pages,
 * productions and received evaluations. Each page is a list paged ten at a time with its own
 * refresh layout and empty text, and the helpers reach into the pager's children to find them. The
 * tests cover the header in each mode, paging, deleting own recordings, answers arriving after the
 * screen has closed, and the playing clip staying tied to its recording as the list changes. They
 * also cover reporting a user, and the action button, which calls another user or, on the own
 * page, records once audio permission is granted.
 */
package net.belvitec.dev.android.treechat.ui.user;

import static net.belvitec.dev.android.treechat.AppTestSupport.clip;
import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.pullUp;
import static net.belvitec.dev.android.treechat.AppTestSupport.pullUpAfterAFailedRefresh;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.nio.charset.StandardCharsets;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.dialog.CommonReportDialog;
import net.belvitec.dev.android.treechat.ui.call.CallActivity;
import net.belvitec.dev.android.treechat.ui.record.RecordActivity;
import net.belvitec.dev.android.treechat.util.AudioHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class UserHomeActivityTest {

    /**
     * Builds the home for a user id, or the own home when userId is null by leaving the extra off
     * entirely. It returns only once the name is filled in, which marks that the profile answer
     * has arrived.
     */
    private static UserHomeActivity open(Integer userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class);
        if (userId != null) {
            intent.putExtra(UserHomeActivity.EXTRA_USERID, userId.intValue());
        }
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        waitUntil(() -> home.tvName.length() > 0);
        return home;
    }

    /** The list of the pager's page at this index. */
    private static RecyclerView list(UserHomeActivity home, int page) {
        return (RecyclerView) ((ViewGroup) home.viewPager.getChildAt(page)).findViewById(R.id.recyclerView);
    }

    /**
     * Same lookup as list, for the page's empty-state text.
     */
    private static View nodata(UserHomeActivity home, int page) {
        return ((ViewGroup) home.viewPager.getChildAt(page)).findViewById(R.id.tvNodata);
    }

    /**
     * Finds a view inside the row bound at this position. It throws if that row is not laid out,
     * which is why callers idle the main looper before using it.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void anotherUsersHomeShowsHeaderPagedProductionsAndEvaluations() {
        int me = signIn("13811000001", "我");
        int other = server().addUser("13811000002", "小红", 2, null);
        int third = server().addUser("13811000003", "小明", 1, null);
        for (int i = 0; i < 12; i++) {
            // Twelve recordings is more than one page, so the first load shows 10 and scrolling
            // brings in the last 2.
            server().addRecording(other, "clip" + i + ".aac", 5);
        }
        server().addEvaluation(me, other, 1);
        server().addEvaluation(third, other, 2);

        UserHomeActivity home = open(other);
        assertEquals("小红", home.tvName.getText().toString());
        // getCreatedFromResId reveals which drawable resource was set, so icon and background are
        // checked by resource id.
        assertEquals(R.drawable.common_icon_female, shadowOf(home.ivSex.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.setting_bg_otherhome_headbg, shadowOf(home.ivBg.getDrawable()).getCreatedFromResId());
        // Another user's home shows the more button, which opens the report dialog in the report
        // test below. The own home hides it.
        assertEquals(View.VISIBLE, home.btnMore.getVisibility());

        RecyclerView productions = list(home, 0);
        waitUntil(() -> productions.getAdapter().getItemCount() == 10);
        // On another user's rows, delete is INVISIBLE rather than GONE. On the own home it is
        // VISIBLE.
        assertEquals(View.INVISIBLE, row(productions, 0, R.id.tvDelete).getVisibility());
        productions.scrollBy(0, 100_000);
        waitUntil(() -> productions.getAdapter().getItemCount() == 12);

        ViewGroup tabs = home.indicator;
        assertEquals("评价", ((TextView) tabs.getChildAt(1)).getText().toString());
        // A tap on the second tab must move the pager to page 1.
        tabs.getChildAt(1).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        RecyclerView evaluations = list(home, 1);
        waitUntil(() -> evaluations.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first: row 0 is the third user's kind-2 evaluation, and row 1 is the signed-in
        // user's kind-1 evaluation added before it.
        assertEquals("小明 给TA送了鸡蛋", ((TextView) row(evaluations, 0, R.id.tvContent)).getText().toString());
        assertEquals("我 给TA送了鲜花", ((TextView) row(evaluations, 1, R.id.tvContent)).getText().toString());

        // The evaluator's home: another user's by id, the own one without.
        row(evaluations, 0, R.id.ivHead).performClick();
        // A tap on an evaluator's head opens that user's home by id. The signed-in user's own head
        // instead opens the home with no id extra, the own-home form.
        assertEquals(third, nextStartedActivity().getIntExtra(UserHomeActivity.EXTRA_USERID, -1));
        row(evaluations, 1, R.id.ivHead).performClick();
        assertFalse(nextStartedActivity().hasExtra(UserHomeActivity.EXTRA_USERID));
    }

    @Test
    public void ownHomeDeletesAProductionAfterConfirmAndShowsTheEmptyStates() {
        int me = signIn("13811000011", "我自己");
        server().addRecording(me, "mine.aac", 3);

        UserHomeActivity home = open(null);
        assertEquals("我自己", home.tvName.getText().toString());
        // The own home uses a different header background and hides the more button.
        assertEquals(R.drawable.setting_bg_myhome_headbg, shadowOf(home.ivBg.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, home.btnMore.getVisibility());

        RecyclerView productions = list(home, 0);
        waitUntil(() -> productions.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View delete = row(productions, 0, R.id.tvDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Delete asks first. Only confirm in the dialog removes the row and the server record.
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> productions.getAdapter().getItemCount() == 0);
        // Zero records on the server proves that the delete reached the server and was not only
        // removed from the list.
        assertEquals(0, server().records(me).size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Pulled down again: nothing left, the empty state shows; the evaluations page has none either.
        ((SmartRefreshLayout) ((ViewGroup) home.viewPager.getChildAt(0)).findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitUntil(() -> nodata(home, 0).isShown());
        home.viewPager.setCurrentItem(1);
        // The evaluations page, with none received, shows its own empty wording.
        waitUntil(() -> nodata(home, 1).isShown());
        assertEquals("你还没有收到评论哦~", ((TextView) nodata(home, 1)).getText().toString());
    }

    @Test
    public void evaluationsLoadMoreAfterAFailedRefreshAndPagesAnsweredAfterTheScreenClosedAreTakenQuietly() {
        int me = signIn("13811000041", "我");
        int other = server().addUser("13811000042", "小红", 2, null);
        server().addRecording(other, "late.aac", 5);
        for (int i = 0; i < 12; i++) {
            server().addEvaluation(me, other, 1);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeActivity.class)
                .putExtra(UserHomeActivity.EXTRA_USERID, other);
        // The closed screen is set up fully and switched to evaluations, so both pages have
        // requests in flight when destroy runs.
        ActivityController<UserHomeActivity> closed = Robolectric.buildActivity(UserHomeActivity.class, intent).setup();
        RecyclerView closedProductions = list(closed.get(), 0);
        RecyclerView closedEvaluations = list(closed.get(), 1);
        closed.get().viewPager.setCurrentItem(1);
        closed.destroy();
        // Answers that arrive after destroy are still taken without error: 1 recording, and the
        // first 10 of the 12 evaluations.
        waitUntil(() -> closedProductions.getAdapter().getItemCount() == 1 && closedEvaluations.getAdapter().getItemCount() == 10);

        UserHomeActivity home = open(other);
        home.viewPager.setCurrentItem(1);
        RecyclerView evaluations = list(home, 1);
        waitUntil(() -> evaluations.getAdapter().getItemCount() == 10);
        // Pulling up loads the second page, bringing the count from 10 to the full 12.
        pullUp(evaluations);
        waitUntil(() -> evaluations.getAdapter().getItemCount() == 12);
        // Same shared failed-refresh check as on the messages screen, run on the evaluations page
        // with counts 10 and 12.
        pullUpAfterAFailedRefresh(((ViewGroup) home.viewPager.getChildAt(1)).findViewById(R.id.smartRefreshLayout),
                evaluations, 10, 12);
    }

    @Test
    public void thePlayingClipIsFollowedThroughADeleteAndARefresh() {
        int me = signIn("13811000051", "播放者");
        for (int i = 0; i < 3; i++) {
            server().addRecording(me, "own" + i + ".aac", 60);
            // Each recording gets playable bytes registered under the same file name. The duration
            // 60_000 matches the 60 passed to addRecording.
            clip("own" + i + ".aac", ("own " + i).getBytes(StandardCharsets.UTF_8), 60_000);
        }
        UserHomeActivity home = open(null);
        RecyclerView productions = list(home, 0);
        waitUntil(() -> productions.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first, so row 2 holds own0, the first clip added. Its tap starts playback through
        // the static AudioHelper.controller.
        row(productions, 2, R.id.ivSoundBg).performClick();
        waitUntil(() -> AudioHelper.controller != null && AudioHelper.controller.isPlaying());

        // The newest is deleted: the clip playing moves up a row, and a tap there pauses it.
        row(productions, 0, R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> productions.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        row(productions, 1, R.id.ivSoundBg).performClick();
        // Runs the main looper repeatedly for 1.5 s so any delayed playback work has run before
        // the pause is asserted.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AudioHelper.controller.isPlaying());

        // Pulled down with a new clip on top: the row now at that place plays its own clip.
        server().addRecording(me, "own3.aac", 60);
        ((SmartRefreshLayout) ((ViewGroup) home.viewPager.getChildAt(0)).findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitUntil(() -> productions.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        row(productions, 1, R.id.ivSoundBg).performClick();
        waitUntil(() -> shadowOf(((ImageView) row(productions, 1, R.id.ivPlay)).getDrawable()).getCreatedFromResId()
                == R.drawable.common_icon_sound_play_playing);
        // AudioHelper.controller is static, so playback is stopped here to keep it from reaching
        // later tests.
        AudioHelper.stopAll();
    }

    @Test
    public void reportSendsTheReasonChosenFromTheServersList() {
        signIn("13811000021", "举报人");
        int other = server().addUser("13811000022", "被举报", 1, null);
        server().addReportReason("广告");
        // The id of the second reason is kept because the report must send this id, not the row
        // position.
        int abuse = server().addReportReason("辱骂");

        UserHomeActivity home = open(other);
        home.btnMore.performClick();
        // The dialog is shown only after the reasons load, so the test waits for it to be the
        // report dialog and to be showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonReportDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView reasons = dialog.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reasons.getAdapter().getItemCount());
        assertEquals("辱骂", ((TextView) row(reasons, 1, R.id.tvContent)).getText().toString());
        // A tap on a reason closes the dialog at once. The success toast comes after the server
        // answers, so the test polls for it.
        row(reasons, 1, R.id.viewClickContent).performClick();
        assertFalse(dialog.isShowing());
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject report = server().reports().get(server().reports().size() - 1).getAsJsonObject();
        assertEquals(other, report.get("reportUserId").getAsInt());
        // The stored report names the user being viewed and the chosen reason's server id.
        assertEquals(abuse, report.get("reasonId").getAsInt());
    }

    @Test
    public void actionCallsTheUserOrOnTheOwnPageRecordsOnceAllowed() {
        signIn("13811000031", "主叫");
        int other = server().addUser("13811000032", "被叫", 1, null);
        UserHomeActivity othersHome = open(other);
        othersHome.ibAction.performClick();
        Intent call = nextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // On another user's home the action starts a call, passing that user's id as
        // EXTRA_ACCOUNT.
        assertEquals(other, call.getIntExtra(CallActivity.EXTRA_ACCOUNT, -1));
        othersHome.finish();

        UserHomeActivity own = open(null);
        // Without permission, the first tap on the own home only requests RECORD_AUDIO and starts
        // nothing.
        own.ibAction.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.permission.RECORD_AUDIO", shadowOf(own).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Once the permissions are granted, the same tap starts the recording screen.
        own.ibAction.performClick();
        assertEquals(RecordActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}

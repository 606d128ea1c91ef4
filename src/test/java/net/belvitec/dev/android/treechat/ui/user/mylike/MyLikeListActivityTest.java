/*
 * Robolectric tests of the liked-recordings screen, run against the test server from
 * AppTestSupport. Each test seeds twelve liked recordings, opens MyLikeListActivity and polls the
 * adapter count as pages arrive. The first test checks that the list pages in as 10 then 12 rows.
 * It also checks that confirming an unlike removes the top row, zeroes the server's like count and
 * posts exactly one ChangeHomeProductionLikeEvent on the default EventBus. The second test checks
 * that taps and a confirm made while the list rebinds change nothing, and that loading more still
 * works after a failed refresh.
 */
package net.belvitec.dev.android.treechat.ui.user.mylike;

import static net.belvitec.dev.android.treechat.AppTestSupport.pullUp;
import static net.belvitec.dev.android.treechat.AppTestSupport.pullUpAfterAFailedRefresh;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.belvitec.dev.android.treechat.R;
import net.belvitec.dev.android.treechat.bean.event.ChangeHomeProductionLikeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyLikeListActivityTest {

    /**
     * Collects every ChangeHomeProductionLikeEvent posted while it is registered, so the test can
     * count the events and read the first one.
     */
    public static class LikeEvents {
        final List<ChangeHomeProductionLikeEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ChangeHomeProductionLikeEvent event) {
            events.add(event);
        }
    }

    @Test
    public void likedRecordingsPageInAndUnlikeAfterConfirmRemovesTheRowAndTellsTheHome() {
        int me = signIn("13833000001", "点赞人");
        int author = server().addUser("13833000002", "作者", 1, null);
        List<Integer> clips = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            int clip = server().addRecording(author, "like" + i + ".aac", 4);
            server().addLike(me, clip);
            // Inserting at index 0 keeps clips newest first, which is the order the assertions
            // expect on screen: after the loop, clips.get(0) is like11 and clips.get(1) is like10.
            clips.add(0, clip);
        }
        LikeEvents likeEvents = new LikeEvents();
        // Registered before the activity starts so the unlike event is caught; the finally block
        // unregisters it because the default EventBus outlives this test.
        EventBus.getDefault().register(likeEvents);
        try {
            MyLikeListActivity likes = Robolectric.buildActivity(MyLikeListActivity.class).setup().get();
            // The first page holds 10 rows; scrolling far past the end then triggers the load of
            // the remaining 2.
            waitUntil(() -> likes.myLikeListAdapter.getItemCount() == 10);
            likes.recyclerView.scrollBy(0, 100_000);
            waitUntil(() -> likes.myLikeListAdapter.getItemCount() == 12);

            likes.recyclerView.scrollToPosition(0);
            // Row 0 needs a laid-out view holder before its delete button can be clicked.
            waitUntil(() -> likes.recyclerView.findViewHolderForAdapterPosition(0) != null);
            likes.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete).performClick();
            // The unlike takes effect only after the confirm button in the dialog is pressed.
            ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
            waitUntil(() -> likes.myLikeListAdapter.getItemCount() == 11);
            // With the newest row gone, the second-newest clip has moved up to index 0.
            assertEquals(clips.get(1).intValue(), likes.productionDataList.get(0).getId());
            assertEquals(0, server().records(author).get(0).getAsJsonObject().get("like_num").getAsInt());
            assertEquals(1, likeEvents.events.size());
            assertEquals(clips.get(0).intValue(), likeEvents.events.get(0).getProductionId());
            // The event names the removed clip, and a like value of 0 marks it as unliked.
            assertEquals(0, likeEvents.events.get(0).getLike());
        } finally {
            EventBus.getDefault().unregister(likeEvents);
        }
    }

    @Test
    public void moreLoadsAfterAFailedRefreshAndRowsTappedMidRefreshDoNothing() {
        int me = signIn("13833000011", "点赞人");
        int author = server().addUser("13833000012", "作者", 1, null);
        for (int i = 0; i < 12; i++) {
            server().addLike(me, server().addRecording(author, "liked" + i + ".aac", 4));
        }
        MyLikeListActivity likes = Robolectric.buildActivity(MyLikeListActivity.class).setup().get();
        waitUntil(() -> likes.myLikeListAdapter.getItemCount() == 10);

        // The list reloads under a tap on a clip, and under an open unlike dialog.
        View row = likes.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.tvDelete).performClick();
        // Rebinding the rows while the dialog is open leaves row holding a view from before the
        // reload, so the taps on the next lines reach a stale row.
        likes.myLikeListAdapter.notifyDataSetChanged();
        row.findViewById(R.id.ivSoundBg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        // Runs any posted work before the count is checked; all 10 rows must still be there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, likes.myLikeListAdapter.getItemCount());

        pullUp(likes.recyclerView);
        waitUntil(() -> likes.myLikeListAdapter.getItemCount() == 12);
        // The helper is given the row counts before and after one more page, 10 and 12.
        pullUpAfterAFailedRefresh(likes.smartRefreshLayout, likes.recyclerView, 10, 12);
    }
}

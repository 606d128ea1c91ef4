/*
 * Checks the messages screen. It has an official-message panel with an unread badge and the latest
 * title, and a list of received evaluations paged ten at a time. The tests read the activity's
 * fields directly (badge, title, adapters, refresh layout). They seed the test server with a
 * second user's evaluations, then drive paging by scrolling or by pulling up. Opening the official
 * list marks its messages read, and a fresh screen then shows no badge.
 */
package net.belvitec.dev.android.treechat.ui.setting.message;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.pullUp;
import static net.belvitec.dev.android.treechat.AppTestSupport.pullUpAfterAFailedRefresh;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.signIn;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Reads the content text of the row bound at this position. If that row is not laid out,
     * findViewHolderForAdapterPosition returns null and this throws.
     */
    private static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvContent))
                .getText().toString();
    }

    @Test
    public void officialBadgeAndPagedEvaluationsThenTheOfficialListClearsTheBadge() {
        int me = signIn("13822000001", "收信人");
        int giver = server().addUser("13822000002", "送花人", 1, null);
        // This adds twelve evaluations that alternate between kinds 1 and 2 (1 + i % 2). That is
        // more than one page of ten, so the second page holds the remaining two.
        for (int i = 0; i < 12; i++) {
            server().addEvaluation(giver, me, 1 + i % 2);
        }
        server().addOfficialMessage("欢迎使用", null);
        server().addOfficialMessage("新版本上线", null);

        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Both the badge and a full first page of ten must be ready before anything is asserted.
        waitUntil(() -> messages.tvOfficalCount.isShown() && messages.evaluateAdapter.getItemCount() == 10);
        assertEquals("2", messages.tvOfficalCount.getText().toString());
        // The panel title is the newest official message, the one added last.
        assertEquals("新版本上线", messages.tvOfficalTitle.getText().toString());
        // Row 0 is the newest evaluation, the twelfth one added, whose kind is 2 (11 % 2 = 1, plus
        // 1).
        assertEquals("送花人 给你送了鸡蛋", text(messages.recyclerView, 0));
        assertFalse(messages.groupNodata.isShown());
        // Scrolling far past the end reaches the bottom of the list, which loads the next page
        // holding the last two.
        messages.recyclerView.scrollBy(0, 100_000);
        waitUntil(() -> messages.evaluateAdapter.getItemCount() == 12);

        messages.findViewById(R.id.viewClickOfficalMessage).performClick();
        // The badge hides on the tap itself, before the official screen loads anything.
        assertFalse(messages.tvOfficalCount.isShown());
        Intent next = nextStartedActivity();
        assertEquals(MessageOfficalActivity.class.getName(), next.getComponent().getClassName());

        MessageOfficalActivity official = Robolectric.buildActivity(MessageOfficalActivity.class, next).setup().get();
        waitUntil(() -> official.messageOfficalAdapter.getItemCount() == 2);
        // Newest first: the message added second is in row 0.
        assertEquals("新版本上线", text(official.recyclerView, 0));
        assertEquals("欢迎使用", text(official.recyclerView, 1));

        // Read now: a fresh message screen shows no badge.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The title filling in shows the official answer has arrived. The badge must then be
        // hidden, because both messages were read.
        waitUntil(() -> again.tvOfficalTitle.length() > 0);
        assertEquals(View.GONE, again.tvOfficalCount.getVisibility());
    }

    @Test
    public void moreLoadsAfterAFailedRefreshAndAHeadTappedMidRefreshOpensNothing() {
        int me = signIn("13822000021", "收信人");
        int giver = server().addUser("13822000022", "送花人", 1, null);
        for (int i = 0; i < 12; i++) {
            server().addEvaluation(giver, me, 1);
        }
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> messages.evaluateAdapter.getItemCount() == 10);

        // The head view is taken from the bound row before the data change.
        View head = messages.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivHead);
        // Until the list lays out again, the stale holders have no adapter position. The test
        // requires a tap on the old head in that window to start nothing.
        messages.evaluateAdapter.notifyDataSetChanged();
        head.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        pullUp(messages.recyclerView);
        waitUntil(() -> messages.evaluateAdapter.getItemCount() == 12);
        // This passes the expected first-page and full counts, 10 and 12, to the shared helper
        // that runs the failed-refresh case.
        pullUpAfterAFailedRefresh(messages.smartRefreshLayout, messages.recyclerView, 10, 12);
    }

    @Test
    public void withoutEvaluationsTheEmptyStateShows() {
        signIn("13822000011", "新人");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // A user with no evaluations gets the empty-state group instead of rows, and the adapter
        // holds none.
        waitUntil(() -> messages.groupNodata.getVisibility() == View.VISIBLE);
        assertTrue(messages.findViewById(R.id.tvNodata).isShown());
        assertEquals(0, messages.evaluateAdapter.getItemCount());
    }
}

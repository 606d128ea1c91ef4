/*
 * Checks the agreements list and its details page. Each of the two rows starts
 * AgreementDetailsActivity with an intent whose type extra chooses both the server document and
 * the header title. The first test builds each details page from that started intent. The second
 * test builds the intent by hand with TYPE_PRIVACYPOLICY and repeats the about page's checks: a
 * page destroyed before its answer still closes its loading dialog, and a null document gives the
 * error toast with no WebView load.
 */
package net.belvitec.dev.android.treechat.ui.setting.agreement;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AgreementDetailsActivityTest {

    @Test
    public void eachEntryOpensItsTitledDocumentFromTheServer() {
        server().setDocument("protocolUsage", "<p>使用协议正文</p>");
        server().setDocument("privacyPolicy", "<p>隐私条款正文</p>");
        AgreementActivity agreements = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        assertEquals("使用协议与隐私条款", ((TextView) agreements.findViewById(R.id.tvHeadTitle)).getText().toString());

        // These are parallel arrays: row i must open a page titled titles[i] that shows pages[i],
        // with usage first and privacy second.
        int[] entries = {R.id.llAgreementOfUsage, R.id.llPrivacyPolicy};
        String[] titles = {"使用协议", "隐私条款"};
        String[] pages = {"<p>使用协议正文</p>", "<p>隐私条款正文</p>"};
        for (int i = 0; i < entries.length; i++) {
            agreements.findViewById(entries[i]).performClick();
            Intent opened = nextStartedActivity();
            assertEquals(AgreementDetailsActivity.class.getName(), opened.getComponent().getClassName());
            // Passing the started intent keeps the type extra that the row chose, and that extra
            // is what selects the document and the title.
            AgreementDetailsActivity details = Robolectric.buildActivity(AgreementDetailsActivity.class, opened).setup().get();
            assertEquals(titles[i], ((TextView) details.findViewById(R.id.tvHeadTitle)).getText().toString());
            WebView web = details.findViewById(R.id.web);
            waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertEquals(pages[i], shadowOf(web).getLastLoadDataWithBaseURL().data);
            // Idling before the next round lets this page's posted work run, so it cannot mix with
            // the next row's start.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPageClosedBeforeItsAnswerStaysClosedAndAMissingDocumentIsReported() {
        server().setDocument("privacyPolicy", "<p>隐私条款正文</p>");
        // Only the type extra is needed. buildActivity supplies the component class.
        Intent privacy = new Intent().putExtra(AgreementDetailsActivity.EXTRA_TYPE, AgreementDetailsActivity.TYPE_PRIVACYPOLICY);
        ActivityController<AgreementDetailsActivity> closed = Robolectric.buildActivity(AgreementDetailsActivity.class, privacy).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        closed.destroy();
        // The dialog's close can come after destroy returns, so the test polls for it.
        waitUntil(() -> !loading.isShowing());

        // With the document cleared, the same intent must now end in the error toast and leave the
        // WebView unloaded.
        server().setDocument("privacyPolicy", null);
        AgreementDetailsActivity details = Robolectric.buildActivity(AgreementDetailsActivity.class, privacy).setup().get();
        waitUntil(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) details.findViewById(R.id.web)).getLastLoadDataWithBaseURL());
    }
}

/*
 * Checks the about page. The page fetches the HTML document keyed "about" from the test server and
 * passes it to its WebView through loadDataWithBaseURL. One test covers a normal load. The other
 * covers a page destroyed while its request is pending, and a document that is missing.
 */
package net.belvitec.dev.android.treechat.ui.setting.about;

import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
public class AboutDetailsActivityTest {

    @Test
    public void aboutPageShowsTheAboutHtmlFromTheServer() {
        server().setDocument("about", "<h1>关于</h1><p>版本说明</p>");
        AboutDetailsActivity about = Robolectric.buildActivity(AboutDetailsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvHeadTitle)).getText().toString());
        WebView web = about.findViewById(R.id.web);
        // The load is asynchronous, so the test polls until the shadow records a call before it
        // reads the data.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h1>关于</h1><p>版本说明</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void aPageClosedBeforeItsAnswerStaysClosedAndAMissingDocumentIsReported() {
        server().setDocument("about", "<p>关于</p>");
        // Running only create is enough to show the loading dialog and start the request. The
        // destroy that follows must still end with that dialog closed.
        ActivityController<AboutDetailsActivity> closed = Robolectric.buildActivity(AboutDetailsActivity.class).create();
        Dialog loading = ShadowDialog.getLatestDialog();
        closed.destroy();
        // The close can come after destroy returns, so the test polls instead of asserting at
        // once.
        waitUntil(() -> !loading.isShowing());

        // A null document makes the server answer without content. The page must then show the
        // error toast and never load anything into the WebView.
        server().setDocument("about", null);
        AboutDetailsActivity about = Robolectric.buildActivity(AboutDetailsActivity.class).setup().get();
        waitUntil(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadDataWithBaseURL());
    }
}

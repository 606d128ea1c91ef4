package net.belvitec.dev.android.treechat.ui.setting.about;

import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static net.belvitec.dev.android.treechat.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import net.belvitec.dev.android.treechat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutDetailsActivityTest {

    @Test
    public void aboutPageShowsTheAboutHtmlFromTheServer() {
        server().setDocument("about", "<h1>关于</h1><p>版本说明</p>");
        AboutDetailsActivity about = Robolectric.buildActivity(AboutDetailsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvHeadTitle)).getText().toString());
        WebView web = about.findViewById(R.id.web);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<h1>关于</h1><p>版本说明</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}

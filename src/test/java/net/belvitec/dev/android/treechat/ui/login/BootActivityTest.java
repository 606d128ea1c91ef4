package net.belvitec.dev.android.treechat.ui.login;

import static net.belvitec.dev.android.treechat.AppTestSupport.nextStartedActivity;
import static net.belvitec.dev.android.treechat.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {

    @Test
    public void withoutTokenTheLoginScreenOpensAndBootCloses() {
        server();
        BootActivity boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        Intent next = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(boot.isFinishing());
    }
}

/*
 * Checks the BackgroundHandlers singleton. A named handler runs posted work on its own thread
 * named "HT-" plus the name, and looking the name up again yields the same looper. The default
 * handler uses a separate "HT-Default" thread, and the main handler is bound to the main looper
 * and handed out again on later calls.
 */
package net.belvitec.dev.android.treechat.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundHandlersTest {

    @Test
    public void eachNameHasOneWorkerThreadAndTheMainHandlerIsShared() throws InterruptedException {
        BackgroundHandlers handlers = BackgroundHandlers.getInstance();
        String[] ranOn = new String[1];
        // The work runs on a worker thread, so the test waits up to five seconds on a latch before
        // reading the thread name.
        CountDownLatch ran = new CountDownLatch(1);
        handlers.getHandler("audio").post(() -> {
            ranOn[0] = Thread.currentThread().getName();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("HT-audio", ranOn[0]);
        assertSame(handlers.getHandler("audio").getLooper(), handlers.getHandler("audio").getLooper());
        assertNotSame(handlers.getHandler("audio").getLooper(), handlers.getDefaultHandler().getLooper());
        assertEquals("HT-Default", handlers.getDefaultHandler().getLooper().getThread().getName());

        Context app = RuntimeEnvironment.getApplication();
        Handler main = BackgroundHandlers.getMainHandler(app);
        assertSame(Looper.getMainLooper(), main.getLooper());
        // Getting the same instance on a second call shows the main handler is created once and
        // then reused.
        assertSame(main, BackgroundHandlers.getMainHandler(app));
    }
}

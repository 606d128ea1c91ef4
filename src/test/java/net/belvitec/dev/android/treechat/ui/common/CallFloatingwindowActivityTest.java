/*
 * Checks that CallFloatingwindowActivity adds an overlay view to the window manager when set up,
 * and that one touch-down on that view removes it. The window manager's shadow lists every added
 * view, and the floating window is the one whose layout params have type TYPE_APPLICATION_OVERLAY.
 */
package net.belvitec.dev.android.treechat.ui.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CallFloatingwindowActivityTest {

    @Test
    public void floatingWindowOpensAndGoesOnTouch() {
        CallFloatingwindowActivity activity = Robolectric.buildActivity(CallFloatingwindowActivity.class).setup().get();
        WindowManager windowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        View floating = null;
        for (View view : windows.getViews()) {
            // If several overlay views are listed, the loop keeps the last one.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                floating = view;
            }
        }
        assertTrue(floating != null && floating.isShown());

        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10) is enough to remove the window; no up event is sent.
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(windows.getViews().contains(floating));
        assertFalse(floating.isAttachedToWindow());
    }
}

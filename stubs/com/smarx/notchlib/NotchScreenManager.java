// Stand-in for notchlib's NotchScreenManager (com.smarx.notchlib): reads the display cutout.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Answers once the activity's decor view is attached (at once when it already is), since the
 * window insets that carry the cutout exist only then.
 */
public class NotchScreenManager {
    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decorView = activity.getWindow().getDecorView();
        if (decorView.isAttachedToWindow()) {
            callback.onResult(readCutout(decorView));
            return;
        }
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                callback.onResult(readCutout(view));
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    private static INotchScreen.NotchScreenInfo readCutout(View decorView) {
        INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
        // Below Android P this stub always reports no notch, while the public notchlib also asks
        // device makers' own notch APIs on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                info.hasNotch = true;
                info.notchRects = cutout.getBoundingRects();
            }
        }
        return info;
    }
}

// Stand-in for notchlib's INotchScreen (com.smarx.notchlib): the notch answer and its callback.
package com.smarx.notchlib;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(@NonNull NotchScreenInfo info);
    }

    class NotchScreenInfo {
        /** True when the window has a display cutout. */
        public boolean hasNotch;
        /** The cutout's bounding rects in window coordinates; empty without a notch. */
        public List<Rect> notchRects = new ArrayList<>();
    }
}

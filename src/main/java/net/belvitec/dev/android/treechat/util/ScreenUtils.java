package net.belvitec.dev.android.treechat.util;

import android.content.Context;

public class ScreenUtils {

    /**
     * @return the system's status bar height in pixels, or 0 where the system names none
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}

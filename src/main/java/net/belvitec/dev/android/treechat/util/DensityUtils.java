package net.belvitec.dev.android.treechat.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded: 16dp at density 3 gives 48.
     */
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

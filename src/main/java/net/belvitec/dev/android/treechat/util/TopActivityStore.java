/*
 * Persists one package name through PrefsStore under a fixed key, so any component can read it
 * later; an empty string means nothing is recorded, both after clearing and before the first save.
 */
package net.belvitec.dev.android.treechat.util;

import android.app.Activity;

/**
 * 栈顶 Activity 包名的保存、读取与清除
 */
public class TopActivityStore {

    /**
     * 存在栈顶 activity 自定义标识
     */
    private static final String KEY_TOP_ACTIVITY  = "sp_key_activity_stack_top";

    /**
     * 保存栈顶Activity包名
     */
    public static void saveTopActivity(Activity activity) {
        // A null activity leaves the previous value.
        if (activity != null) {
            PrefsStore.putString(KEY_TOP_ACTIVITY, activity.getPackageName());
        }
    }

    /**
     * 获取栈顶Activity包名
     */
    public static String getTopActivityPackage() {
        return PrefsStore.getString(KEY_TOP_ACTIVITY, "");
    }

    /**
     * 清除栈顶包名记录
     */
    public static void clearTopActivity() {
        PrefsStore.putString(KEY_TOP_ACTIVITY, "");
    }
}

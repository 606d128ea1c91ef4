/*
 * Reads and writes typed values in one private SharedPreferences file named by prefsName, reached
 * through MyApplication's context on every call. Writes go through apply(), so the new value is
 * visible to the next read at once while the disk write happens in the background.
 * TopActivityStore keeps its value here, and the "UserID" entry is stored as text and read back
 * either raw or as an int.
 */
package net.belvitec.dev.android.treechat.util;

import android.content.Context;
import android.content.SharedPreferences;

import net.belvitec.dev.android.treechat.base.MyApplication;

/**
 * SharedPreferences 管理工具类
 * 封装了常用类型（String/Int/Boolean/Long/Float）的存储与读取
 * 支持快速清除、快捷获取用户 ID 等功能
 */
public class PrefsStore {

    /**
     * 保存在手机里面的文件名
     */

    public static String prefsName = "my_app";

    /**
     * "获取Int"
     **/
    public static int getInt(String key, int defaultValue) {
        // Reading a key that was stored as another type throws ClassCastException instead of
        // returning defaultValue.
        return MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    /**
     * "设置Int"
     **/
    public static void putInt(String key, int value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        // apply() returns before the value reaches disk, unlike commit(), and reports no failure.
        editor.apply();
    }

    /**
     * "获取Long"
     **/
    public static long getLong(String key, long defaultValue) {
        return MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * "获取Float"
     **/
    public static float getFloat(String key, float defaultValue) {
        return MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    /**
     * "设置Long"
     **/
    public static void putLong(String key, long value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * "获取String"
     **/
    public static String getString(String key, String defaultValue) {
        // Returns defaultValue, which may be null, when the key is absent.
        return MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * "获取Boolean"
     **/
    public static boolean getBoolean(String key, boolean defaultValue) {
        return MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    /**
     * "设置Float"
     **/
    public static void putFloat(String key, float value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * "清空key值文件"
     **/
    public static void clearPrefs(Context context) {
        // Uses the passed context rather than MyApplication's but opens the same file, so every
        // key written through this class is removed, including UserID and the top-activity record.
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear(); // 只清空 prefsName 对应文件中的内容
        editor.apply();
    }

    /**
     * "设置String"
     **/
    public static void putString(String key, String value) {

        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, value);

        editor.apply();
    }

    /**
     * "获取用户ID"
     **/
    public static int getUserId(){

        // Falls back to 0 when UserID is missing, empty, not numeric or beyond int range, e.g. ""
        // or "12a" both give 0 after the stack trace is printed.
        int usrId = 0;
        try {
            String userIdText = PrefsStore.getString("UserID", "");
            usrId =  Integer.parseInt(userIdText);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return usrId;
    }


    /**
     * "设置Boolean"
     **/
    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * "获取用户ID"
     **/
    public static String getUserIdText(){

        // Returns the stored text unparsed, "" when unset, so callers can tell a missing id from a
        // stored 0.
        return PrefsStore.getString("UserID", "");
    }

}

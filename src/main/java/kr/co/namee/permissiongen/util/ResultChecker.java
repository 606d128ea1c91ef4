/*
 * Returns true only if every value equals PERMISSION_GRANTED (0), so an empty argument list gives
 * true.
 */
package kr.co.namee.permissiongen.util;

import android.content.pm.PackageManager;

public class ResultChecker {

    public static boolean allZero(int... values) {
        for (int v : values) {
            if (v != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

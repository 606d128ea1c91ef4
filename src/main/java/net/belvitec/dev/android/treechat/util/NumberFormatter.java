/*
 * Left-pads an int with zeros to the given width, e.g. 7 and 3 give "007".
 */
package net.belvitec.dev.android.treechat.util;

public class NumberFormatter {

    public static String formatZeroPadded(int value, int length) {
        String pattern = "%0" + length + "d";
        return String.format(pattern, value);
    }
}

/*
 * Accepts exactly 11 digits starting 13 to 19, e.g. "13812345678" passes and "12812345678" fails.
 */
package net.belvitec.dev.android.treechat.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberValidator {
    /**
     * 校验手机号是否合法
     * 仅支持纯 11 位国内手机号
     */
    public static boolean isValidPhone(String phone) {
        String regex = "^(13|15|18|14|16|17|19)\\d{9}$";
        Pattern pattern = Pattern.compile(regex);
        // A null phone throws NullPointerException here.
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

}

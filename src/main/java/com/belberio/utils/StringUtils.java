/*
 * Validates user input with regular expressions. Each check requires the whole string to match and
 * throws if given null.
 */
package com.belberio.utils;

public class StringUtils {

    /**
     * 用户名：6-20位字母和数字
     */
    public static boolean CheckIsUserName(String str) {
        return str.matches("^[a-zA-Z0-9]{6,20}$");
    }

    /**
     * 密码：6~20位数字、字母和下划线
     */
    public static boolean CheckIsPwd(String str) {
        // Here \w means letters, digits and underscore, so "abc_123" passes but "abc-123" does
        // not.
        return str.matches("^\\w{6,20}$");
    }

    /**
     * 手机号码：1开头的11位数字
     */
    public static boolean CheckIsPhone(String str) {
        return str.matches("^1\\d{10}$");
    }

    /**
     * 邮箱
     */
    public static boolean CheckIsEmail(String str) {
        return str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}

/*
 * Holds the empty-string check and the phone and password format checks.
 */
package com.evtenix.community.util;

public class StringUtils {

    /**
     * true for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidPhone(String phone) {
        // matches() tests the whole string: "13812345678" passes, while "+8613812345678" and
        // 12-digit input fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 6 to 20 characters, no whitespace. Kept permissive so existing accounts can still log in.
     */
    public static boolean isValidPassword(String pwd) {
        // \S rejects any whitespace, so "abc 123" fails even though it has 7 characters.
        return pwd != null && pwd.matches("\\S{6,20}");
    }
}

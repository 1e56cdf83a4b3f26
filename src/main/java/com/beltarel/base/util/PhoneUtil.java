package com.beltarel.base.util;

import java.util.regex.Pattern;

/**
 * Checks for phone-number input: an 11-digit mainland mobile number starting with 1.
 */
public class PhoneUtil {
    private static final Pattern mobilePattern = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String text) {
        return (text == null) || (text.trim().length() <= 0);
    }

    public static boolean isValid(String phone) {
        return mobilePattern.matcher(phone.trim()).matches();
    }
}

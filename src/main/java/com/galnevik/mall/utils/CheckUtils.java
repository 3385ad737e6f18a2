package com.galnevik.mall.utils;

import java.util.regex.Pattern;

/**
 * Input format checks for the sign-in forms. Emptiness is checked by the callers before these.
 */
public class CheckUtils {

    // Chinese mainland mobile: 11 digits starting with 1.
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    // Password: 6 to 20 letters or digits.
    private static final Pattern PASS = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    /** 手机号格式验证 */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 密码格式验证 */
    public static boolean checkPass(String pass) {
        return pass != null && PASS.matcher(pass).matches();
    }
}

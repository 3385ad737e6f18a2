/*
 * Shows a toast at once, short or long, from either a literal string or a string resource id; each
 * call makes a new Toast and shows it.
 */
package com.galnevik.mall.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short and long toasts, from a text or a string resource.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int is read as a string resource id, so a plain number that is no such id is not shown
     * as text.
     */
    public static void showShortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}

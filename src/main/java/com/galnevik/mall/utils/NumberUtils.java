package com.galnevik.mall.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Price formatting. formatDouble and roundToString give plain numbers without grouping, so their
 * text can be sent to the server or read back with Double.parseDouble. addSeparator groups
 * thousands and is for display only.
 */
public class NumberUtils {

    /**
     * A price with at most two decimals and no trailing zeros: 1200.0 gives "1200", 12.5 gives
     * "12.5", 9.999 gives "10".
     */
    public static String formatDouble(double d) {
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }

    /**
     * A number with exactly scale decimals: 3 with 1 gives "3.0", 2.25 with 1 gives "2.3".
     */
    public static String formatDouble(double d, int scale) {
        return String.format(Locale.US, "%." + scale + "f", d);
    }

    /**
     * An amount rounded to two decimals and always written with two: 120 gives "120.00".
     */
    public static String roundToString(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /**
     * An amount with thousands separators and two decimals: 1234.5 gives "1,234.50".
     */
    public static String addSeparator(double d) {
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(d);
    }
}

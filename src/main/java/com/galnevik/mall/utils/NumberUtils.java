package com.galnevik.mall.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Price formatting. formatDouble and roundToString give plain numbers (no grouping), so their
 * text can be sent to the server or parsed back with Double.parseDouble. addSeparator groups
 * thousands for display only.
 */
public class NumberUtils {

    /**
     * A price with at most two decimals and no trailing zeros: 1200.0 gives "1200", 12.5 gives
     * "12.5", 9.999 gives "10".
     */
    public static String formatDouble(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return "0";
        }
        BigDecimal value = BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // stripTrailingZeros gives 1.2E+3 for 1200, toPlainString writes it out.
        if (value.signum() == 0) {
            return "0";
        }
        return value.toPlainString();
    }

    /**
     * A number with exactly the given count of decimals, rounded half up: 3 with 1 gives "3.0".
     */
    public static String formatDouble(double d, int scale) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            d = 0;
        }
        return BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * An amount rounded to two decimals, always written with two: 120 gives "120.00", 0.005 gives
     * "0.01".
     */
    public static String roundToString(double d) {
        return formatDouble(d, 2);
    }

    /**
     * An amount with thousands separators and two decimals: 1234.5 gives "1,234.50".
     */
    public static String addSeparator(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            d = 0;
        }
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return format.format(BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP));
    }
}

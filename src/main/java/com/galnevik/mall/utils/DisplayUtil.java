package com.galnevik.mall.utils;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DisplayUtil {

    /**
     * dp to px, rounded to the nearest pixel. For example 4dp at density 3 gives 12px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}

package com.galnevik.mall.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Bitmap helpers for the image viewers.
 */
public class BitmapUtils {

    /**
     * Scale at which the image in the file fills the screen width, e.g. 0.5 for a 2160 px wide
     * image on a 1080 px screen. Only the image bounds are read; an unreadable file gives 1.
     */
    public static float getInitImageScale(Context context, String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imageWidth = options.outWidth;
        if (imageWidth <= 0) {
            return 1.0f;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth * 1.0f / imageWidth;
    }
}

/*
 * A TextView that sets the application's shared typeface from every constructor, so a layout can
 * use it in place of TextView to get that font.
 */
package com.galnevik.mall.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnevik.mall.MallApplication;

/**
 * 自定义TextView，使用应用的字体
 */
public class CustomTextView extends TextView {

    private Context context;

    public CustomTextView(Context context) {
        super(context);
        this.context = context;
        setTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setTypeface();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setTypeface();
    }

    /**
     * A null typeface keeps the default font.
     */
    public void setTypeface() {
        // Casts the application context to MallApplication, so the cast throws under any other
        // application class. Each constructor stores context before this call.
        Typeface typeface = ((MallApplication) context.getApplicationContext())
                .getTypeface();
        if (typeface != null) {
            super.setTypeface(typeface);
        }
    }
}

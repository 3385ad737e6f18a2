/*
 * TextView that applies the regular Typeface from MallApplication in every constructor, and keeps
 * the default font when the application has none loaded.
 */
package com.galnevik.mall.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnevik.mall.MallApplication;

/**
 * 自定义TextView，使用应用的常规字体
 */
public class CustomRegularTextView extends TextView {

	private Context context;

	public CustomRegularTextView(Context context) {
		super(context);
		this.context = context;
		setTypeface();
	}

	public CustomRegularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setTypeface();
	}

	public CustomRegularTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface();
	}

	/**
	 * The cast assumes the application context is a MallApplication and throws ClassCastException
	 * otherwise; a null typeface is skipped.
	 */
	public void setTypeface() {
		Typeface typeface = ((MallApplication) context.getApplicationContext())
				.getRegularTypeface();
		if (typeface != null) {
			super.setTypeface(typeface);
		}
	}
}

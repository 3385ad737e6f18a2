/*
 * RadioButton that applies MallApplication's default Typeface in every constructor, and keeps the
 * inherited font when that typeface is null.
 */
package com.galnevik.mall.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.galnevik.mall.MallApplication;

public class CustomRadioButton extends RadioButton {

	private Context context;

	public CustomRadioButton(Context context) {
		super(context);
		this.context = context;
		setTypeface();
	}

	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setTypeface();
		
	}

	public CustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setTypeface();
		
	}
	
	/**
	 * The cast requires the application context to be a MallApplication; a null typeface leaves
	 * the button's own font untouched.
	 */
	public void setTypeface() {
		Typeface typeface = ((MallApplication) context.getApplicationContext())
				.getTypeface();
		if (typeface != null) {
			super.setTypeface(typeface);
		}
	}
}

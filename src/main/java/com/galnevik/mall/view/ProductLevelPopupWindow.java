package com.galnevik.mall.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galnevik.mall.R;

/**
 * Popup explaining the product levels S, A and B (condition grades). Shown under the level icon
 * with showAsDropDown; a tap on it or outside it closes it.
 */
public class ProductLevelPopupWindow extends PopupWindow {

    public ProductLevelPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_product_level, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // a background is needed for outside touches to close the popup
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}

package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;

import com.galnevik.mall.R;

/**
 * Progress dialog: a spinner with "加载中...". A touch outside does not close it.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
    }
}

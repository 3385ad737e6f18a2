/*
 * Builds a picture dialog once in the constructor, filling in the picture and the button text;
 * only the action button's behaviour is set later, through setConfirmListener, which may be called
 * any time before the tap.
 */
package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;

/**
 * Picture dialog with one action button under the picture (the home page's welcome offer) and a
 * close button. Close always dismisses; the action runs whatever listener the caller supplies.
 */
public class NewCustomAlertDialog extends Dialog {

    private ImageView imageView;
    private TextView confirmTv;
    private TextView closeTv;

    public NewCustomAlertDialog(Context context, int imageId, String confirmText) {
        super(context, R.style.CustomDialog);
        initViews(context, imageId, confirmText);
        // Unlike the login-invalid dialog, the back key also closes this one.
        setCancelable(true);
    }

    private void initViews(Context context, int imageId, String confirmText) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_new_custom_alert, null);
        imageView = (ImageView) view.findViewById(R.id.new_alert_imageview);
        confirmTv = (TextView) view.findViewById(R.id.new_alert_confirm_textview);
        closeTv = (TextView) view.findViewById(R.id.new_alert_close_textview);

        // imageId must be a drawable resource id, since it goes to setImageResource.
        imageView.setImageResource(imageId);
        confirmTv.setText(confirmText);
        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * A null listener is ignored and keeps any earlier one. The dialog is not dismissed on a tap
     * unless the listener calls dismiss itself.
     */
    public void setConfirmListener(View.OnClickListener onClickListener) {
        if (onClickListener != null)
            confirmTv.setOnClickListener(onClickListener);
    }
}

/*
 * Two-button confirmation dialog using dialogTheme. The left button dismisses it by default. The
 * right button runs whatever listener setConfirmListener installs, and setTitle fills the content
 * text.
 */
package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.R;

public class CustomAlertDialog extends Dialog{

    private TextView cancelTv,confirmTv,titleTv;

    public CustomAlertDialog(Context context) {
        super(context, R.style.dialogTheme);
        initViews(context);
        setCancelable(true);
    }

    private void initViews(Context context){
        View view = LayoutInflater.from(context).inflate(
                R.layout.custom_alert_dialog, null);
        cancelTv = (TextView) view.findViewById(R.id.lef_btn);
        confirmTv = (TextView) view.findViewById(R.id.right_btn);
        titleTv = (TextView) view.findViewById(R.id.content_text);

        // Default cancel behaviour; callers can replace it through getCancelBtn.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    /**
     * A null listener is ignored and keeps any earlier one. Nothing here dismisses the dialog, so
     * the listener must call dismiss itself if the dialog should close.
     */
    public void setConfirmListener(View.OnClickListener onClickListener){
        if(onClickListener != null)
            confirmTv.setOnClickListener(onClickListener);
    }

    /**
     * Exposed so callers can relabel the button or swap its dismiss listener.
     */
    public TextView getCancelBtn(){
        return cancelTv;
    }
}

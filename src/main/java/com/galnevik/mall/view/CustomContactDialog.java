/*
 * Dialog that shows one image resource chosen by the caller and closes when its content view is
 * tapped or, since it is cancelable, when the back key is pressed.
 */
package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galnevik.mall.R;

public class CustomContactDialog extends Dialog{

    private ImageView imageView;
    private int imageId;

    /**
     * imageId must be stored before initViews runs, because initViews reads it to set the image.
     */
    public CustomContactDialog(Context context,int imageId) {
        super(context, R.style.dialogTheme);
        this.imageId = imageId;
        initViews(context);
        setCancelable(true);
    }

    private void initViews(Context context){
        View view = LayoutInflater.from(context).inflate(
                R.layout.contact_dialog, null);

        imageView = (ImageView) view.findViewById(R.id.imageview);

        imageView.setImageResource(imageId);
        // A tap on the inflated root closes the dialog; there are no other actions.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

}

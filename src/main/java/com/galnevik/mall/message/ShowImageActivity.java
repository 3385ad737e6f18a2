/*
 * All the work happens in onCreate: the URL is read from the launching intent, handed to
 * TempData.loadImage with stock_list2_image, and one close listener is built for the screen.
 */
package com.galnevik.mall.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;

/**
 * Shows the image at the "url" extra full screen; a tap anywhere closes it.
 */
public class ShowImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        String url = getIntent().getStringExtra("url");

        ImageView imageView = (ImageView) findViewById(R.id.show_image_view);
        TempData.loadImage(this, imageView, url, R.mipmap.stock_list2_image);

        View layout = findViewById(R.id.show_image_layout);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // The same listener goes on the image and on the layout around it, so a tap on either one
        // finishes the activity.
        layout.setOnClickListener(closeListener);
        imageView.setOnClickListener(closeListener);
    }
}

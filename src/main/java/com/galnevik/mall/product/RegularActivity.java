/*
 * Shows one bundled drawable in a subsampling image view, with a loading state around it. Glide's
 * downloadOnly delivers the mipmap resource as a File. The view is then given that file with a
 * starting scale computed by BitmapUtils, and the status view is marked SUCCESS.
 */
package com.galnevik.mall.product;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.utils.BitmapUtils;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.view.LoadDataView;

import java.io.File;

public class RegularActivity extends BaseActivity {
    private LoadDataView loadDataView;
    private SubsamplingScaleImageView imageView;
    private int from;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular);
        // No retry listener is passed for this screen.
        this.loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.layout), null);
        initViews();
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        setTopBackListener();
        setTopTitle("想享奢侈品回收");
        imageView = (SubsamplingScaleImageView) findViewById(R.id.imageview);
        // Zoom is off and the maximum scale is held at 1 until the image arrives. onResourceReady
        // then raises the cap.
        imageView.setZoomEnabled(false);
        imageView.setMaxScale(1.0f);
        loadDataView.changeStatusView(ViewStatus.START);

        Glide.with(this).load(R.mipmap.home_recycle).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File file, GlideAnimation<? super File> glideAnimation) {
                float initImageScale = BitmapUtils.getInitImageScale(RegularActivity.this, file.getAbsolutePath());
                // The cap is the starting scale plus 2: a starting scale of 0.5 allows up to 2.5,
                // which keeps the cap above the starting scale.
                imageView.setMaxScale(2 + initImageScale);
                // The starting state uses the computed scale, a centre point of (0,0) in image
                // coordinates and orientation 0.
                imageView.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(initImageScale, new PointF(0, 0), 0));
                // SUCCESS is set only here, after the image has been handed to the view.
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            }
        });
    }
}

/*
 * A single static helper plays the rote animation once on a given image view. The view becomes
 * visible when the animation starts, and when it ends the view turns invisible and the animation
 * is cleared.
 */
package com.galnevik.mall.product;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.galnevik.mall.R;

/**
 * 拍品相关动画处理
 */
public class ProductAnimaction {
    /**
     * 开启拍品转动动画
     *
     * @param context   上下文
     * @param imageView 指定动画的控件
     */
    public static void loadAnimation(Context context, final ImageView imageView) {
        final Animation mImageViewAnimation = AnimationUtils.loadAnimation(context, R.anim.rote);
        // The linear interpolator and the fixed 1000 ms duration set here replace whatever the
        // rote resource declares.
        mImageViewAnimation.setInterpolator(new LinearInterpolator());

        mImageViewAnimation.setDuration(1000);
        mImageViewAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                imageView.setVisibility(View.VISIBLE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
                // Clearing the finished animation leaves the view ready for the next call to start
                // it again.
                imageView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        imageView.startAnimation(mImageViewAnimation);
    }
}

/*
 * Keeps one shared Gson instance for JSON parsing and wraps Glide image loading into ImageViews.
 * The URL loaders replace the substring "cossh" with "picsh" before loading. They show the given
 * drawable as both placeholder and error image, cache source and transformed images on disk, and
 * load at high priority.
 */
package com.galnevik.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;

public class TempData {
	
	private static Gson gson = null;
	public static Gson getGson() {
		// Built on the first call and reused after that; the response parsing in AsyncHttpUtils
		// goes through this one instance.
		if (gson == null) gson = new Gson();
		return gson;
	}
	
	public static void loadImageToRoundImageview(final Context context, final ImageView imageView, String url,int defaultImg) {
		// A null or empty URL skips the rewrite and reaches Glide as it is, so the placeholder or
		// error drawable is what shows.
		if (!TextUtils.isEmpty(url)) url = url.replace("cossh", "picsh");
		// Loads as a Bitmap; the overridden setResource puts the decoded bitmap straight on the
		// view, with no rounding done in this method.
		Glide.with(context).load(url).asBitmap().error(defaultImg).placeholder(defaultImg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                imageView.setImageBitmap(resource);
            }
        });
	}
	
	public static void loadImage(Context context, ImageView imageView, String url,int defaultImg) {
		if (!TextUtils.isEmpty(url)) url = url.replace("cossh", "picsh");
		Glide.with(context).load(url).error(defaultImg).placeholder(defaultImg).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).into(imageView);
	}
	
	public static void loadImage(Context context, ImageView imageView, int resId,int defaultImg) {
		// Loads a local resource id, center-cropped; no placeholder or error image is set on this
		// path.
		Glide.with(context).load(resId).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.HIGH).into(imageView);
	}
	
}

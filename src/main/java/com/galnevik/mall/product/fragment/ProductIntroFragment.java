/*
 * The image view is found in onCreateView and filled in onActivityCreated, which runs after it, so
 * the field is already set when the argument is read.
 */
package com.galnevik.mall.product.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;

/**
 * 商品介绍: shows the product's detail image, whose URL comes in the argument "url".
 */
public class ProductIntroFragment extends Fragment {

    private ImageView introImg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_intro, container, false);
        introImg = (ImageView) view.findViewById(R.id.intro_imageview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The url stays null when no arguments were given.
        String url = null;
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
        // A null or empty URL skips the loader and sets the stock image directly. It is the same
        // resource that is passed to the loader otherwise.
        if (!TextUtils.isEmpty(url)) {
            TempData.loadImage(getActivity(), introImg, url, R.mipmap.stock_pdp_image);
        } else {
            introImg.setImageResource(R.mipmap.stock_pdp_image);
        }
    }
}

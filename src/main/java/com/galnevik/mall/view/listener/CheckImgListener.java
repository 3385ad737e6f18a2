/*
 * Callback reporting a tapped view together with its SelectPicPopupWindow.ConImg data.
 */
package com.galnevik.mall.view.listener;

import android.view.View;

import com.galnevik.mall.view.SelectPicPopupWindow;

public interface CheckImgListener {
    void onItemClick(View view, SelectPicPopupWindow.ConImg info);
}

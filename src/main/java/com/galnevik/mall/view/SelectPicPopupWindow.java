package com.galnevik.mall.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.view.listener.CheckImgListener;

/**
 * Bottom sheet for choosing an avatar: a row of preset avatars (handed to the CheckImgListener
 * with their ConImg), and take photo / choose from album / cancel, which all go to the caller's
 * click listener (ids btn_take_photo, btn_pick_delete, btn_cancel).
 */
public class SelectPicPopupWindow extends PopupWindow {

    /**
     * A preset avatar: the bundled picture shown at once, and the URL that is saved as the
     * avatar.
     */
    public static class ConImg {
        public int resId;
        public String imgUrl;

        public ConImg(int resId, String imgUrl) {
            this.resId = resId;
            this.imgUrl = imgUrl;
        }
    }

    private static final ConImg[] PRESET_IMGS = {
            new ConImg(R.mipmap.preset_avatar_1, "https://api.mall.example:8443/img/preset_avatar_1.png"),
            new ConImg(R.mipmap.preset_avatar_2, "https://api.mall.example:8443/img/preset_avatar_2.png"),
            new ConImg(R.mipmap.preset_avatar_3, "https://api.mall.example:8443/img/preset_avatar_3.png"),
            new ConImg(R.mipmap.preset_avatar_4, "https://api.mall.example:8443/img/preset_avatar_4.png"),
    };

    private View mMenuView;
    private LinearLayout mPopLayout;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick, final CheckImgListener checkImgListener,
                                String takePhotoText, String pickPhotoText) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_select_pic, null);
        mPopLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

        TextView takePhotoBtn = (TextView) mMenuView.findViewById(R.id.btn_take_photo);
        TextView pickPhotoBtn = (TextView) mMenuView.findViewById(R.id.btn_pick_delete);
        TextView cancelBtn = (TextView) mMenuView.findViewById(R.id.btn_cancel);
        takePhotoBtn.setText(takePhotoText);
        pickPhotoBtn.setText(pickPhotoText);
        takePhotoBtn.setOnClickListener(itemsOnClick);
        pickPhotoBtn.setOnClickListener(itemsOnClick);
        cancelBtn.setOnClickListener(itemsOnClick);

        // One image per preset, in the row above the buttons.
        LinearLayout presetLayout = (LinearLayout) mMenuView.findViewById(R.id.preset_img_layout);
        int size = context.getResources().getDimensionPixelSize(R.dimen.select_pic_preset_size);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.default_margin_10);
        for (final ConImg conImg : PRESET_IMGS) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(conImg.resId);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkImgListener != null) {
                        checkImgListener.onItemClick(v, conImg);
                    }
                }
            });
            presetLayout.addView(imageView);
        }

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x44000000));
        this.setAnimationStyle(R.style.SelectPicPopupAnimation);

        // A tap above the sheet (the dimmed area) closes it.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mPopLayout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        hiddenPopupWindow();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Closes the sheet; the window animation slides it out.
     */
    public void hiddenPopupWindow() {
        dismiss();
    }
}

/*
 * Dialog shown after a redemption succeeds. It loads the coupon image from the given URL, and its
 * confirm button closes the dialog and broadcasts three tagged events on the default EventBus,
 * each with an empty string payload. Subscribers elsewhere react to those tags.
 */
package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;

import org.simple.eventbus.EventBus;

/**
 * 兑换成功dialog
 */
public class ExchangeCouponDialog extends Dialog{

	private TextView confirmTv;
	private String imgUrl;
	private ImageView couponImg;

	public ExchangeCouponDialog(Context context,String imgUrl) {
		super(context, R.style.dialogTheme);
		this.imgUrl = imgUrl;
		initViews(context);
		setCancelable(true);
	}

	private void initViews(final Context context){
		View view = LayoutInflater.from(context).inflate(
				R.layout.exchange_success_dialog, null);
		confirmTv = (TextView)view.findViewById(R.id.confirm_btn);
		couponImg = (ImageView)view.findViewById(R.id.coupon_imageview);

		confirmTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Subscribers match on the tag together with the String type, so each tag string
				// must stay identical to the one its receiver registers.
				dismiss();
				//通知关闭兑换码页面
				EventBus.getDefault().post("","com.mall.close.exchange_coupon");
				//切换到未使用tab
				EventBus.getDefault().post("","check_unused");
				//刷新优惠券列表
				EventBus.getDefault().post("","refresh_coupon_list");
			}
		});

		// Loads the image through TempData and passes stock_image as the fallback resource.
		TempData.loadImage(context,couponImg,imgUrl, R.mipmap.stock_image);
		setContentView(view);
	}

}

/*
 * Customer service dialog with three contact icons. Tapping the email or WeChat icon copies a
 * fixed string to the clipboard, shows a toast once the copy is read back, and closes the dialog.
 * The phone icon runs only the listener that setCallPhone installs. A tap elsewhere on the content
 * also closes the dialog.
 */
package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galnevik.mall.R;
import com.galnevik.mall.utils.ToastUtils;

/**
 * 顾客服务dialog
 */
public class CustomerServiceDialog extends Dialog{

	private ImageView phoneImg,emailImg,weixinImg;
	/**
	 * Uses the older android.text clipboard API. It is fetched in the constructor before initViews
	 * wires the listeners that use it.
	 */
	private ClipboardManager cm;
	private String email = "service@shop.example";
	private String weixinCode = "shop_service_account";
	private Context context;

	public CustomerServiceDialog(Context context) {
		super(context, R.style.dialogTheme);

		cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		this.context = context;
		initViews(context);
		setCancelable(true);
	}

	private void initViews(final Context context){
		View view = LayoutInflater.from(context).inflate(
				R.layout.customer_service_dialog, null);

		phoneImg = (ImageView) view.findViewById(R.id.phone_img);
		emailImg = (ImageView) view.findViewById(R.id.email_img);
		weixinImg= (ImageView)view.findViewById(R.id.weixin_img);

		emailImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cm.setText(email);
				// Reads the clipboard back and shows the toast only if it now holds the email; the
				// dialog closes either way.
				if(!TextUtils.isEmpty(cm.getText()) && cm.getText().equals(email))
					ToastUtils.showLongToast(context, "邮箱地址已复制到粘贴板");
				dismiss();
			}
		});

		weixinImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cm.setText(weixinCode);
				if(!TextUtils.isEmpty(cm.getText()) && cm.getText().equals(weixinCode))
					ToastUtils.showLongToast(context, "微信号已复制到粘贴板");
				dismiss();
			}
		});

		// A tap anywhere on the root, outside the icons, closes the dialog.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
	}

	/**
	 * A null listener is ignored, and without one the phone icon does nothing. The given listener
	 * must dismiss the dialog itself if the dialog should close.
	 */
	public void setCallPhone(View.OnClickListener onClickListener){
		if(onClickListener != null)
			phoneImg.setOnClickListener(onClickListener);
	}
}

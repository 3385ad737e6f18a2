/*
 * Offers an app update through a confirmation dialog, reached through a lazily created shared
 * instance. When the user confirms, the download is handed off to AppDownService.
 */
package com.galnevik.mall.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galnevik.mall.AppDownService;
import com.galnevik.mall.view.CustomAlertDialog;

public class StartAppUtil {
	private static StartAppUtil mStartAppUtil = null;
	private StartAppUtil(){}
	public static StartAppUtil getInstance(){
		// The instance is checked once without the lock and again inside it, so it is created on
		// first use and later calls skip synchronization.
		if(mStartAppUtil == null){
			synchronized (StartAppUtil.class) {
				if(mStartAppUtil == null){
					mStartAppUtil = new StartAppUtil();
				}
			}
		}
		return mStartAppUtil;
	}
	
	public void startApp(final Context context, final String appName, final String appURL){
		final CustomAlertDialog updateDialog = new CustomAlertDialog(context);
    	updateDialog.setTitle("有新版本可以更新!");
    	updateDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The download service is started before the dialog is dismissed, using the name
				// and URL captured when startApp was called.
				downApk(context,appName, appURL);
				updateDialog.dismiss();
			}
		});
    	updateDialog.show();
    }
	
	private void downApk(Context context, String appName, String url) {
		// 开启下载服务
		Intent intent = new Intent(context, AppDownService.class);
		// The name and URL reach the service as the extras "name" and "url"; each confirm tap
		// starts the service once and shows a toast.
		intent.putExtra("name", appName);
		intent.putExtra("url", url);
		context.startService(intent);
		ToastUtils.showLongToast(context, "开始下载, 可至通知栏查看进度...");
	}
}

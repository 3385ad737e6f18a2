/*
 * Bottom share sheet built on PopupWindow. The constructor inflates dialog_share and wires both
 * share images and the cancel text to one caller-supplied click listener, which must tell the
 * clicks apart by view id. Showing slides the content in from the bottom while a ValueAnimator
 * fades the backdrop alpha from 0 to 180. hiddenPopupWindow plays the reverse and calls dismiss
 * only once the slide-out has ended. A tap released above pop_layout triggers the same animated
 * hide.
 */
package com.galnevik.mall.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnevik.mall.R;

public class SharePopupWindow extends PopupWindow {

	private Context context;
	private View mMenuView;
	private TextView cancleTv;
	private LinearLayout mPopLayout;
	private ImageView weixinImg,weixinFriendImg;
	private View.OnClickListener itemsOnClick;

	/**
	 * The views are looked up before initView runs, because initView attaches the listener to
	 * them. The activity is kept as context for loading the slide animations later.
	 */
	public SharePopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.dialog_share, null);
		
		this.context = activity;
		this.itemsOnClick = itemsOnClick;
		weixinImg = (ImageView)mMenuView.findViewById(R.id.weixin_share_img);
		weixinFriendImg = (ImageView)mMenuView.findViewById(R.id.weixin_friend_share_img);
		cancleTv = (TextView) mMenuView.findViewById(R.id.btn_cancel);
		initView();
	}

	private void initView() {
		mPopLayout = (LinearLayout)mMenuView.findViewById(R.id.pop_layout);
		weixinImg.setOnClickListener(itemsOnClick);
		weixinFriendImg.setOnClickListener(itemsOnClick);
		cancleTv.setOnClickListener(itemsOnClick);

		// SharePopupWindow 的 View
		this.setContentView(mMenuView);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置PopupWindow 的宽度高度
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);// 设置PopupWindow 可获得焦点

		this.setAnimationStyle(R.style.AppTheme);

		// Translucent black backdrop. setAnimation rewrites its alpha on every frame, so once
		// shown it sits at 180 of 255 rather than at the colour's own alpha.
		ColorDrawable dw = new ColorDrawable(0x44000000);
		this.setBackgroundDrawable(dw);

		// 点击弹出框上方区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The release point is compared with the top edge of pop_layout. For example, with
				// a top of 600, a release at y=400 lies above the sheet and hides it, while one at
				// 700 does nothing.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height)
						hiddenPopupWindow();
				}
				// Returning true consumes every touch on the root view, including ACTION_DOWN.
				// Without that, the later ACTION_UP that this check relies on would not arrive.
				return true;
			}
		});

	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		mMenuView.clearAnimation();

		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_bottom);
		mMenuView.startAnimation(animation);
		setAnimation(0, 180);
		super.showAtLocation(parent, gravity, x, y);
	}

	public void hiddenPopupWindow() {
		mMenuView.clearAnimation();
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide_out_to_bottom);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// dismiss waits until the slide-out finishes. Dismissing straight away would
				// remove the view before the animation could play.
				dismiss();

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mMenuView.startAnimation(animation);
		setAnimation(180, 0);
	}

	// 背景透明度渐变
	private void setAnimation(int start, int end) {
		mPopLayout.clearAnimation();
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(300).start();
		animator.setTarget(mPopLayout);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// getBackground is the ColorDrawable set in initView. Each frame sets its alpha to
				// the animated int, so about halfway through a 0 to 180 show it is near 90.
				getBackground().setAlpha((Integer) animation.getAnimatedValue());
			}
		});
	}
}

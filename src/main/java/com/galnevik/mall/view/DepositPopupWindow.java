/*
 * Bottom popup for paying a deposit. It shows the caller's amount, and tapping the Alipay or
 * WeChat Pay row switches the check icons and the selected pay type. The pay button reports that
 * type to a BuyListener and closes the popup. Window setup, tap-outside closing and the
 * slide-plus-fade animations work as in AddMoneyPopupWindow, and hiding calls dismiss only after
 * the slide-out ends.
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

/**
 * 保证金支付的pop
 */
public class DepositPopupWindow extends PopupWindow{

    private Context context;
    private View mMenuView;
    private TextView textView,buyBtn;
    private LinearLayout mPopLayout,alipayLayout,weixinPayLayout;
    private ImageView alipayCheckImg, weixinPayCheckImg;
    // 0：支付宝，1：微信支付
    private int checkPayType = 0;

    /**
     * money is shown as given after a ¥ sign, with no formatting; the pay type is Alipay (0) until
     * a row is tapped.
     */
    public DepositPopupWindow(Activity context,final BuyListener buyListener, String money){
        super(context);
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.deposit_dialog, null);

        alipayLayout = (LinearLayout)mMenuView.findViewById(R.id.alipay_layout);
        weixinPayLayout = (LinearLayout)mMenuView.findViewById(R.id.weixinpay_layout);
        alipayCheckImg = (ImageView)mMenuView.findViewById(R.id.alipay_check_img);
        weixinPayCheckImg = (ImageView)mMenuView.findViewById(R.id.weixinpay_check_img);
        textView = (TextView)mMenuView.findViewById(R.id.money_textview);
        buyBtn = (TextView)mMenuView.findViewById(R.id.pay_btn);


        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons are set on each tap, so only the chosen row looks checked and it
                // matches checkPayType.
                alipayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                checkPayType = 0;
            }
        });
        weixinPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipayCheckImg.setImageResource(R.mipmap.check_box_normal_icon);
                weixinPayCheckImg.setImageResource(R.mipmap.check_box_click_icon);
                checkPayType = 1;
            }
        });

        buyBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With a null listener the button neither reports nor dismisses, so the popup
                // stays open.
                if(buyListener != null) {
                    buyListener.buy(checkPayType);
                    dismiss();
                }
            }
        });

        textView.setText("¥" + money);

        initView();
    }

    private void initView(){

        mPopLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AppTheme);
        // Semi-transparent black backdrop whose alpha setAnimation overwrites during show and
        // hide.
        ColorDrawable dw = new ColorDrawable(0x44000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A release above the top edge of the content layout starts the animated slide-out
                // instead of an immediate dismiss; every touch on the root is consumed.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < height){
                        hiddenPopupWindow();
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mMenuView.clearAnimation();
        mMenuView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
        // Backdrop alpha rises from 0 to 180 of 255 over 300 ms while the content slides up.
        setAnimation(0, 180);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void hiddenPopupWindow(){
        mMenuView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mMenuView.startAnimation(animation);
        // Fades the backdrop from 180 back to 0 in step with the slide-out, whose end listener
        // performs the dismiss.
        setAnimation(180, 0);
    }

    /**
     * Drives the backdrop drawable's alpha between the two int values; the Integer cast in the
     * listener holds because ofInt is used.
     */
    private void setAnimation(int start, int end) {
        mPopLayout.clearAnimation();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300).start();
        animator.setTarget(mPopLayout);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                DepositPopupWindow.this.getBackground().setAlpha((Integer)animation.getAnimatedValue());
            }
        });

    }

    /**
     * payType follows checkPayType: 0 for Alipay, 1 for WeChat Pay.
     */
    public interface BuyListener{
        void buy(int payType);
    }
}

/*
 * Bottom popup for raising a bid. It starts from the current amount, and the plus and minus
 * buttons move the bid by a fixed step. The confirm button passes the rounded new amount to an
 * AddMoneyListener and closes the popup, but only once the bid differs from the start. The
 * constructor inflates the layout and wires the buttons, then initView sets up the window, its
 * dimmed backdrop and tap-outside closing. showAtLocation and hiddenPopupWindow pair a slide of
 * the content with a fade of the backdrop through setAnimation, and hiding dismisses only when the
 * slide-out ends.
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
import com.galnevik.mall.utils.NumberUtils;

public class AddMoneyPopupWindow extends PopupWindow{

    private TextView buyTv;
    private View mMenuView;
    private Context context;
    private LinearLayout mPopLayout;
    private TextView currentMoneyTv;
    private TextView addTv,reduceTv,addTotalTv;
    /**
     * Bid shown on the confirm button; it starts at the current amount and moves by addMoneyCount
     * on each tap.
     */
    private double money;
    private double addMoneyCount;
    private ImageView weixinImg,weixinFriendImg;
    /**
     * Amount added on top of the current amount so far; it starts at 0 and the minus button clamps
     * it back to 0.
     */
    private double total;

    /**
     * currentMoney is both the starting bid and the floor that the minus button resets to;
     * addMoneyCount is the step per tap and is shown on both buttons.
     */
    public AddMoneyPopupWindow(final Activity context, final double currentMoney, final double addMoneyCount, final AddMoneyListener addmoneyListenr){
        super(context);
        this.context = context;
        this.addMoneyCount = addMoneyCount;

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.add_money_dialog, null);

        currentMoneyTv = (TextView)mMenuView.findViewById(R.id.current_money_tv);
        currentMoneyTv.setText("¥" + NumberUtils.formatDouble(currentMoney));

        addTv = (TextView)mMenuView.findViewById(R.id.add_tv);
        reduceTv = (TextView)mMenuView.findViewById(R.id.reduce_tv);
        buyTv = (TextView)mMenuView.findViewById(R.id.buy_textview);
        addTotalTv = (TextView)mMenuView.findViewById(R.id.add_total_tv);

        money = currentMoney;
        reduceTv.setText("-" + NumberUtils.formatDouble(addMoneyCount));
        addTv.setText("+" + NumberUtils.formatDouble(addMoneyCount));
        addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total += addMoneyCount;
                money += addMoneyCount;
                addTotalTv.setText("¥ " + NumberUtils.roundToString(total));
                buyTv.setText("确定出价( ¥ " + NumberUtils.roundToString(money) + " )");
            }
        });

        reduceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                total -= addMoneyCount;
                money -= addMoneyCount;

                // Reaching zero or below resets both values, so the bid never drops under the
                // current amount. Example with current 100 and step 10: plus gives total 10 and
                // money 110; minus gives total 0 and resets money to 100; another minus gives
                // total -10, which resets to total 0 and money 100 with the plain label.
                if(total <= 0){
                    total = 0;
                    money = currentMoney;
                    buyTv.setText("确定出价");
                }else {
                    buyTv.setText("确定出价( ¥ " + NumberUtils.roundToString(money) + " )");
                }

                addTotalTv.setText("¥" + NumberUtils.roundToString(total));
            }
        });

        buyTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Any reset in the minus handler assigns currentMoney back directly, and this
                // exact comparison relies on that.
                if(money != currentMoney) {
                    if(addmoneyListenr != null)
                        addmoneyListenr.addMoneyResult(Double.parseDouble(NumberUtils.roundToString(money)));
                    dismiss();
                }
            }
        });

        initView();
    }

    private void initView(){

        mPopLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AppTheme);
        // Semi-transparent black backdrop; setAnimation later overwrites its alpha.
        ColorDrawable dw = new ColorDrawable(0x44000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // Top edge of the content layout in root-view coordinates. A touch released above
                // it, in the dimmed area, slides the popup away. Returning true consumes every
                // touch on the root.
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
        // Fades the backdrop alpha from 0 up to 180 of 255 while the content slides in.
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
        // The reverse fade, 180 down to 0, runs alongside the slide-out; dismiss waits for the
        // slide's end listener.
        setAnimation(180, 0);
    }

    /**
     * Animates the alpha of the popup's background drawable between start and end over 300 ms,
     * using int values in the 0–255 alpha range; the Integer cast in the listener holds because
     * ofInt is used.
     */
    private void setAnimation(int start, int end) {
        mPopLayout.clearAnimation();
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300).start();
        animator.setTarget(mPopLayout);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AddMoneyPopupWindow.this.getBackground().setAlpha((Integer)animation.getAnimatedValue());
            }
        });

    }

    /**
     * Receives the confirmed bid, as rounded by NumberUtils.roundToString.
     */
    public interface AddMoneyListener{
        void addMoneyResult(double money);
    }
}

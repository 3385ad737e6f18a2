/*
 * Shows payment records under two toggles, deposits and payments. Each toggle hosts its own
 * PayRecordFragment, which is created on first use and then reused. MallUtils.switchFragment swaps
 * them in R.id.container, and the result is tracked in currentFragment. On creation the deposit
 * toggle is selected and the deposit total is fetched from the server and shown with separators.
 */
package com.galnevik.mall.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.my.fragment.PayRecordFragment;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

/**
 * The activity is its own click listener, so both toggle layouts share onClick.
 */
public class PayRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView depositTv;
    private TextView payTv;
    private ImageView depositImg;
    private LinearLayout depositLayout;
    private LinearLayout payLayout;
    private ImageView payImg;
    private Fragment currentFragment;
    private Fragment depositFragment;
    private Fragment payRecordFragment;
    //保证金总额tv
    private TextView moneyTv;
    //保证金状态tv
    private TextView moneyTypeTv;


    //0为保证金，1为支付
    private  int checkItem = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        initViews();
        initListener();
        // changeCheck needs the views found in initViews, so it runs after them. It moves
        // checkItem from -1 to 0.
        changeCheck(0);
        getPaymentCount();

    }

    /**
     * With no call to super, neither view nor fragment state is saved. A recreated activity
     * therefore builds fresh fragments through changeCheck(0) instead of restoring the old ones.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //取消Activity数据缓存
    }

    private void initViews(){
        setTopTitle("支付记录");
        // The header background is made transparent and its title white, for the screen's coloured
        // top area.
        findViewById(R.id.temprelativelayout).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((TextView)findViewById(R.id.title_textview)).setTextColor(getResources().getColor(R.color.white));
        moneyTv = (TextView) findViewById(R.id.money_textview);
        moneyTypeTv = (TextView) findViewById(R.id.money_type_textview);
        depositImg = (ImageView) findViewById(R.id.deposit_imageview);
        depositLayout = (LinearLayout) findViewById(R.id.deposit_layout);
        depositTv = (TextView) findViewById(R.id.deposit_textview);
        payImg = (ImageView) findViewById(R.id.pay_record_imageview);
        payLayout = (LinearLayout) findViewById(R.id.pay_record_layout);
        payTv = (TextView) findViewById(R.id.pay_record_textview);
    }

    private void initListener(){
        depositLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    /**
     * Dims both toggles and hides both indicators; changeCheck then highlights only the chosen
     * one.
     */
    private void clearCheck(){
        int color = getResources().getColor(R.color.color_80ffffff);
        depositTv.setTextColor(color);
        depositImg.setVisibility(View.INVISIBLE);
        payTv.setTextColor(color);
        payImg.setVisibility(View.INVISIBLE);
    }


    private void getPaymentCount(){
        // failure and loginInvalid do nothing, so moneyTv keeps its layout text when the request
        // does not succeed.
        AsyncHttpUtils.getData(this, "https://api.mall-app.example:8443/api/v1/client/payment/deposit_total", null, new BaseRequestCallback() {
            @Override
            public void failure(String msg) {

            }

            @Override
            public void success(String object) {
                Total total = null;
                // Malformed JSON leaves total null, and the label is left unchanged.
                try {
                    total = TempData.getGson().fromJson(object, Total.class);
                }catch (JsonSyntaxException e){

                }
                if (total != null){
                    moneyTv.setText("¥ " + NumberUtils.addSeparator(total.total));
                }
            }

            @Override
            public void loginInvalid(String msg) {

            }
        }, true);
    }

    private void changeCheck(int position){
        // Taps on the toggle that is already selected are ignored. The -1 check lets the first
        // call through.
        if (checkItem != -1){
            if (checkItem == position){
                return;
            }
        }
        checkItem = position;
        clearCheck();
        int color = getResources().getColor(R.color.white);
        Bundle bundle = null;
        switch (position){
            case 0:
                depositTv.setTextColor(color);
                depositImg.setVisibility(View.VISIBLE);

                // Created once with tag 100 and kept in a field, so later switches reuse the same
                // instance.
                if (depositFragment == null){
                    depositFragment = new PayRecordFragment();
                    bundle = new Bundle();
                    //100为保证金，200为支付记录
                    bundle.putInt("tag", 100);
                    depositFragment.setArguments(bundle);
                }
                // switchFragment receives the fragment shown now and the target, and its return
                // value becomes the new currentFragment.
                currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, depositFragment);
                break;
            case 1:
                payTv.setTextColor(color);
                payImg.setVisibility(View.VISIBLE);

                // Created once with tag 200, the payment-record counterpart of depositFragment.
                if (payRecordFragment == null){
                    payRecordFragment = new PayRecordFragment();
                    bundle = new Bundle();
                    //100为保证金，200为支付记录
                    bundle.putInt("tag", 200);
                    payRecordFragment.setArguments(bundle);
                }
                currentFragment = MallUtils.switchFragment(this, R.id.container, currentFragment, payRecordFragment);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.deposit_layout:
                changeCheck(0);
                break;
            case R.id.pay_record_layout:
                changeCheck(1);
                // Any other clicked id falls through both cases and changes nothing.
                break;
        }
    }


    /**
     * Gson target for the deposit-total response; only its "total" number is read.
     */
    class Total{
        public double total;
    }
}

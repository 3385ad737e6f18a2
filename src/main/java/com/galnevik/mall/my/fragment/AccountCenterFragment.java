/*
 * Account center page that shows the user's avatar and nickname from stored preferences, with one
 * row for each account screen. onCreateView inflates the layout and keeps the views.
 * onActivityCreated attaches the click listeners. onResume reloads the avatar and name each time
 * the page returns, so changes made on other screens appear without rebuilding the fragment. Each
 * row's listener opens its matching activity.
 */
package com.galnevik.mall.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.coupon.MyCouponActivity;
import com.galnevik.mall.my.AccountInfoActivity;
import com.galnevik.mall.my.AddressListActivity;
import com.galnevik.mall.my.AdvinceActivity;
import com.galnevik.mall.my.MyOrderActivity;
import com.galnevik.mall.my.MySaleActivity;
import com.galnevik.mall.my.OtherActivity;
import com.galnevik.mall.my.PayRecordActivity;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;

/**
 * 我的界面
 */

public class AccountCenterFragment extends BaseFragment {

    private ImageView headImg;
    private TextView nameTv;
    private LinearLayout saleAllLayout;
    private LinearLayout orderLayout;
    private LinearLayout payRecordLayout;
    private LinearLayout accountInfoLayout;
    private LinearLayout addressLayout;
    private LinearLayout advinceLayout;
    private LinearLayout otherLayout;
    private LinearLayout couponLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_account_center, container, false);

        headImg = (ImageView) view.findViewById(R.id.user_head_img);
        nameTv = (TextView) view.findViewById(R.id.name_textview);
        saleAllLayout = (LinearLayout) view.findViewById(R.id.my_sale_all_layout);
        orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);
        payRecordLayout = (LinearLayout) view.findViewById(R.id.pay_record_layout);
        accountInfoLayout = (LinearLayout) view.findViewById(R.id.account_info_layout);
        addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        advinceLayout = (LinearLayout) view.findViewById(R.id.advince_layout);
        otherLayout = (LinearLayout) view.findViewById(R.id.other_layout);
        couponLayout = (LinearLayout) view.findViewById(R.id.coupon_layout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has filled the view fields they use.
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resize query asking for a 101 by 101 image is appended to the stored avatar address.
        // R.mipmap.user_default_img is passed as the fallback image.
        TempData.loadImageToRoundImageview(getActivity(), headImg, PreferenceUtils.getPrefString(getActivity(), "account_head_img", "") + "?imageView2/0/w/101/h/101", R.mipmap.user_default_img);
        // Shows blank text when no nickname is stored.
        nameTv.setText(PreferenceUtils.getPrefString(getActivity(), "account_nick_name", ""));
    }

    private void initListener() {
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Each row's handler checks getActivity() first, so a tap arriving after the fragment has
        // detached does not start an activity without a host.
        saleAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Started without a "flag" extra, so MySaleActivity uses the title "所有拍卖" and
                    // opens its first tab.
                    startActivity(new Intent(getActivity(), MySaleActivity.class));
                }
            }
        });

        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                }
            }
        });

        payRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // PayRecordActivity opens on the deposit toggle and loads the deposit total
                    // itself.
                    startActivity(new Intent(getActivity(), PayRecordActivity.class));
                }
            }
        });

        accountInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Returning from this screen triggers onResume, which reloads the avatar and
                    // nickname.
                    startActivity(new Intent(getActivity(), AccountInfoActivity.class));
                }
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), AddressListActivity.class));
                }
            }
        });

        advinceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), AdvinceActivity.class));
                }
            }
        });

        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // OtherActivity holds the version label, the about-us page and logout.
                    startActivity(new Intent(getActivity(), OtherActivity.class));
                }
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    // Opens the coupon list, the last row wired here.
                    startActivity(new Intent(getActivity(), MyCouponActivity.class));
                }
            }
        });
    }

}

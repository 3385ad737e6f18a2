/*
 * Views are found in onCreateView, and the rows are built in onActivityCreated once the layout
 * exists. Each pass starts from an empty rule layout. It then either shows the empty text, or
 * hides it and adds one inflated row per entry.
 */
package com.galnevik.mall.product.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;

import java.util.List;

/**
 * 拍品规则: lists the name and value pairs passed in the argument "data" (the campaign's
 * productInfos), one row each.
 */
public class ProductRuleFragment extends Fragment {

    private LinearLayout ruleLayout;
    private TextView emptyTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_rule, container, false);
        ruleLayout = (LinearLayout) view.findViewById(R.id.rule_layout);
        emptyTv = (TextView) view.findViewById(R.id.rule_empty_textview);
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<ProductDetailsProtocol.ProductInfo> list = null;
        if (getArguments() != null) {
            // A value that is not a List fails this cast with ClassCastException, and an absent
            // key gives null.
            list = (List<ProductDetailsProtocol.ProductInfo>) getArguments().getSerializable("data");
        }
        // The layout is cleared first, so building the rows again does not duplicate them.
        ruleLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        emptyTv.setVisibility(View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ProductDetailsProtocol.ProductInfo info : list) {
            // Null entries get no row, so three entries with one null give two rows. A list of
            // only nulls leaves the layout empty with the empty text hidden.
            if (info == null) {
                continue;
            }
            // Inflating against ruleLayout without attaching gives the row that parent's layout
            // params before addView.
            View row = inflater.inflate(R.layout.item_product_rule, ruleLayout, false);
            ((TextView) row.findViewById(R.id.rule_name_textview)).setText(info.name);
            ((TextView) row.findViewById(R.id.rule_value_textview)).setText(info.value);
            ruleLayout.addView(row);
        }
    }
}

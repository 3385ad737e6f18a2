/*
 * Lets the user pick a coupon valid for one campaign and hands it back to the screen that started
 * this one. On creation it reads the campaign id from the intent and the user id from preferences.
 * It serialises both into a JSON body and sends it through ValidCouponPresenter to the
 * valid-coupon endpoint. The ValidCouponListView callbacks parse the reply into the adapter's list
 * and set the load view's status. Tapping an item finishes with RESULT_OK carrying that coupon's
 * price effect and id.
 */
package com.galnevik.mall.coupon;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.CouponListAdapter;
import com.galnevik.mall.contacts.MallPreference;
import com.galnevik.mall.contacts.RequestHttpURL;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.ValidCouponPresenter;
import com.galnevik.mall.presenter.view.ValidCouponListView;
import com.galnevik.mall.protocol.request.ValidCouponProtocol;
import com.galnevik.mall.protocol.response.CouponProtocol;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements ValidCouponListView {

    private RecyclerView recyclerView;
    private List<CouponProtocol> list;
    private CouponListAdapter couponListAdapter;
    private LoadDataView loadDataView;
    private ValidCouponPresenter validCouponPresenter;
    private String userId;
    private String campaignId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        campaignId = getIntent().getStringExtra("campaignId");
        // Empty string when no user id is stored; the empty value is still sent in the request
        // body.
        userId = PreferenceUtils.getPrefString(getApplicationContext(), MallPreference.ACCOUNT_USER_ID, "");
        initViews();
        // The retry listener runs the same fetch as the first load.
        loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.content_layout), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCouponList();
            }
        });
        loadDataView.getEmptyTv().setText("您还没有优惠券");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.ticket_empty_icon);
        loadDataView.getEmptyTagTv().setText("");
        getCouponList();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("优惠券");
        recyclerView = (RecyclerView) findViewById(R.id.coupon_reccyclerview);
        list = new ArrayList<>();
        // Category is fixed at 100 here, matching the value CouponFragment falls back to when its
        // argument is missing.
        couponListAdapter = new CouponListAdapter(this, list, 100);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(couponListAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(margin, 0, margin, margin);
            }
        });
        couponListAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list directly, so the list must match what the adapter
                // shows. A null entry, such as one from a JSON null, is ignored and the screen
                // stays open.
                CouponProtocol couponProtocol = list.get(position);
                if (couponProtocol != null) {
                    Intent intent = new Intent();
                    // The caller reads the extras "price" and "couponId", with the types of the
                    // protocol fields.
                    intent.putExtra("price", couponProtocol.priceEffect);
                    intent.putExtra("couponId", couponProtocol._id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void getCouponList() {
        if (validCouponPresenter == null) {
            validCouponPresenter = new ValidCouponPresenter(this);
        }
        ValidCouponProtocol validCouponProtocol = new ValidCouponProtocol();
        validCouponProtocol.campaignId = campaignId;
        validCouponProtocol.userId = userId;
        // Stays null if the entity cannot be built. In that case no request is sent and the view
        // keeps its current state.
        StringEntity stringEntity = null;
        String s = TempData.getGson().toJson(validCouponProtocol);
        try {
            stringEntity = new StringEntity(s, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (stringEntity != null) {
            loadDataView.changeStatusView(ViewStatus.START);
            validCouponPresenter.getValidCoupon(this, RequestHttpURL.VALID_COUPON_LIST_URL, stringEntity);
        }
    }

    @Override
    public void loginInvalid(String message) {
        // Unlike CouponFragment, the server's message is not passed on.
        showLoginOther();
    }

    @Override
    public void getValidCouponListSuccess(String content) {
        List<CouponProtocol> datas = null;
        try {
            datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<CouponProtocol>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // An unparsable body is a failure, not an empty list.
            loadDataView.changeStatusView(ViewStatus.FAILURE);
            return;
        }

        // Results are appended without clearing the list first, so each successful fetch adds to
        // the items already there.
        if (datas != null && datas.size() > 0) {
            list.addAll(datas);
            couponListAdapter.notifyDataSetChanged();
        }
        // A null or empty array with nothing listed yet shows the empty view.
        if (list.size() > 0) {
            loadDataView.changeStatusView(ViewStatus.SUCCESS);
        } else {
            loadDataView.changeStatusView(ViewStatus.EMPTY);
        }
    }

    @Override
    public void getValidCouponListFailure(String msg) {
        // The message is dropped; the failure view's retry listener calls getCouponList again.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }
}

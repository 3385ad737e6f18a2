/*
 * Shows campaign products in a two-column grid, loaded in steps through ProductListPresenter, with
 * pull-to-refresh and load-more from SmoothRefreshLayout. getAllProduct builds the request URL
 * from limit, sets the loading state and passes the activity itself as the ProductListView, so
 * results come back through getListSuccess, getListFailure or loginInvalid. On success the parsed
 * items are appended to list, the same list the adapter renders, and load-more stays enabled only
 * after a full page of 10. A refresh resets limit and list, a load-more raises limit by 10, and
 * tapping an item opens GoodsDetailsActivity.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.GoodsAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.ProductListPresenter;
import com.galnevik.mall.presenter.view.ProductListView;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

public class AllProductActivity extends BaseActivity implements ProductListView {
    private RecyclerView recyclerView;
    private GoodsAdapter goodsAdapter;

    private SmoothRefreshLayout smoothRefreshLayout;
    private ClassicFooter mClassicFooter;
    /**
     * Sent as page_index: 0 for the first request, then 10, 20 and so on after each load-more.
     */
    private int limit = 0;
    /**
     * Runs the delayed reload after a pull; onDestroy clears its queue so a pending reload cannot
     * run afterwards.
     */
    private Handler mHandler = new Handler();
    private ProductListPresenter productListPresenter;

    /**
     * The same instance is handed to GoodsAdapter, so every change to it must be followed by
     * notifyDataSetChanged; item clicks index into it by position.
     */
    private List<HomePageProtocol.CampaignsBean> list = new ArrayList<>();

    private LoadDataView loadDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initLoadDataView, which needs smoothRefreshLayout, and
        // loadDataView must exist before getAllProduct, which sets its status.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_product);
        initViews();

        loadDataView = MallUtils.initLoadDataView(this, smoothRefreshLayout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry from the failure view reloads with the current limit.
                getAllProduct();
            }
        });
        loadDataView.getEmptyTv().setText("暂无筛选结果");
        loadDataView.getEmptyTagTv().setText("可以去看看其他商品");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.my_order_empty_icon);


        getAllProduct();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("所有商品");

        smoothRefreshLayout = findViewById(R.id.refrush_layout);
        recyclerView = findViewById(R.id.product_recyclerview);

        mClassicFooter = new ClassicFooter(this);
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(this));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        // Load-more starts enabled; getListSuccess turns it off and back on depending on each page
        // size.
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        smoothRefreshLayout.setDisableLoadMore(false);

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        // The span count of 2 matches the 2 passed to GridItemDecoration.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));

        goodsAdapter = new GoodsAdapter(this, list);
        goodsAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(goodsAdapter);

        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // Waits 1000 ms before reloading.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            // A refresh restarts at page_index 0 and empties the list first, so
                            // the new first page replaces the old content instead of being
                            // appended to it.
                            limit = 0;
                            list.clear();
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            // A load-more moves to the next step, for example 10 to 20.
                            limit = limit + 10;
                        }
                        getAllProduct();
                    }
                }, 1000);
            }
        });


        goodsAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Assumes adapter positions line up one-to-one with list.
                HomePageProtocol.CampaignsBean campaignsBean = list.get(position);
                if (campaignsBean != null) {
                    Intent toGoodsDetailIntent = new Intent(AllProductActivity.this, GoodsDetailsActivity.class);
                    toGoodsDetailIntent.putExtra("compaignId", campaignsBean._id);
                    startActivity(toGoodsDetailIntent);
                }
            }
        });

    }


    /**
     * 商品列表
     */
    private void getAllProduct() {
        if (productListPresenter == null)
            productListPresenter = new ProductListPresenter(this);
        loadDataView.changeStatusView(ViewStatus.START);
        // Only page_index varies. For example, after two load-mores this sends page_index=20 with
        // status=200 and category=100.
        productListPresenter.getProductList(this, "https://api.shop.example:8443/api/v1/client/campaign?page_index=" + limit + "&status=200&category=100", true);
    }

    @Override
    public void loginInvalid(String msg) {
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther();
    }


    @Override
    public void getListSuccess(String msg) {
        // Stops the refresh or load-more indicator whatever the parse outcome.
        smoothRefreshLayout.refreshComplete();
        List<HomePageProtocol.CampaignsBean> datas = null;
        try {
            // A parse error leaves datas null, and it is handled like an empty page.
            datas = TempData.getGson().fromJson(msg, new TypeToken<ArrayList<HomePageProtocol.CampaignsBean>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Load-more is disabled first and re-enabled only for a page of exactly 10. A page of 7,
        // an empty page or a parse failure counts as the last page.
        smoothRefreshLayout.setDisableLoadMore(true);
        if (datas != null && datas.size() > 0) {
            list.addAll(datas);
            goodsAdapter.notifyDataSetChanged();
            if (datas.size() == 10) {
                smoothRefreshLayout.setDisableLoadMore(false);
            }
        }
        // Checks the whole list, not just this page, so an empty load-more after earlier pages
        // still shows SUCCESS.
        if (list.size() == 0) {
            loadDataView.changeStatusView(ViewStatus.EMPTY);
        } else {
            loadDataView.changeStatusView(ViewStatus.SUCCESS);
        }
    }

    @Override
    public void getListFailure(String msg) {
        smoothRefreshLayout.refreshComplete();
        // The list is kept. Because limit was already raised on load-more, a retry refetches the
        // same step.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }


    @Override
    protected void onDestroy() {
        // Drops any reload still waiting in the 1000 ms delay.
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

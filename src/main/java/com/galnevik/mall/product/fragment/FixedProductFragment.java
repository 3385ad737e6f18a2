/*
 * Lists campaigns that match a brand, category and level filter taken from the fragment arguments,
 * in a two-column grid with pull-to-refresh and load-more. onActivityCreated wires the views and
 * fires the first request. Later requests come from the refresh listener after a one-second delay,
 * or from the error view's retry. getProductList posts a JSON filter with the current page offset
 * to CategorySearchResultPresenter, which answers through the CategorySearchResultView callbacks.
 * Those callbacks append to the shared list, decide whether load-more stays on, and switch
 * LoadDataView between loading, empty, success and failure; page and list are shared by the
 * listener, the request and the callbacks.
 */
package com.galnevik.mall.product.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.GoodsAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CategorySearchResultPresenter;
import com.galnevik.mall.presenter.view.CategorySearchResultView;
import com.galnevik.mall.product.GoodsDetailsActivity;
import com.galnevik.mall.protocol.request.CategorySearchProtocol;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

public class FixedProductFragment extends BaseFragment implements CategorySearchResultView {
    private RecyclerView recyclerView;
    private LoadDataView loadDataView;
    private GoodsAdapter goodsAdapter;
    /**
     * Backing list handed to GoodsAdapter by reference; it is only cleared on refresh or appended
     * to on success, each time followed by notifyDataSetChanged so the grid matches it.
     */
    private List<HomePageProtocol.CampaignsBean> list = new ArrayList<>();
    private SmoothRefreshLayout smoothRefreshLayout;
    private ClassicFooter mClassicFooter;
    /**
     * Offset sent as page_index: it starts at 0 and moves in steps of 10, matching the page size
     * checked in getProductListSuccess, so after two load-mores it is 20.
     */
    private int page = 0;
    /**
     * Runs the delayed reload posted by the refresh listener; anything still pending is dropped in
     * onDestroyView.
     */
    private Handler mHandler = new Handler();
    private String category;
    private String level;
    private String brand;
    /**
     * Created on the first request and reused for every later one.
     */
    private CategorySearchResultPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.product_recyclerview);
        smoothRefreshLayout = (SmoothRefreshLayout) inflate.findViewById(R.id.refrush_layout);
        // The LoadDataView wrapper, not the inflated layout, is returned as the fragment's root;
        // the grid and refresh layout stay reachable through the fields set above.
        loadDataView = new LoadDataView(getActivity(), inflate);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments all three filters stay null; with arguments a missing key gives an
        // empty string instead.
        if (getArguments() != null) {
            brand = getArguments().getString("brand", "");
            category = getArguments().getString("category", "");
            level = getArguments().getString("level", "");
        }

        // Texts and image for the case where the search returns nothing at all.
        loadDataView.getEmptyTv().setText("暂无筛选结果");
        loadDataView.getEmptyTagTv().setText("可以去看看其他商品");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.my_order_empty_icon);

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        mClassicFooter = new ClassicFooter(getActivity());
        // 请注意！需要用一个唯一的String来作为最后更新时间的key
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        smoothRefreshLayout.setDisableLoadMore(false);
        // Two columns; the decoration is given the same span count of 2 so its spacing lines up
        // with the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        goodsAdapter = new GoodsAdapter(getActivity(), list);
        goodsAdapter.setHasStableIds(true);
        // Item animations are off, so the full notifyDataSetChanged redraws used below happen
        // without animating.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(goodsAdapter);

        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // The reload waits 1000 ms. A pull-down refresh (isRefresh true) resets the offset
                // to 0 and empties the grid before asking for the first page again; a load-more
                // adds 10 to the offset and keeps existing items, so the next response is
                // appended.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            page = 0;
                            list.clear();
                            goodsAdapter.notifyDataSetChanged();
                        } else {
                            page = page + 10;
                        }
                        getProductList();
                    }
                }, 1 * 1000);
            }
        });

        goodsAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    // position indexes the same list the adapter draws from; a null entry is
                    // skipped and nothing opens.
                    HomePageProtocol.CampaignsBean campaignsBean = list.get(position);
                    if (campaignsBean != null) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        // The id travels under the key compaignId, so any reader must use that
                        // exact spelling.
                        intent.putExtra("compaignId", campaignsBean._id);
                        startActivity(intent);
                    }
                }
            }
        });

        //第一次初始化加载数据
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductList();
            }
        });
        // First load, with page 0 and an empty list.
        getProductList();
    }

    //获取产品列表
    private void getProductList() {
        // Nothing happens once the fragment is detached, so a late retry or delayed reload cannot
        // reach a missing activity.
        if (getActivity() != null) {
            if (presenter == null) {
                presenter = new CategorySearchResultPresenter(this);
            }
            // The body carries the three filters from the arguments, a fixed category of 100, the
            // current offset and descending sort.
            CategorySearchProtocol categorySearchProtocol = new CategorySearchProtocol();
            categorySearchProtocol.filter = new CategorySearchProtocol.Filter();
            categorySearchProtocol.filter.brandCondition = brand;
            categorySearchProtocol.filter.categoryCondition = category;
            categorySearchProtocol.filter.depreciationRateCondition = level;
            categorySearchProtocol.category = "100";
            categorySearchProtocol.page_index = page;
            categorySearchProtocol.sortMethod = "desc";
            StringEntity stringEntity = null;
            // Serialized with the shared Gson instance and sent as UTF-8; if building the entity
            // throws, stringEntity stays null, no request is made and the status view is left as
            // it was.
            String s = TempData.getGson().toJson(categorySearchProtocol);
            try {
                stringEntity = new StringEntity(s, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stringEntity != null) {
                loadDataView.changeStatusView(ViewStatus.START);
                presenter.getProduct(getActivity(), "https://api.mall.example:8443/api/v1/client/campaign/", stringEntity);
            }
        }
    }

    @Override
    public void loginInvalid(String message) {
        if (getActivity() != null) {
            // A login failure is shown like any other failure, after first closing the pending
            // refresh or load-more.
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    @Override
    public void getProductListSuccess(String content) {
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            // Content that does not parse leaves datas null, which is then handled like an empty
            // page.
            List<HomePageProtocol.CampaignsBean> datas = null;
            try {
                datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<HomePageProtocol.CampaignsBean>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Load-more is switched off first and back on only when exactly 10 items came back; a
            // short page such as 7 items, an empty page or a parse failure ends paging until the
            // next refresh.
            smoothRefreshLayout.setDisableLoadMore(true);
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                goodsAdapter.notifyDataSetChanged();
                if (datas.size() == 10) {
                    smoothRefreshLayout.setDisableLoadMore(false);
                }
            }

            // The status is chosen from the whole list, not this page, so an empty later page
            // still shows SUCCESS when earlier items remain.
            if (list.size() == 0) {
                loadDataView.changeStatusView(ViewStatus.EMPTY);
            } else {
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            }
        }
    }

    @Override
    public void getProductListFailure(String msg) {
        if (getActivity() != null) {
           smoothRefreshLayout.refreshComplete();
           loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any reload still waiting out its one-second delay, so it cannot run against a view
        // that is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

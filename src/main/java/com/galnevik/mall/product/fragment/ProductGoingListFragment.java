/*
 * Lists campaigns requested with status 200 in a two-column grid with pull-to-refresh and
 * load-more, and opens the product detail screen when an item is tapped. onActivityCreated sets up
 * the grid and refresh layout, fires the first request, then attaches the refresh and item
 * listeners. getProductList builds a GET address from the current offset and hands it to
 * ProductListPresenter. Its ProductListView callbacks append to the shared list, turn load-more on
 * only after a full page and switch LoadDataView's status; limit and list are shared by the
 * refresh listener, the request and these callbacks.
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
import com.galnevik.mall.adapter.ProductListAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.ProductListPresenter;
import com.galnevik.mall.presenter.view.ProductListView;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.response.ProductListProrocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.ProductListItemListener;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

//正在产品列表
public class ProductGoingListFragment extends BaseFragment implements ProductListView {
    private RecyclerView recyclerView;
    private LoadDataView loadDataView;
    private ProductListAdapter productListAdapter;
    /**
     * Shared by reference with ProductListAdapter; cleared on refresh and appended to on success.
     */
    private List<ProductListProrocol> list = new ArrayList<>();
    private SmoothRefreshLayout smoothRefreshLayout;
    private ClassicFooter mClassicFooter;
    private Handler mHandler = new Handler();
    /**
     * Created on the first request and reused afterwards.
     */
    private ProductListPresenter productListPresenter;
    /**
     * Offset sent as page_index: 0 at first, plus 10 per load-more, so the third page asks for 20.
     */
    private int limit = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.product_recyclerview);
        smoothRefreshLayout = (SmoothRefreshLayout) inflate.findViewById(R.id.refrush_layout);
        // The LoadDataView wrapper, not the inflated layout, is returned as the fragment's root.
        loadDataView = new LoadDataView(getActivity(), inflate);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        // The third argument is false here, while the hot list passes true.
        productListAdapter = new ProductListAdapter(getActivity(), list, false);
        productListAdapter.setHasStableIds(true);
        // With no item animator, the full redraws after notifyDataSetChanged do not animate.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(productListAdapter);

        mClassicFooter = new ClassicFooter(getActivity());
        // 请注意！需要用一个唯一的String来作为最后更新时间的key
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);

        smoothRefreshLayout.setDisableLoadMore(false);

        //第一次初始化加载数据
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductList();
            }
        });
        // The first load runs before the refresh listener is attached; it goes straight through
        // getProductList.
        getProductList();

        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(boolean isRefresh) {
                // After 1000 ms, a pull-down refresh resets limit to 0 and clears the grid before
                // reloading; a load-more raises limit by 10 and keeps the existing items, so the
                // next page is appended.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            limit = 0;
                            list.clear();
                            productListAdapter.notifyDataSetChanged();
                        } else {
                            limit = limit + 10;
                        }
                        getProductList();
                    }
                }, 1 * 1000);
            }
        });

        productListAdapter.setOnItemListener(new ProductListItemListener() {
            // remind is left empty in this list, so only item taps lead anywhere.
            @Override
            public void remind(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    // position indexes the same list the adapter draws from; null entries are
                    // skipped.
                    ProductListProrocol productListProrocol = list.get(position);
                    if (productListProrocol != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        // The id travels under the key compaignId, spelled exactly so.
                        intent.putExtra("compaignId", productListProrocol._id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //获取产品列表
    private void getProductList() {
        // Skipped once the fragment is detached.
        if (getActivity() != null) {
            if (productListPresenter == null) {
                productListPresenter = new ProductListPresenter(this);
            }
            loadDataView.changeStatusView(ViewStatus.START);
            // Status 200 and the offset go in the query string.
            productListPresenter.getProductList(getActivity(), "https://api.mall.example:8443/api/v1/client/campaign?page_index=" + limit + "&status=200", true);
        }
    }

    @Override
    public void loginInvalid(String message) {
        // Besides setting the failure status, the message is passed to showLoginOther from
        // BaseFragment.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        smoothRefreshLayout.refreshComplete();
        showLoginOther(message);
    }

    @Override
    public void getListSuccess(String content) {
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            // Bad JSON leaves datas null, and it then counts as an empty page.
            List<ProductListProrocol> datas = null;
            try {
                datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<ProductListProrocol>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Load-more stays off unless exactly 10 items arrived; for example, 6 items end paging
            // until a pull-down refresh.
            smoothRefreshLayout.setDisableLoadMore(true);
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                productListAdapter.notifyDataSetChanged();
                if (datas.size() == 10) {
                    smoothRefreshLayout.setDisableLoadMore(false);
                }
            }

            // Chosen from the whole list, so an empty later page keeps SUCCESS when earlier items
            // exist.
            if (list.size() == 0) {
                loadDataView.changeStatusView(ViewStatus.EMPTY);
            } else {
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            }
        }
    }

    @Override
    public void getListFailure(String msg) {
        smoothRefreshLayout.refreshComplete();
        // The failure status replaces the grid even if items were already loaded; the retry
        // listener then reloads with the current limit.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }
}

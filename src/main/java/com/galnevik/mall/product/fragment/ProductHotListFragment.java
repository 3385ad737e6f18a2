/*
 * onActivityCreated sets up the grid and refresh layout, fires the first request, then attaches
 * the retry, refresh and item listeners. getProductList passes an address carrying the current
 * offset to ProductListPresenter, whose callbacks append to the shared list and pick the load-more
 * and status states. Tapping an item's remind control flips its hasNotified flag in place and
 * redraws. It then sends either a follow request with a JSON body or an unfollow request keyed by
 * campaign id through NotificationPresenter. Both presenters are created on first use and reused,
 * and limit and list are shared by the refresh listener, the request and the callbacks.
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
import com.galnevik.mall.presenter.NotificationPresenter;
import com.galnevik.mall.presenter.ProductListPresenter;
import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.presenter.view.ProductListView;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.request.AddNotificationProtocol;
import com.galnevik.mall.protocol.response.ProductListProrocol;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.ProductListItemListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

/**
 * Shows campaigns requested with status 100 in a two-column grid with pull-to-refresh and 10-item
 * paging. Each item's follow flag can be toggled through the remind callback.
 */
public class ProductHotListFragment extends BaseFragment implements ProductListView, NotificationView {
    private RecyclerView recyclerView;
    private LoadDataView loadDataView;
    private ProductListAdapter productListAdapter;
    /**
     * Shared by reference with ProductListAdapter; remind also edits its entries in place.
     */
    private List<ProductListProrocol> list = new ArrayList<>();
    private SmoothRefreshLayout smoothRefreshLayout;
    private ClassicFooter mClassicFooter;
    private Handler mHandler = new Handler();
    private ProductListPresenter productListPresenter;
    /**
     * Created by whichever of addNotification or removeNotification runs first, then used by both.
     */
    private NotificationPresenter notificationPresenter;
    /**
     * Offset sent as page_index: 0 at first, plus 10 per load-more, so after two load-mores it is
     * 20.
     */
    private int limit = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_product_list, container, false);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.product_recyclerview);
        smoothRefreshLayout = (SmoothRefreshLayout) inflate.findViewById(R.id.refrush_layout);
        // The LoadDataView wrapper is returned as the fragment's root, not the inflated layout.
        loadDataView = new LoadDataView(getActivity(), inflate);

        return loadDataView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);

        mClassicFooter = new ClassicFooter(getActivity());
        // 请注意！需要用一个唯一的String来作为最后更新时间的key
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);

        smoothRefreshLayout.setDisableLoadMore(false);

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));
        // The third argument is true here, while the going list passes false.
        productListAdapter = new ProductListAdapter(getActivity(), list, true);
        productListAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(productListAdapter);

        // The first load is fired before the retry and refresh listeners are attached.
        getProductList();

        //第一次初始化加载数据
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductList();
            }
        });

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
            @Override
            public void remind(View view, int position) {
                if (getActivity() != null) {
                    // position indexes the same list the adapter draws from; null entries are
                    // ignored.
                    ProductListProrocol productListProrocol = list.get(position);
                    if (productListProrocol != null) {
                        // A followed item (hasNotified true) is unfollowed, any other is followed;
                        // the flag change and the redraw both come before the server call.
                        if (productListProrocol.hasNotified) {
                            productListProrocol.hasNotified = false;
                            productListAdapter.notifyDataSetChanged();
                            removeNotification(productListProrocol);
                        } else {
                            productListProrocol.hasNotified = true;
                            productListAdapter.notifyDataSetChanged();
                            addNotification(productListProrocol);
                        }
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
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

    /**
     * Unfollows by sending only the campaign id in the query string; no user id is added here.
     */
    private void removeNotification(ProductListProrocol productListProrocol) {
        if (getActivity() != null) {
            if (notificationPresenter == null) {
                notificationPresenter = new NotificationPresenter(this);
            }
            notificationPresenter.removeNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign?campaign_id=" + productListProrocol._id);
        }
    }

    /**
     * Follows by posting JSON with the campaign id and the stored user id.
     */
    private void addNotification(ProductListProrocol productListProrocol) {
        if (getActivity() != null) {
            if (notificationPresenter == null) {
                notificationPresenter = new NotificationPresenter(this);
            }
            AddNotificationProtocol addNotificationProtocol = new AddNotificationProtocol();
            addNotificationProtocol.campaignId = productListProrocol._id;
            // When no user id is stored, the default empty string is what gets sent.
            addNotificationProtocol.userId = PreferenceUtils.getPrefString(getActivity().getApplicationContext(), "account_user_id", "");
            StringEntity stringEntity = null;
            String s = TempData.getGson().toJson(addNotificationProtocol);
            try {
                stringEntity = new StringEntity(s, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the entity cannot be built, no request goes out, but the flag already set in
            // remind stays changed.
            if (stringEntity != null) {
                notificationPresenter.addNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign", stringEntity);
            }
        }
    }

    //获取产品列表
    private void getProductList() {
        // Skipped once the fragment is detached; the presenter is created once and reused.
        if (getActivity() != null) {
            if (productListPresenter == null) {
                productListPresenter = new ProductListPresenter(this);
            }
            loadDataView.changeStatusView(ViewStatus.START);
            // Status 100 and the offset go in the query string.
            productListPresenter.getProductList(getActivity(), "https://api.mall.example:8443/api/v1/client/campaign?page_index=" + limit + "&status=100", true);
        }
    }

    @Override
    public void loginInvalid(String message) {
        // Besides setting the failure status, the message is passed to showLoginOther from
        // BaseFragment.
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
            showLoginOther(message);
        }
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
            // Load-more stays off unless exactly 10 items arrived; for example, 4 items end paging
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
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            // The failure status replaces the grid even if items were loaded; retry reloads with
            // the current limit.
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

    /**
     * These result callbacks do nothing. The flag changed in remind is what the grid shows,
     * whatever the server answers.
     */
    @Override
    public void addNotificationSuccess(String content) {

    }

    @Override
    public void addNotificationFailure(String msg) {

    }

    @Override
    public void removeNotificationSuccess(String content) {

    }

    @Override
    public void removeNotificationFailure(String msg) {

    }

}

/*
 * One tab of the order list. It maps its "position" argument to an order status code and loads
 * pages of orders through OrderListPresenter. The orders appear in a RecyclerView inside a
 * pull-to-refresh layout, and a LoadDataView wrapper switches between loading, empty, error and
 * content states. Pulling down clears the list and reloads from page index 0, while pulling up
 * adds 10 to limit and appends. The presenter reports back through the OrderListView callbacks,
 * which end the refresh and decide whether load-more stays enabled. A "refresh_order_list" event
 * reloads only the tabs with status 100 or 300.
 */
package com.galnevik.mall.my.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseViewPageFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.OrderListAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.my.OrderDetailsActivity;
import com.galnevik.mall.presenter.OrderListPresenter;
import com.galnevik.mall.presenter.view.OrderListView;
import com.galnevik.mall.protocol.response.OrderListProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 订单fragment
 */

public class OrderFragment extends BaseViewPageFragment implements OrderListView {

    private RecyclerView recyclerView;
    private OrderListAdapter orderListAdapter;
    private LoadDataView loadDataView;
    //订单list
    private List<OrderListProtocol> list = new ArrayList<>();

    //订单状态码，由tab位置决定
    private int orderState ;

    //刷新控件
    private SmoothRefreshLayout smoothRefreshLayout;
    //footer
    private ClassicFooter mClassicFooter;
    /**
     * Sent as page_index. It starts at 0 and grows by 10 on each load-more, so it steps 0, 10, 20.
     */
    private int limit = 0;

    private OrderListPresenter orderListPresenter;



    /**
     * Runs the delayed refresh work; its pending callbacks are removed in onDestroyView.
     */
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_order_list, container, false);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.order_recyclerview);
        loadDataView = new LoadDataView(getActivity(), view);
        // Returns the LoadDataView built around the inflated layout rather than the layout itself.
        return loadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Mapping: position 0 → 100, 1 → 300, 2 → 400, 3 → 500, any other → 200. Without
            // arguments orderState stays 0.
            int position = getArguments().getInt("position");
            if (position == 0) {
                orderState = 100;
            } else if (position == 1){
                orderState = 300;
            } else if (position == 2){
                orderState = 400;
            } else if (position == 3){
                orderState = 500;
            } else {
                orderState = 200;
            }
        }
        loadDataView.getEmptyTv().setText("你还没有订单");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.my_order_empty_icon);
        orderListAdapter = new OrderListAdapter(getActivity(), list, orderState);
        // RecyclerView only accepts setHasStableIds before the adapter is attached, so it comes
        // before setAdapter.
        orderListAdapter.setHasStableIds(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each card gets this offset on the left, top and right and none at the bottom, so
                // neighbouring cards are separated by the top offset alone.
                int offset = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(offset, offset, offset, 0);
            }
        });
        recyclerView.setAdapter(orderListAdapter);

        mClassicFooter = new ClassicFooter(getActivity());
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        //设置刷新模式
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        // Load-more starts enabled; the result callbacks then turn it off or leave it on,
        // depending on the page size.
        smoothRefreshLayout.setDisableLoadMore(false);
        orderListAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    // Finds the tapped order in list by adapter position and passes its _id to the
                    // details screen as "orderId".
                    OrderListProtocol protocol = list.get(position);
                    if (protocol != null) {
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.putExtra("orderId", protocol._id);
                        startActivity(intent);
                    }
                }
            }
        });

        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry from the error view reloads using the current limit.
                getOrderList();
            }
        });
        // The first load runs with orderState set and limit at 0.
        getOrderList();
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {

                // The work runs one second later on the main thread. isRefresh is true for
                // pull-down and false for load-more.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (isRefresh){
                            // A pull-down starts over: page index 0, an empty list and an adapter
                            // cleared before the reload fills it.
                            limit = 0;
                            list.clear();
                            orderListAdapter.notifyDataSetChanged();

                        }else {
                            // Example: after the first page, limit goes from 0 to 10 and the next
                            // page is appended.
                            limit = limit + 10;
                        }
                        getOrderList();
                    }
                }, 1000);
            }
        });
    }



    private void getOrderList(){

        if (getActivity() != null){
            if (orderListPresenter == null){
                orderListPresenter = new OrderListPresenter(this);
            }
            // Shows the loading state before every request, including load-more and retries.
            loadDataView.changeStatusView(ViewStatus.START);
            // Both numbers are turned into strings first, so MessageFormat does not apply number
            // grouping (1000 would otherwise become "1,000").
            orderListPresenter.getOrderList(getActivity(), MessageFormat.format("https://api.mall-app.example:8443/api/v1/client/order?status={0}&page_index={1}", String.valueOf(orderState), String.valueOf(limit)), true);
        }
    }

    @Override
    public void loginInvalid(String msg) {
        if (getActivity() != null) {
            showLoginOther(msg);
            // A login failure disables load-more, ends any running refresh and shows the error
            // state.
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    @Override
    public void getOrderListSuccess(String object) {
        if (getActivity() != null){
            smoothRefreshLayout.refreshComplete();
            // Load-more is disabled first and enabled again only when a full page of 10 arrives; a
            // shorter page means there is nothing more to fetch.
            smoothRefreshLayout.setDisableLoadMore(true);
            List<OrderListProtocol> orderListProtocols = null;
            try {
                // A parse failure leaves the result null, which is handled like an empty page.
                orderListProtocols = TempData.getGson().fromJson(object, new TypeToken<ArrayList<OrderListProtocol>>(){}.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (orderListProtocols != null && orderListProtocols.size() > 0) {
                list.addAll(orderListProtocols);
                orderListAdapter.notifyDataSetChanged();
                if (orderListProtocols.size() == 10) {
                    smoothRefreshLayout.setDisableLoadMore(false);
                }
            }
            // The empty state appears only when nothing has been collected, so an empty later page
            // keeps the earlier orders on screen.
            if (list.size() == 0){
                loadDataView.changeStatusView(ViewStatus.EMPTY);
            }else {
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            }
        }
    }

    @Override
    public void getOrderListFailure(String msg) {
        if (getActivity() != null) {
            // After a failed request no more pages can load until a pull-down refresh.
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }


    //刷新订单列表
    @Subscriber(tag = "refresh_order_list", mode = ThreadMode.MAIN)
    public void refreshOrderList(String msg) {
        // Only the status 100 and 300 tabs (positions 0 and 1) reload from page 0; other tabs
        // ignore the event.
        if (orderState == 100 || orderState == 300){
            limit = 0;
            list.clear();
            orderListAdapter.notifyDataSetChanged();
            loadDataView.setFirstLoad();
            getOrderList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops any pending delayed refresh, so it cannot touch the views after they are
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}

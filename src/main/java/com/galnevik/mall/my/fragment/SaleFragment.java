/*
 * Shows one paged list of the user's auctions, picked by the "tag" argument (0 following, 1
 * bidding, anything else finished), with pull-to-refresh and load-more. Each pull waits one second
 * and updates the shared offset `limit`; then getSaleList asks SaleListPresenter for that page.
 * The presenter answers through getSaleListSuccess, getSaleListFailure or loginInvalid. Results
 * pile up in `list`, which the adapter reads directly, and tapping a row opens product details for
 * that auction. Paging goes on only while replies hold full pages of 10, and each callback checks
 * getActivity() so replies that arrive after detach are ignored.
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

import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseViewPageFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.MySaleAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.SaleListPresenter;
import com.galnevik.mall.presenter.view.SaleListView;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.response.SaleListProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.SaleListener;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

/**
 * 拍卖
 */

public class SaleFragment extends BaseViewPageFragment implements SaleListView {
    private RecyclerView recyclerView;
    private MySaleAdapter saleAdapter;
    /**
     * Endpoint for the chosen list; it stays empty when the fragment has no arguments, and then
     * requests carry only the page query.
     */
    private String url = "";
    /**
     * tag picks the list and is also passed to the adapter; limit is the paging offset, stepped by
     * 10 and sent as page_index.
     */
    private int tag, limit = 0;
    private Handler mHandler = new Handler();
    private SaleListPresenter saleListPresenter;
    private SmoothRefreshLayout smoothRefreshLayout;
    /**
     * Auctions loaded so far; the adapter holds this same list, so it is only changed in place.
     */
    private List<SaleListProtocol> list = new ArrayList<>();
    private LoadDataView loadDataView;
    private ClassicFooter mClassicFooter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_sale, container, false);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.sale_recyclerview);
        loadDataView = new LoadDataView(getActivity(), view);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // A missing "tag" key gives 0, the following list; any value other than 0 or 1 falls
            // through to the finished list.
            tag = getArguments().getInt("tag", 0);
            if (tag == 0)
                url = "https://api.mall.example:8443/api/v1/client/campaign/following";
            else if (tag == 1)
                url = "https://api.mall.example:8443/api/v1/client/campaign/bidding";
            else url = "https://api.mall.example:8443/api/v1/client/campaign/finished"; //已结束
        }
        // The empty-state text and icon set here are what getSaleListSuccess shows when no rows
        // have been loaded at all.
        loadDataView.getEmptyTv().setText("您还没有相关的拍卖");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.order_no_auction_icon);

        saleAdapter = new MySaleAdapter(getActivity(), list, tag);
        // Stable IDs let RecyclerView keep track of items across the full notifyDataSetChanged
        // calls below; by RecyclerView's contract, this needs the adapter's getItemId to give each
        // row a distinct id.
        saleAdapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Insets each card on the left, top and right with no bottom gap, so the top
                // margin alone separates one card from the next.
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(margin, margin, margin, 0);
            }
        });
        recyclerView.setAdapter(saleAdapter);

        mClassicFooter = new ClassicFooter(getActivity());
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        smoothRefreshLayout.setDisableLoadMore(false);
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // After a one-second delay, a refresh resets the offset and clears the list before
                // fetching page 0, while a load-more only advances the offset so new rows are
                // appended.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            limit = 0;
                            list.clear();
                            saleAdapter.notifyDataSetChanged();
                        } else limit = limit + 10;
                        getSaleList();
                    }
                }, 1000);
            }
        });
        saleAdapter.setOnItemClickListener(new SaleListener() {
            // Only the three-argument click is acted on; the two-argument variant is required by
            // SaleListener and left empty.
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemClick(View view, int position, int tag) {
                if (getActivity() != null) {
                    // position indexes the shared list, which stays in step with the adapter
                    // because each change is followed by notifyDataSetChanged; the auction's _id
                    // is passed on as the "compaignId" extra.
                    SaleListProtocol saleListProtocol = list.get(position);
                    if (saleListProtocol != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("compaignId", saleListProtocol._id);
                        startActivity(intent);
                    }
                }
            }
        });
        // Retrying from the error view requests the current offset again.
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSaleList();
            }
        });
        getSaleList();
    }

    private void getSaleList() {
        if (getActivity() != null) {
            if (saleListPresenter == null) saleListPresenter = new SaleListPresenter(this);
            // The loading state is shown before every request, including load-mores and retries.
            loadDataView.changeStatusView(ViewStatus.START);
            // page index follows the current paging offset
            saleListPresenter.getSaleList(getActivity(), url + "?page_index=" + limit);
        }
    }

    @Override
    public void loginInvalid(String message) {
        // Along with stopping the refresh and showing the error, load-more is turned off, so no
        // more pages are requested until a later reply with a full page turns it back on.
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
            smoothRefreshLayout.setDisableLoadMore(true);
            showLoginOther(message);
        }

    }

    @Override
    public void getSaleListSuccess(String content) {
        if (getActivity() != null) {
            // Load-more is turned off before parsing and back on only for a full page of exactly
            // 10; for example, a reply of 7 items is appended and paging stops.
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            List<SaleListProtocol> datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<SaleListProtocol>>() {
            }.getType());
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                saleAdapter.notifyDataSetChanged();
                if (datas.size() == 10) smoothRefreshLayout.setDisableLoadMore(false);
            }

            // The empty state depends on the whole loaded list, not on this reply, so a load-more
            // that returns nothing keeps earlier rows on screen with the success view.
            if (list.size() > 0) loadDataView.changeStatusView(ViewStatus.SUCCESS);
            else loadDataView.changeStatusView(ViewStatus.EMPTY);
        }

    }

    @Override
    public void getSaleListFailure(String msg) {
        // Turns load-more off and shows the error, so the user must refresh or tap retry; an
        // offset already advanced by a failed load-more is kept and used again by retry.
        if (getActivity() != null) {
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }
}

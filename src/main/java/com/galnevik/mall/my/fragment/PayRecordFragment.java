/*
 * Shows a paged list of payment records with pull-to-refresh and load-more. A pull or a load-more
 * waits one second, adjusts the shared offset `limit`, then calls getPayRecord, which asks
 * PayRecordPresenter for that page. The presenter answers through getPayRecordSuccess,
 * getPayRecordFailure or loginInvalid. Records pile up in `list`, which the adapter reads
 * directly, so each change to it is followed by notifyDataSetChanged. Load-more stays on only
 * while the last reply held a full page of 10, and every callback checks getActivity() so a reply
 * that arrives after detach does nothing.
 */
package com.galnevik.mall.my.fragment;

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
import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.PayRecordAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.PayRecordPresenter;
import com.galnevik.mall.presenter.view.PayRecordView;
import com.galnevik.mall.protocol.response.PayRecordProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.LoadDataView;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

/**
 * 支付记录
 */

public class PayRecordFragment extends BaseFragment implements PayRecordView {

    /**
     * Category sent with each request: read from the "tag" argument, 100 when that key is absent,
     * and left at 0 when the fragment has no arguments at all.
     */
    private int tag;
    private PayRecordPresenter payRecordPresenter;

    /**
     * Offset of the next page, stepped by 10 per load-more and sent as page_index; for example,
     * two load-mores after a refresh request 20.
     */
    private int limit = 0;
    private Handler mHandler = new Handler();
    private SmoothRefreshLayout smoothRefreshLayout;
    private RecyclerView recyclerView;
    private PayRecordAdapter payRecordAdapter;
    /**
     * Records loaded so far; the adapter holds this same list, so it must be changed in place and
     * never replaced.
     */
    private List<PayRecordProtocol> list = new ArrayList<>();
    private LoadDataView loadDataView;
    private ClassicFooter mClassicFooter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is wrapped in LoadDataView, and the wrapper is returned as the root
        // so it can switch between loading, error and content; the refresh layout and list are
        // looked up from the inner view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pay_record, container, false);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.pay_record_recyclerview);
        loadDataView = new LoadDataView(getActivity(), view);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getInt("tag", 100);
        }

        payRecordAdapter = new PayRecordAdapter(getActivity(), list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(payRecordAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives every item only a bottom gap, so rows are separated without extra space
                // above the first one.
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_1);
                outRect.set(0, 0, 0, margin);
            }
        });

        mClassicFooter = new ClassicFooter(getActivity());
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        smoothRefreshLayout.setDisableLoadMore(false);
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // After a one-second delay on the handler's thread, a refresh resets the offset
                // and empties the list before fetching page 0, while a load-more only advances the
                // offset so new rows are appended.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            limit = 0;
                            list.clear();
                            payRecordAdapter.notifyDataSetChanged();
                        } else limit = limit + 10;
                        getPayRecord();
                    }
                }, 1000);
            }
        });
        // Retrying from the error view reuses the current offset, so a failed load-more asks for
        // the same page again.
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPayRecord();
            }
        });
        getPayRecord();
    }

    private void getPayRecord() {
        if (getActivity() != null) {
            // The presenter is created on the first request and reused after that.
            if (payRecordPresenter == null) payRecordPresenter = new PayRecordPresenter(this);
            String url = "https://api.mall.example:8443/api/v1/client/payment?category=" + tag + "&page_index=" + limit;
            loadDataView.changeStatusView(ViewStatus.START);
            payRecordPresenter.getPayRecord(getActivity(), url, true);
        }
    }

    @Override
    public void loginInvalid(String message) {
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            showLoginOther(message);
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    @Override
    public void getPayRecordSuccess(String content) {
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.SUCCESS);
            // Load-more is turned off first and back on only when exactly 10 records arrive; a
            // shorter, empty or unparsable reply stops paging until a later reply brings a full
            // page.
            smoothRefreshLayout.setDisableLoadMore(true);
            List<PayRecordProtocol> datas = null;
            try {
                // Malformed JSON is only logged; datas stays null and the list is unchanged, while
                // the status view already shows success.
                datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<PayRecordProtocol>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                payRecordAdapter.notifyDataSetChanged();
                if (datas.size() == 10) smoothRefreshLayout.setDisableLoadMore(false);
            }
        }
    }

    @Override
    public void getPayRecordFailure(String msg) {
        // Only the refresh animation stops and the error view appears; the list and the load-more
        // setting are left as they were.
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }
}

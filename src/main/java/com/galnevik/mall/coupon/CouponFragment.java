/*
 * Shows one category of the user's coupons as a pull-to-refresh list that loads more in steps of
 * ten. Each fetch formats the coupon list URL from the category and an offset and hands it to
 * CouponListPresenter. The presenter calls back with success, failure or an expired login. Success
 * parses the JSON array and appends it to the list the adapter shows, so a refresh and the
 * event-bus reset must clear that list and zero the offset before fetching.
 */
package com.galnevik.mall.coupon;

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
import com.galnevik.mall.adapter.CouponListAdapter;
import com.galnevik.mall.contacts.RequestHttpURL;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CouponListPresenter;
import com.galnevik.mall.presenter.view.CouponListView;
import com.galnevik.mall.protocol.response.CouponProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.LoadDataView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CouponFragment extends BaseFragment implements CouponListView {

    private SmoothRefreshLayout smoothRefreshLayout;
    private RecyclerView recyclerView;
    private CouponListAdapter couponListAdapter;
    private List<CouponProtocol> list;
    private LoadDataView loadDataView;
    private int tag;// 优惠券类别（请求参数 category），默认 100
    /**
     * Offset sent as page_index: 0 after a refresh and raised by 10 before each load-more, so the
     * third page asks for 20.
     */
    private int limit = 0;
    private Handler mHandler = new Handler();
    private CouponListPresenter couponListPresenter;
    private ClassicFooter mClassicFooter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_coupon, container, false);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.coupon_recyclerview);
        // The LoadDataView wrapper, not the inflated layout, becomes the fragment's root. It swaps
        // between loading, content, empty and error states.
        loadDataView = new LoadDataView(getActivity(), view);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, tag keeps the field default of 0. The value 100 only applies when
            // arguments exist but lack the key.
            tag = getArguments().getInt("tag", 100);
        }
        loadDataView.getEmptyTv().setText("您还没有优惠券");
        loadDataView.getEmptyImg().setImageResource(R.mipmap.ticket_empty_icon);
        loadDataView.getEmptyTagTv().setText("");
        list = new ArrayList<>();
        couponListAdapter = new CouponListAdapter(getActivity(), list, tag);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(couponListAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Side and bottom margins with no top margin, so consecutive cards are one margin
                // apart.
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(margin, 0, margin, margin);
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
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-down returns to offset 0 and empties the list before fetching.
                        // Pull-up only advances the offset and keeps the items, and the next
                        // success appends to them.
                        if (isRefresh) {
                            limit = 0;
                            list.clear();
                            couponListAdapter.notifyDataSetChanged();
                        } else {
                            limit += 10;
                        }
                        getCoupon();
                    }
                }, 1000);
            }
        });
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCoupon();
            }
        });
        getCoupon();
    }

    private void getCoupon() {
        if (getActivity() != null) {
            if (couponListPresenter == null) {
                couponListPresenter = new CouponListPresenter(this);
            }
            loadDataView.changeStatusView(ViewStatus.START);
            // Category 100 with limit 20 gives ?category=100&page_index=20.
            String url = MessageFormat.format(RequestHttpURL.COUPON_LIST_URL, tag, limit);
            couponListPresenter.getCouponList(getActivity(), url);
        }
    }

    @Override
    public void loginInvalid(String message) {
        // Each callback here checks for a detached fragment, since a response may arrive after the
        // fragment has left its activity.
        if (getActivity() != null) {
            showLoginOther(message);
        }
    }

    @Override
    public void getCouponListSuccess(String content) {
        if (getActivity() != null) {
            smoothRefreshLayout.refreshComplete();
            // Load more is switched off first and switched back on only for a page of exactly ten.
            // An empty, short or unparsable page ends paging.
            smoothRefreshLayout.setDisableLoadMore(true);
            List<CouponProtocol> datas = null;
            try {
                datas = TempData.getGson().fromJson(content, new TypeToken<ArrayList<CouponProtocol>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                // A malformed body leaves datas null, so the code below shows existing items or
                // the empty view, not the error view.
                e.printStackTrace();
            }
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                couponListAdapter.notifyDataSetChanged();
                if (datas.size() == 10) {
                    smoothRefreshLayout.setDisableLoadMore(false);
                }
            }
            // Judged on the whole accumulated list, so an empty later page still shows earlier
            // items.
            if (list.size() > 0) {
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            } else {
                loadDataView.changeStatusView(ViewStatus.EMPTY);
            }
        }
    }

    @Override
    public void getCouponListFailure(String msg) {
        if (getActivity() != null) {
            // limit keeps any load-more advance, so the retry view asks for that same page.
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    /**
     * Only the category-100 list reacts to this event. It reloads from offset 0 with the same
     * reset as a pull-down, but without the one-second delay.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "refresh_coupon_list")
    public void refreshCouponList(String string) {
        if (tag == 100) {
            limit = 0;
            list.clear();
            couponListAdapter.notifyDataSetChanged();
            getCoupon();
        }
    }

}

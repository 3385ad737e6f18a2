/*
 * Shows the campaign (pre-sale) results for a category filter in a two-column grid, paged through
 * pull-to-refresh and load-more. getProductList serialises the brand, category and level arguments
 * into a CategorySearchProtocol JSON body and sends it through CategorySearchResultPresenter.
 * Replies arrive in getProductListSuccess, getProductListFailure or loginInvalid, which stop the
 * refresh animation, append to the shared list and set the LoadDataView status. Item taps open
 * ProductDetailsActivity. The remind action toggles a campaign's hasNotified flag and sends a
 * follow or unfollow request through NotificationPresenter, whose result callbacks leave the
 * screen unchanged.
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
import com.galnevik.mall.adapter.CampaignAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.CategorySearchResultPresenter;
import com.galnevik.mall.presenter.NotificationPresenter;
import com.galnevik.mall.presenter.view.CategorySearchResultView;
import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.request.AddNotificationProtocol;
import com.galnevik.mall.protocol.request.CategorySearchProtocol;
import com.galnevik.mall.protocol.response.HomePageProtocol;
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

public class CampaignFragment extends BaseFragment implements CategorySearchResultView,NotificationView {
    private RecyclerView recyclerView;
    private SmoothRefreshLayout smoothRefreshLayout;
    private CampaignAdapter campaignAdapter;
    private ClassicFooter mClassicFooter;
    private LoadDataView loadDataView;
    
    private String brand; private String level;private String category;
    /**
     * Sent as page_index. It is 0 on the first load and after a refresh, and grows by 10 on each
     * load-more, matching the 10-item page size checked in getProductListSuccess. Example: after
     * two load-mores it is 20.
     */
    private int page=0;
    /**
     * Runs the delayed refresh work, and its pending callbacks are cleared in onDestroyView.
     */
    private Handler mHandler = new Handler();
    private CategorySearchResultPresenter presenter;
    /**
     * Shared with the adapter: replies append here, and a refresh clears it.
     */
    private List<HomePageProtocol.CampaignsBean> list;
    private NotificationPresenter notificationPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_list, container,false);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.product_recyclerview);
        smoothRefreshLayout = (SmoothRefreshLayout)rootView.findViewById(R.id.refrush_layout);
        loadDataView = new LoadDataView(getActivity(), rootView);
        // The fragment's view is the LoadDataView wrapping the inflated layout, not the layout
        // itself.
        return loadDataView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
            // Bundle.getString with a default also returns "" when the activity stored a null
            // value, so the filter fields are never null once arguments exist.
            brand= getArguments().getString("brand","");
            category=getArguments().getString("category","");
            level=getArguments().getString("level","");
        }
        loadDataView.getEmptyTv().setText("暂无筛选结果");
        loadDataView.getEmptyTagTv().setText("可以去看看其他拍品");
        //定义 item 之间的间隔
        int offSet= getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        //定义smoothRefreshLayout 头部和底部样式
        mClassicFooter = new ClassicFooter(getActivity());
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        // Load-more starts enabled, and each reply decides again whether it stays on.
        smoothRefreshLayout.setDisableLoadMore(false);

        list=new ArrayList<>();
        campaignAdapter=new CampaignAdapter(getActivity(),list);
        // Stable ids combined with notifyDataSetChanged let the grid keep existing item views
        // across full refreshes.
        campaignAdapter.setHasStableIds(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(campaignAdapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Two columns with a 10dp-resource gap between items.
        recyclerView.addItemDecoration(new GridItemDecoration(2, offSet, true));
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // The request is sent one second after the gesture starts. A refresh resets page
                // to 0 and empties the list first, so the reply replaces the old results instead
                // of appending to them.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            page=0;
                            list.clear();
                            campaignAdapter.notifyDataSetChanged();
                        } else {
                            page+=10;
                        }
                        getProductList();
                    }
                }, 1000);

            }
        });
        campaignAdapter.setOnItemListener(new ProductListItemListener() {
            @Override
            public void remind(View view, int position) {
                if(getActivity()==null)return;
                // The position comes from the adapter and indexes the same list instance the
                // adapter displays.
                HomePageProtocol.CampaignsBean campaignsBean=list.get(position);
                if(campaignsBean!=null){
                    // The flag flips and redraws before the request, so the mark changes at once.
                    if(campaignsBean.hasNotified){ // 取消上架提醒
                        campaignsBean.hasNotified=false;
                        campaignAdapter.notifyDataSetChanged();
                        removeNotification(campaignsBean);
                    }else{ //增加上架提醒
                        campaignsBean.hasNotified=true;
                        campaignAdapter.notifyDataSetChanged();
                        addNotification(campaignsBean);
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if(getActivity()==null)return;
                HomePageProtocol.CampaignsBean campaignsBean=list.get(position);
                if(campaignsBean!=null){
                    Intent intent=new Intent(getActivity(), ProductDetailsActivity.class);
                    // The extra key is spelled compaignId and carries the campaign's _id.
                    intent.putExtra("compaignId",campaignsBean._id); //campaign id
                    startActivity(intent);
                }
            }
        });
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //请求服务器，获取商品列表
                getProductList();
            }
        });
        //请求服务器，获取商品列表
        getProductList();
    }

    //获取商品列表
    private void getProductList() {
        // Skips the request when the fragment is detached, because the presenter call needs an
        // activity.
        if(getActivity()!=null){
            // Created once and reused for every later page request.
            if(presenter==null)
                presenter=new CategorySearchResultPresenter(this);
            CategorySearchProtocol categorySearchProtocol=new CategorySearchProtocol();
            categorySearchProtocol.filter=new CategorySearchProtocol.Filter();
            categorySearchProtocol.filter.brandCondition=brand;
            categorySearchProtocol.filter.categoryCondition=category;
            categorySearchProtocol.filter.depreciationRateCondition=level;
            // The category and sort order are fixed on every request, and only the three filter
            // conditions and page_index vary.
            categorySearchProtocol.category="200";
            categorySearchProtocol.page_index=page;
            categorySearchProtocol.sortMethod="desc";
            StringEntity entity=null;
            String requestStr=TempData.getGson().toJson(categorySearchProtocol);
            // If building the UTF-8 body throws, entity stays null and no request is sent, so the
            // status is not switched to START.
            try {
                entity = new StringEntity(requestStr, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if(entity!=null){
                // START is set only when a request actually goes out, and each reply callback
                // replaces it.
                loadDataView.changeStatusView(ViewStatus.START);
                presenter.getProduct(getActivity(),"https://api.shop.example:8443/api/v1/client/campaign/",entity);
            }
        }

    }

    //取消上架提醒
    private void removeNotification(HomePageProtocol.CampaignsBean campaignsBean) {
        if(getActivity()==null)return;
        if(notificationPresenter==null)
            notificationPresenter=new NotificationPresenter(this);
        // Unfollowing sends the campaign id in the query string, with no body.
        notificationPresenter.removeNotification(getActivity(),"https://api.shop.example:8443/api/v1/client/follow_campaign?campaign_id="+campaignsBean._id);
    }

    //添加上架提醒
    private void addNotification(HomePageProtocol.CampaignsBean campaignsBean) {
        if(getActivity()==null)return;
        if(notificationPresenter==null)
            notificationPresenter=new NotificationPresenter(this);

        AddNotificationProtocol addNotificationProtocol=new AddNotificationProtocol();
        addNotificationProtocol.campaignId=campaignsBean._id;
        // Uses the stored account user id, or "" when none is saved.
        addNotificationProtocol.userId= PreferenceUtils.getPrefString(getActivity().getApplicationContext(),"account_user_id","");
        StringEntity entity=null;
        String requestStr=TempData.getGson().toJson(addNotificationProtocol);
        try {
            entity = new StringEntity(requestStr, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(entity!=null){
            notificationPresenter.addNotification(getActivity(),"https://api.shop.example:8443/api/v1/client/follow_campaign",entity);
        }

    }


    @Override
    public void loginInvalid(String content) {
        if(getActivity()==null)return;
        // Every reply path calls refreshComplete so the header or footer stops spinning.
        smoothRefreshLayout.refreshComplete();
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        showLoginOther(content);
    }

    @Override
    public void getProductListSuccess(String content) {
        if(getActivity()==null)return;
        smoothRefreshLayout.refreshComplete();
        List<HomePageProtocol.CampaignsBean> data=null;
        try {
            data= TempData.getGson().fromJson(content, new TypeToken<ArrayList<HomePageProtocol.CampaignsBean>>(){}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Load-more is switched off first and turned back on only when exactly 10 items arrived.
        // Example: a reply of 7 items, an empty reply or unparsable JSON leaves it off, while 10
        // items turns it back on.
        smoothRefreshLayout.setDisableLoadMore(true);
        if(data!=null &&data.size()>0){
            list.addAll(data);
            campaignAdapter.notifyDataSetChanged();
            if(data.size()==10){ // 满足10个，才可以加载更多
                smoothRefreshLayout.setDisableLoadMore(false);
            }
        }
        // EMPTY is shown only when nothing has been collected at all. An empty later page after
        // earlier results still shows SUCCESS.
        if(list.size()==0)
            loadDataView.changeStatusView(ViewStatus.EMPTY);
        else
            loadDataView.changeStatusView(ViewStatus.SUCCESS);

    }

    @Override
    public void getProductListFailure(String content) {
        if(getActivity()==null)return;
        smoothRefreshLayout.refreshComplete();
        // From the FAILURE view, the error listener calls getProductList again with the current
        // page, so the failed page is requested again.
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }


    @Override
    public void addNotificationSuccess(String data) {

    }

    @Override
    public void addNotificationFailure(String msg) {

    }

    @Override
    public void removeNotificationSuccess(String data) {

    }

    @Override
    public void removeNotificationFailure(String msg) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandler != null) {
            // Drops a pending delayed refresh so it cannot touch the list or views after they are
            // gone.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}

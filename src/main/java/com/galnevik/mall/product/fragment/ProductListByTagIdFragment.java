/*
 * Loads one tag's products from the server through a presenter and shows them in a pull-to-refresh
 * two-column grid, swapping in an empty layout when nothing has been loaded. onActivityCreated
 * reads the tag id and status from the arguments, wires the grid, the item listener and the
 * refresh listener, then starts an automatic refresh. Each refresh waits one second, clears the
 * list and asks the presenter for data; getProductListSuccess appends the parsed items and ends
 * the refresh. Follow toggles flip the item's hasNotified flag locally, then send an add or remove
 * request through a NotificationPresenter created on first use.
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
import android.widget.LinearLayout;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.ProductListAdapter;
import com.galnevik.mall.presenter.NotificationPresenter;
import com.galnevik.mall.presenter.ProductListByTagPresenter;
import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.presenter.view.ProductListByTagView;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.request.AddNotificationProtocol;
import com.galnevik.mall.protocol.response.ProductListProrocol;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.listener.ProductListItemListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

/**
 * Shows the products of one tag as a two-column grid fed by ProductListByTagPresenter. Each item
 * can be tapped to open its detail page, or toggled through the remind callback to follow or
 * unfollow it.
 */
public class ProductListByTagIdFragment extends BaseFragment implements ProductListByTagView,NotificationView {
    private RecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * The same list object is handed to the adapter and indexed by position in the item callbacks;
     * it is cleared only on a pull-down refresh and filled only by getProductListSuccess.
     */
    private List<ProductListProrocol> list = new ArrayList<ProductListProrocol>();

    private LinearLayout emptyLayout;
    private SmoothRefreshLayout smoothRefreshLayout;
    private ClassicFooter mClassicFooter;
    /**
     * Created with the fragment, so the delayed refresh work runs on that thread's looper rather
     * than inside the refresh callback.
     */
    private Handler mHandler = new Handler();
    private ProductListByTagPresenter productListByTagPresenter;
    private NotificationPresenter notificationPresenter;
    /**
     * Sent as page_index; reset to -1 at the start of every pull-down refresh.
     */
    private int limit = -1;
    /**
     * Sent as the status parameter and compared with 200 to pick the adapter's flag; stays 200
     * when no argument is given.
     */
    private int tag = 200;
    private String relevantId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list,container,false);
        recyclerView = (RecyclerView) view.findViewById(R.id.product_recyclerview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing keys fall back to 200 and an empty id.
        if(getArguments()!=null){
            tag = getArguments().getInt("tag",200);
            relevantId = getArguments().getString("relevantId","");
        }
        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
        mClassicFooter = new ClassicFooter(getActivity());
        // must set this,it contains the timestamp key
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        // Load-more is disabled, so in practice only the header refresh reaches getProductList.
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        smoothRefreshLayout.setDisableLoadMore(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),2));
        recyclerView.addItemDecoration(new GridItemDecoration(2,margin,true));
        // The third argument is true for any tag other than 200, for example tag 100 gives true
        // and tag 200 gives false.
        productListAdapter = new ProductListAdapter(getActivity(),list,tag!=200);
        recyclerView.setNestedScrollingEnabled(false);
        productListAdapter.setHasStableIds(true);
        //item禁止闪烁
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(productListAdapter);
        productListAdapter.setOnItemListener(new ProductListItemListener() {
            @Override
            public void remind(View view, int position) {
                // The adapter can still call back after the fragment is detached, so nothing runs
                // without an activity.
                if(getActivity() == null)
                    return;
                ProductListProrocol productListProrocol = list.get(position);
                if(productListProrocol!=null){
                    // The flag and the view change before the request is sent, so the item shows
                    // its new state at once; the empty success and failure callbacks below leave
                    // the flag as set here.
                    if(productListProrocol.hasNotified){
                        productListProrocol.hasNotified=false;
                        productListAdapter.notifyDataSetChanged();
                        removeNotification(productListProrocol);
                    }else{
                        productListProrocol.hasNotified=true;
                        productListAdapter.notifyDataSetChanged();
                        addNotification(productListProrocol);
                    }
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if(getActivity() == null)
                    return;
                ProductListProrocol productListProrocol = list.get(position);
                if(productListProrocol!=null){
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    // Only the item's _id is passed on, under the key compaignId.
                    intent.putExtra("compaignId",productListProrocol._id);
                    ProductListByTagIdFragment.this.startActivity(intent);
                }
            }
        });
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                // isRefresh is true for the header pull and false for a footer load; the 1000 ms
                // delay keeps the refresh view visible before the request starts.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isRefresh) {
                            // Clearing before the request makes the appended result replace the
                            // old items, and notifying right away stops the adapter from binding
                            // positions that no longer exist.
                            limit = -1;
                            list.clear();
                            productListAdapter.notifyDataSetChanged();
                        }
                        getProductList();
                    }
                }, 1000);
            }
        });
        // autoRefresh goes through onRefreshBegin as a header refresh, so the first load uses the
        // same clear-and-fetch path as a manual pull.
        smoothRefreshLayout.autoRefresh();
    }

    private void getProductList(){
		if(getActivity() == null)
			return;
        // Created once and reused for every later refresh.
        if(productListByTagPresenter == null){
            productListByTagPresenter = new ProductListByTagPresenter(this);
        }
        // With relevantId "a1", limit -1 and tag 200 the query becomes
        // tag_id=a1&page_index=-1&status=200&category=200; category is always 200.
        productListByTagPresenter.getProductList(getActivity(), "https://api.mall.example:8443/api/v1/client/campaign/tag"+"?tag_id="+relevantId+"&page_index="+limit+"&status="+tag+"&category="+200);
    }

    private void removeNotification(ProductListProrocol productListProrocol){
        if(getActivity() == null)
            return;
        if(notificationPresenter == null){
            notificationPresenter = new NotificationPresenter(this);
        }
        // Removal only puts the campaign id in the query string; it has no body.
        notificationPresenter.removeNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign"+"?campaign_id="+productListProrocol._id);
    }

    private void addNotification(ProductListProrocol productListProrocol){
        if(getActivity() == null)
            return;
        if(notificationPresenter == null){
            notificationPresenter = new NotificationPresenter(this);
        }
        AddNotificationProtocol addNotificationProtocol = new AddNotificationProtocol();
        addNotificationProtocol.campaignId = productListProrocol._id;
        // An empty user id is sent if none is saved in preferences.
        addNotificationProtocol.userId = PreferenceUtils.getPrefString(getActivity().getApplicationContext(),"account_user_id","");
        StringEntity stringEntity = null;
        String json = TempData.getGson().toJson(addNotificationProtocol);
        try {
            // This constructor declares an encoding exception; if it is thrown, stringEntity stays
            // null and no request is sent.
            stringEntity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(stringEntity!=null){
            notificationPresenter.addNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign",stringEntity);
        }
    }

    @Override
    public void loginInvalid(String msg) {
        if(getActivity()!=null){
            // The refresh spinner is stopped before the login prompt is shown.
            smoothRefreshLayout.refreshComplete();
            showLoginOther(msg);
        }
    }

    @Override
    public void getProductListSuccess(String data) {
			if(getActivity() == null)
				return;
            // Ending the refresh first means it stops even when the JSON below fails to parse.
            smoothRefreshLayout.refreshComplete();
            List<ProductListProrocol> datas = null;
            try {
                // The TypeToken supplies the generic ArrayList type to Gson; malformed JSON is
                // caught and leaves datas null.
                datas = TempData.getGson().fromJson(data, new TypeToken<ArrayList<ProductListProrocol>>() {
                }.getType());
            }catch (JsonSyntaxException e){
                e.printStackTrace();
            }
            // A null or empty page leaves the current list and adapter untouched.
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                productListAdapter.notifyDataSetChanged();
            }
            // The empty layout depends on the whole accumulated list, not on this page alone.
            if(list.size() == 0){
                smoothRefreshLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }else {
                smoothRefreshLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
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
    public void getProductListFailure(String msg) {
			if(getActivity() == null)
				return;
			// A failure only ends the refresh; items and visibility stay as they were.
			smoothRefreshLayout.refreshComplete();
    }
}

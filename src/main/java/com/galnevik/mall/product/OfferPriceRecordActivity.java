/*
 * Lists every bid for the campaign given by the campaignId extra. getAllBiddings builds the
 * request and hands it to AllBiddingPresenter, with this activity acting as its AllBiddingView.
 * The success callback parses a JSON array into the list that OfferPriceRecordAdapter renders. The
 * failure and login callbacks switch the LoadDataView to FAILURE, and its retry button runs
 * getAllBiddings again.
 */
package com.galnevik.mall.product;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.OfferPriceRecordAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.AllBiddingPresenter;
import com.galnevik.mall.presenter.view.AllBiddingView;
import com.galnevik.mall.protocol.response.AllBiddingProtocol;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.LoadDataView;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OfferPriceRecordActivity extends BaseActivity implements
		AllBiddingView {
	private RecyclerView recyclerView;
	private OfferPriceRecordAdapter adapter;
	private List<AllBiddingProtocol> list;
	private String campaignId;
	private LoadDataView loadDataView;
	private AllBiddingPresenter allBiddingPresenter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offer_price_record);
		campaignId = getIntent().getStringExtra("campaignId");
		// loadDataView has to exist before getAllBiddings runs, because that method sets START on
		// it.
		loadDataView = MallUtils.initLoadDataView(this,
				findViewById(R.id.offer_price_record_recyclerview),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getAllBiddings();
					}
				});
		initViews();
		initListener();
		getAllBiddings();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		setTopBackListener();
		setTopTitle("竞价记录");
		recyclerView = (RecyclerView) findViewById(R.id.offer_price_record_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view,
					RecyclerView parent, RecyclerView.State state) {
				// Every row gets a bottom gap of default_margin_1 pixels and no other offset,
				// which spaces the rows apart.
				int padding = getResources().getDimensionPixelOffset(
						R.dimen.default_margin_1);
				outRect.set(0, 0, 0, padding);
			}
		});
		list = new ArrayList<AllBiddingProtocol>();
		adapter = new OfferPriceRecordAdapter(this, list);
		recyclerView.setAdapter(adapter);
	}

	private void initListener() {
	}

	/**
	 * 获取指定商品的所有出价
	 */
	private void getAllBiddings() {
		// Created on the first request and reused on retries.
		if (allBiddingPresenter == null) {
			allBiddingPresenter = new AllBiddingPresenter(this);
		}
		// The campaign id goes in the URL path; the body {"campaign_id":"c1"} (for id "c1") is not
		// sent, as MallAsyncHttp sends a GET without its body.
		RequestProtocol requestProtocol = new RequestProtocol();
		requestProtocol.campaign_id = campaignId;
		StringEntity stringEntity = null;
		// 将对象转化为字符串
		String s = TempData.getGson().toJson(requestProtocol);
		// If the entity cannot be built, the exception is only logged and no request is made, so
		// the status view stays where it was.
		try {
			stringEntity = new StringEntity(s, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (stringEntity != null) {
			// START is set only when a request is actually sent.
			loadDataView.changeStatusView(ViewStatus.START);
			// MessageFormat puts the campaign id into {0}, so id c1 makes the path segment before
			// /bidding read c1.
			allBiddingPresenter
					.getBiddings(
							this,
							MessageFormat
									.format("https://api.shop.example:8443/api/v1/client/campaign/{0}/bidding",
											campaignId), stringEntity);
		}
	}

	@Override
	public void loginInvalid(String message) {
		loadDataView.changeStatusView(ViewStatus.FAILURE);
		showLoginOther();
	}

	@Override
	public void getAllBiddingSuccess(String content) {
		// SUCCESS is set before parsing, so an empty or unparsable reply still ends loading, with
		// an empty list.
		loadDataView.changeStatusView(ViewStatus.SUCCESS);
		List<AllBiddingProtocol> datas = null;
		try {
			datas = TempData.getGson().fromJson(content,
					new TypeToken<ArrayList<AllBiddingProtocol>>() {
					}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if (datas != null && datas.size() > 0) {
			// New rows are added after any already in the list, and the whole list is redrawn.
			list.addAll(datas);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void getAllBiddingFailure(String msg) {
		loadDataView.changeStatusView(ViewStatus.FAILURE);
	}

	/**
	 * 请求获取所有出价信息
	 */
	class RequestProtocol {
		/**
		 * Gson keeps the field name as written, so the JSON key is campaign_id.
		 */
		public String campaign_id;
	}
}

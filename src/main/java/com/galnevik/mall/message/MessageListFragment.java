/*
 * Shows a paged list of messages of one category and answers the MessageView callbacks that
 * MessagePresenter reports into. The "tag" argument picks both the category code sent to the
 * server and what tapping an item opens. Pull-to-refresh resets the offset and empties the list,
 * while pull-up raises the offset by 10; both send the request after a one-second delay.
 * getMessageSuccess appends each parsed page and turns load-more back on only when a full page of
 * 10 arrives. Tapping an unread item marks it read on screen and on the server, and confirming a
 * delete removes it locally before the server call.
 */
package com.galnevik.mall.message;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseViewPageFragment;
import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.MessageListAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.my.OrderDetailsActivity;
import com.galnevik.mall.presenter.MessagePresenter;
import com.galnevik.mall.presenter.view.MessageView;
import com.galnevik.mall.product.CategoryActivity;
import com.galnevik.mall.product.GoodsCategoryActivity;
import com.galnevik.mall.product.GoodsDetailsActivity;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.response.MessageProtocol;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomAlertDialog;
import com.galnevik.mall.view.CustomHeader;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.listener.AuctionListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.dkzwm.widget.srl.RefreshingListenerAdapter;
import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.footer.ClassicFooter;

import org.simple.eventbus.EventBus;

/**
 * 消息列表界面
 */
public class MessageListFragment extends BaseViewPageFragment implements MessageView {

    private SmoothRefreshLayout smoothRefreshLayout;
    private RecyclerView recyclerView;
    private ClassicFooter mClassicFooter;
    private LoadDataView loadDataView;
    private MessagePresenter messagePresenter;

    private MessageListAdapter adapter;
    private List<MessageProtocol> list;
    private Handler mHandler = new Handler();
    /**
     * Sent as page_index: reset to 0 on refresh and raised by 10 per load-more, so after two
     * load-mores it is 20, matching the page size of 10 checked in getMessageSuccess.
     */
    private int limit = 0;//分页标识
    /**
     * Read in onItemClick: 2 opens order details, 0 routes by the message's relevantKey, 1 opens
     * the campaign's product details.
     */
    private int tag = 0;//由参数传入，决定消息类别和点击后的跳转
    /**
     * Stays 1 only when the fragment has no arguments; otherwise onActivityCreated sets it to 200,
     * 300 or 100.
     */
    private int messageType=1;//消息类别

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is handed to LoadDataView and that wrapper is returned as the root,
        // so status changes made through it cover the list.
        View view = inflater.inflate(R.layout.fragment_auction, container, false);
        smoothRefreshLayout = (SmoothRefreshLayout) view.findViewById(R.id.refrush_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.auction_recyclerview);
        loadDataView = new LoadDataView(getActivity(), view);
        return loadDataView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // For example tag 1 gives category 200, tag 2 gives 300, and 0 or any other value gives
        // 100.
        if (getArguments() != null) {
            tag = getArguments().getInt("tag", 0);
            if (tag==1){
                messageType=200;
            }else if (tag==2){
                messageType=300;
            }else {
                messageType=100;
            }
        }


        // The adapter holds this same list, so every add, remove or clear below is followed by a
        // notify call on the adapter.
        list = new ArrayList<>();
        loadDataView.getEmptyImg().setImageResource(R.mipmap.message_empty_icon);
        loadDataView.getEmptyTv().setText("您还没有相关的消息");
        adapter = new MessageListAdapter(getActivity(), list);
        adapter.setHasStableIds(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets the default_margin_10 offset on the left, top and right and none
                // below, so the gap between items comes from the top offset alone.
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(margin, margin, margin, 0);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mClassicFooter = new ClassicFooter(getActivity());
        mClassicFooter.setLastUpdateTimeKey("footer_last_update_time");
        smoothRefreshLayout.setHeaderView(new CustomHeader(getActivity()));
        smoothRefreshLayout.setFooterView(mClassicFooter);
        smoothRefreshLayout.setEnableKeepRefreshView(true);
        // Load-more starts on; loginInvalid and getMessageFailure turn it off, and
        // getMessageSuccess turns it off unless a full page came back.
        smoothRefreshLayout.setDisableLoadMore(false);
        smoothRefreshLayout.setOnRefreshListener(new RefreshingListenerAdapter() {
            @Override
            public void onRefreshBegin(final boolean isRefresh) {
                if (getActivity()!=null) {
                    // getActivity is checked only when the delay is scheduled; getMessage checks
                    // it again when the Runnable runs.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isRefresh) {
                                // A refresh empties the list before the request, so page 0
                                // replaces the old items instead of being appended to them.
                                limit = 0;
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }else {
                                limit +=10;
                            }
                            getMessage();
                        }
                    }, 1000);
                }
            }
        });
        adapter.setOnItemClickListener(new AuctionListener() {
            @Override
            public void deleteAuction(View view, final int position) {
                if (getActivity()!=null) {
                    delDialog = new CustomAlertDialog(getActivity());
                    delDialog.setTitle("确定要删除此消息吗？");
                    delDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the one captured when the dialog was created; the size
                            // check only guards an empty list.
                            if (list.size()>0){
                                MessageProtocol messageProtocol=list.get(position);
                                if (messageProtocol!=null&&messageProtocol.messageId!=null) {
                                    // The item is removed from the list and adapter at once,
                                    // before the server replies.
                                    list.remove(position);
                                    adapter.notifyItemRemoved(position);
                                    adapter.notifyItemChanged(position);
                                    deleteMessage(messageProtocol.messageId._id);
                                }
                            }
                            delDialog.dismiss();
                        }
                    });
                    delDialog.show();
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                if (getActivity()!=null) {
                    MessageProtocol messageProtocol = list.get(position);
                    if (messageProtocol != null && messageProtocol.messageId != null) {
                        // Status 100 counts as unread; it is set to 200 locally so the row redraws
                        // as read without waiting, and readMessage sends status=200 to the server.
                        if (messageProtocol.status == 100) {
                            messageProtocol.status = 200;
                            adapter.notifyDataSetChanged();
                            readMessage(messageProtocol.messageId._id);
                        }
                        if (tag == 2) {
                            //订单详情页面
                            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                            intent.putExtra("orderId", messageProtocol.messageId.orderId);
                            startActivity(intent);
                        } else if (tag == 0) {
                            if (messageProtocol.messageId!=null){
                                // Key 200 posts the "skip_mall_main" event instead of starting an
                                // activity; keys 300 to 600 start activities with relevantContent
                                // as the extra; any other key does nothing past the read marking.
                                if (messageProtocol.messageId.relevantKey==200){
                                    //商城首页

                                    EventBus.getDefault().post("", "skip_mall_main");
                                }else if (messageProtocol.messageId.relevantKey==300) {
                                    //商品详情
                                    Intent intent;
                                    // relevantCategory 100 chooses GoodsDetailsActivity and every
                                    // other value ProductDetailsActivity; both get the same
                                    // "compaignId" extra.
                                    if (messageProtocol.messageId.relevantCategory==100) {
                                        intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                                    }else {
                                        intent = new Intent(getActivity(), ProductDetailsActivity.class);
                                    }
                                    intent.putExtra("compaignId", messageProtocol.messageId.relevantContent);
                                    startActivity(intent);
                                }else if (messageProtocol.messageId.relevantKey==400) {
                                    //订单详情
                                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                                    intent.putExtra("orderId", messageProtocol.messageId.relevantContent);
                                    startActivity(intent);
                                }else if (messageProtocol.messageId.relevantKey==500) {
                                    //网页详情页
                                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                                    intent.putExtra("postUrl", messageProtocol.messageId.relevantContent);
                                    intent.putExtra("title", "悦品");
                                    startActivity(intent);
                                }else if (messageProtocol.messageId.relevantKey==600) {
                                    //分类列表
                                    Intent intent ;
                                    // The same category split as for key 300, choosing between the
                                    // two category list screens.
                                    if (messageProtocol.messageId.relevantCategory==100) {
                                        intent= new Intent(getActivity(), GoodsCategoryActivity.class);
                                    }else {
                                        intent= new Intent(getActivity(), CategoryActivity.class);
                                    }
                                    intent.putExtra("id", messageProtocol.messageId.relevantContent);
                                    startActivity(intent);
                                }
                            }
                        } else if (tag == 1) {
                            //活动的商品详情
                            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                            intent.putExtra("compaignId", messageProtocol.messageId.campaignId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Retrying from the failure view repeats the request with the current limit, so a failed
        // load-more retries the same page.
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMessage();
            }
        });
        // First load, with limit 0.
        getMessage();
    }

    private void getMessage() {
        if (getActivity()!=null) {
            // The presenter is created on first use; readMessage and deleteMessage do the same, so
            // any of the three may run first.
            if (messagePresenter == null) {
                messagePresenter = new MessagePresenter(this);
            }
            // Shows the loading state until a success, failure or login callback changes it.
            loadDataView.changeStatusView(ViewStatus.START);
            // The query carries the category code and the current offset.
            messagePresenter.getMessageList(getActivity(), "https://api.shop.example:8443/api/v1/client/message" +"?category="+ messageType+"&page_index="+limit);
        }
    }

    /**
     * 读取消息
     */
    private void readMessage(String messageId) {
        if (getActivity()!=null) {
            if (messagePresenter == null) {
                messagePresenter = new MessagePresenter(this);
            }
            messagePresenter.readMessage(getActivity(), "https://api.shop.example:8443/api/v1/client/message" +"/"+messageId+"?status=200");
        }
    }
    /**
     * 删除消息
     */
    private void deleteMessage(String messageId) {
        if (getActivity()!=null) {
            if (messagePresenter == null) {
                messagePresenter = new MessagePresenter(this);
            }
            // Uses the same presenter call as readMessage; only status=300 in the query differs.
            messagePresenter.readMessage(getActivity(), "https://api.shop.example:8443/api/v1/client/message" +"/"+messageId+"?status=300");
        }
    }

    /**
     * Kept in a field so the confirm listener can dismiss it; each delete tap builds a new dialog.
     */
    private CustomAlertDialog delDialog;

    @Override
    public void loginInvalid(String message) {
        if (getActivity()!=null) {
            // Turns off load-more, stops the refresh animation, shows the failure view and hands
            // the message to showLoginOther.
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
            showLoginOther(message);
        }
    }

    @Override
    public void getMessageSuccess(String content) {
        if (getActivity()!=null) {
            smoothRefreshLayout.refreshComplete();
            // Load-more is turned off and turned back on only when exactly 10 items arrive; for
            // example 7 items means the last page was reached.
            smoothRefreshLayout.setDisableLoadMore(true);

            Type type = new TypeToken<ArrayList<MessageProtocol>>() {
            }.getType();
            // The response is parsed as a JSON array of MessageProtocol; a null or empty result
            // adds nothing.
            List<MessageProtocol> datas = TempData.getGson().fromJson(content, type);
            if (datas != null && datas.size() > 0) {
                list.addAll(datas);
                adapter.notifyDataSetChanged();
                if (datas.size() == 10) {
                    smoothRefreshLayout.setDisableLoadMore(false);
                }
            }
            // The empty view depends on the whole list, so an empty load-more page after earlier
            // pages still shows SUCCESS.
            if (list.size() > 0) {
                loadDataView.changeStatusView(ViewStatus.SUCCESS);
            } else {
                loadDataView.changeStatusView(ViewStatus.EMPTY);
            }
        }
    }

    @Override
    public void getMessageFailure(String msg) {
        if (getActivity()!=null) {
            smoothRefreshLayout.setDisableLoadMore(true);
            smoothRefreshLayout.refreshComplete();
            loadDataView.changeStatusView(ViewStatus.FAILURE);
        }
    }

    @Override
    public void readMessageSuccess(String content) {
        // Posts "check_unread_message_count" so subscribers recount unread messages after a read.
        EventBus.getDefault().post("", "check_unread_message_count");

    }

    @Override
    public void readMessageFailure(String msg) {

    }

    @Override
    public void deleteMessageSuccess(String content) {
        // Same event as after a read, since a delete can also change the unread count.
        EventBus.getDefault().post("", "check_unread_message_count");
    }

    @Override
    public void deleteMessageFailure(String msg) {

    }
}

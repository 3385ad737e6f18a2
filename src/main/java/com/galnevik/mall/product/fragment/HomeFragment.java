/*
 * Builds the mall home screen: a self-advancing banner carousel with indicator dots, a horizontal
 * hot-campaign strip, one horizontal row per tag, and two-column grids of bidding and normal
 * campaigns. onActivityCreated first wires the views and their empty backing lists. getHomeData
 * then asks HomePresenter for the page. The presenter answers through the HomeView callbacks, and
 * getHomeDataSuccess parses the JSON into a HomePageProtocol that refrushUI copies into those
 * lists before notifying the adapters. Banner autoplay is a self-reposting Runnable on
 * mainHandler, gated by isStop and started or stopped by touches, onResume, onPause and new banner
 * data. Remind toggles on the bidding grid send follow or unfollow requests through
 * NotificationPresenter.
 */
package com.galnevik.mall.product.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.ContactUsActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.CampaignAdapter;
import com.galnevik.mall.adapter.GoodsAdapter;
import com.galnevik.mall.adapter.HomeChoiceAdapter;
import com.galnevik.mall.adapter.HomeChoiceGoodsAdapter;
import com.galnevik.mall.adapter.HotProductAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.presenter.HomePresenter;
import com.galnevik.mall.presenter.NotificationPresenter;
import com.galnevik.mall.presenter.view.HomeView;
import com.galnevik.mall.presenter.view.NotificationView;
import com.galnevik.mall.product.AllProductActivity;
import com.galnevik.mall.product.CategoryActivity;
import com.galnevik.mall.product.ChooseCategoryActivity;
import com.galnevik.mall.product.GoodsCategoryActivity;
import com.galnevik.mall.product.GoodsDetailsActivity;
import com.galnevik.mall.product.NewSaleActivity;
import com.galnevik.mall.product.ProductDetailsActivity;
import com.galnevik.mall.protocol.request.AddNotificationProtocol;
import com.galnevik.mall.protocol.response.HomePageProtocol;
import com.galnevik.mall.utils.DisplayUtil;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.GridItemDecoration;
import com.galnevik.mall.view.HomeViewPager;
import com.galnevik.mall.view.LoadDataView;
import com.galnevik.mall.view.NewCustomAlertDialog;
import com.galnevik.mall.view.listener.HomeChoiceListener;
import com.galnevik.mall.view.listener.ProductListItemListener;
import com.galnevik.mall.view.listener.RecyclerItemClickListener;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives home-page results as a HomeView and follow-request results as a NotificationView. Both
 * presenters are created lazily with this fragment as their view, so every callback below lands
 * here.
 */
public class HomeFragment extends BaseFragment implements HomeView, NotificationView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private NestedScrollView nestedScrollView;
    private HomeViewPager viewPager;
    private LinearLayout pointLinearLayout;
    /**
     * Backing list for the banner carousel, shared by HomePagerAdapter, the touch listener, the
     * page-change listener and the autoplay guards. Its size decides whether the pager is empty or
     * effectively endless.
     */
    private List<HomePageProtocol.BannersBean> bannerList;
    private HomePagerAdapter homePagerAdapter;
    /**
     * Index of the highlighted dot in pointLinearLayout, kept in 0..bannerList.size()-1 by the
     * modulo in onPageSelected and reset to 0 whenever new banners arrive.
     */
    private int currntPoint = 0;
    private Handler mainHandler = new Handler();
    /**
     * Read by the autoplay runnable before each advance. When set, the runnable stops reposting
     * itself, so the loop ends even if a callback was already in flight.
     */
    private boolean isStop = false;
    private List<HomePageProtocol.HotCampaignsBean> hotList;
    private RecyclerView hotRecyclerView;
    private HotProductAdapter hotProductAdapter;
    private RecyclerView goingRecyclerView;
    private RecyclerView goodsRecyclerView;
    private ImageView ringImg;
    private ImageView leftImg;
    private List<HomePageProtocol.CampaignsBean> goingList;
    private CampaignAdapter goingAdapter;
    private List<HomePageProtocol.CampaignsBean> goodsList;
    private GoodsAdapter goodsAdapter;
    private LinearLayout choiceLayout;
    private ImageView identityImg;
    /**
     * Layout params for the dots, built once per banner load in initPoint and reassigned to dots
     * as the selection moves: params1 for an unselected dot, params2 for the selected one.
     */
    private LinearLayout.LayoutParams params1;
    private LinearLayout.LayoutParams params2;
    private LoadDataView loadDataView;
    private NewCustomAlertDialog welfareDialog;
    /**
     * Latest response that asked for the intro dialog. The dialog's confirm handler reads its
     * fields at click time rather than capturing them at build time.
     */
    private HomePageProtocol introProtocol;
    private HomePresenter homePresenter;
    private RecyclerView choiceRecyclerView;
    private LinearLayout goingMoreLayout;
    private LinearLayout goodsMoreLayout;
    private NotificationPresenter notificationPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout is wrapped in a LoadDataView, and that wrapper, not the layout,
        // becomes the fragment's root, so the loading, success and failure states can be swapped
        // over the content.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.scrollView);

        viewPager = (HomeViewPager) view.findViewById(R.id.home_view_pager);

        pointLinearLayout = (LinearLayout) view.findViewById(R.id.point_layout);

        hotRecyclerView = (RecyclerView) view.findViewById(R.id.hot_recyclerview);

        choiceRecyclerView = (RecyclerView) view.findViewById(R.id.choice_recyclerview);

        goingMoreLayout = (LinearLayout) view.findViewById(R.id.going_more_layout);

        goingRecyclerView = (RecyclerView) view.findViewById(R.id.campaign_recyclerview);

        goodsMoreLayout = (LinearLayout) view.findViewById(R.id.goods_more_layout);

        goodsRecyclerView = (RecyclerView) view.findViewById(R.id.goods_recyclerview);

        ringImg = (ImageView) view.findViewById(R.id.ring_imageview);

        leftImg = (ImageView) view.findViewById(R.id.left_imageview);

        nestedScrollView = (NestedScrollView) view.findViewById(R.id.scrollView);

        identityImg = (ImageView) view.findViewById(R.id.identity_imageview);

        choiceLayout = (LinearLayout) view.findViewById(R.id.choice_layout);

        // Every field lookup above must finish before this wrap and before onActivityCreated,
        // which configures these views.
        loadDataView = new LoadDataView(getActivity(), view);

        return loadDataView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The init methods create the empty lists and adapters that refrushUI fills, so they must
        // run before the first getHomeData call at the end of this method.
        initBanner();

        initHotRecyclerView();

        initGoingRecyclerView();

        initGoodsRecyclerView();

        // Loads the fixed header image with both the memory and the disk cache skipped, so it is
        // fetched again every time this view is created.
        Glide.with(getActivity()).load("http://images.mall.example/Mall-App/pinjian/main%402x.png").dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH).into(identityImg);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
        swipeRefreshLayout.setColorSchemeResources(R.color.color_e043aaed, R.color.color_43AAED);
        swipeRefreshLayout.setNestedScrollingEnabled(false);
        nestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Pull-to-refresh is allowed only while the scroll view sits at its very top.
                // Otherwise a downward drag inside the page would trigger a reload instead of
                // scrolling up.
                swipeRefreshLayout.setEnabled(nestedScrollView.getScrollY() == 0);
            }
        });


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getHomeData();
            }
        });

        initListener();

        // The retry action on the failure view reruns the same request as pull-to-refresh.
        loadDataView.setErrorListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeData();
            }
        });
        getHomeData();
    }

    /**
     * Shared entry point for the first load, pull-to-refresh and retry. The presenter is created
     * on first use and reused after that. The view shows the loading state before the request, and
     * the result comes back later through getHomeDataSuccess, getHomeDataFailure or loginInvalid.
     * With no attached activity nothing happens, and the status view is left unchanged.
     */
    private void getHomeData() {
        if (getActivity() != null) {
            if (homePresenter == null) {
                homePresenter = new HomePresenter(this);
            }
            loadDataView.changeStatusView(ViewStatus.START);
            homePresenter.getHomeData(getActivity());
        }
    }

    private void initBanner() {
        bannerList = new ArrayList<>();
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.default_margin_10));
        homePagerAdapter = new HomeFragment.HomePagerAdapter();
        viewPager.setAdapter(homePagerAdapter);
        // Touch events seen by the pager drive autoplay, but only once banners exist. A down or
        // move pauses it. Any other action, such as up or cancel, restarts the 3-second countdown
        // from zero.
        viewPager.setMyDispatchTouchEventL(new HomeViewPager.MyDispatchTouchEventL() {
            @Override
            public void myDispatchTouchEvent(MotionEvent ev) {
                if (bannerList != null && bannerList.size() > 0) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //ACTION_DOWN的时候让轮播图停止切换
                            stopAnim();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            //ACTION_MOVE的时候让轮播图停止切换
                            stopAnim();
                            break;
                        default:
                            startAnim();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Removes any pending runnable before posting, so repeated calls from touches, onResume and
     * refrushUI never stack several timers. The first advance comes 3000 ms after the last call.
     */
    private void startAnim() {
        mainHandler.removeCallbacks(runnable);
        mainHandler.postDelayed(runnable, 3000);
        isStop = false;
    }

    /**
     * Clears the pending post and also sets isStop, so a runnable that is already running will not
     * repost itself.
     */
    private void stopAnim() {
        mainHandler.removeCallbacks(runnable);
        isStop = true;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick moves one page forward and schedules the next tick 3000 ms later. The
            // removeCallbacks before posting keeps at most one tick queued.
            if (!isStop) {
                nextCurrentItem();
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(this, 3000);
            }
        }
    };

    /**
     * Moves to the next raw pager position. Because the adapter reports Integer.MAX_VALUE pages,
     * the index just keeps growing, and the carousel wraps through modulo in the adapter. For
     * example, with 3 banners, positions 2, 3 and 4 show banners 2, 0 and 1.
     */
    public void nextCurrentItem() {
        if (bannerList.size() == 0) {
            return;
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Endless-looking carousel adapter. It creates one fresh page view per raw position and maps
     * that position onto bannerList with position % size.
     */
    class HomePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {

            // With no banners the pager is empty, so the modulo below is never reached with a zero
            // divisor.
            return bannerList.size() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            //根据索引添加View并返回
            View view = View.inflate(getActivity(), R.layout.home_viewpager, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

            if (bannerList != null && bannerList.size() > 0) {
                // The modulo picks the banner for this raw position. For example, with 4 banners,
                // position 9 loads bannerList.get(1).
                TempData.loadImage(getActivity(), imageView, bannerList.get(position % bannerList.size()).imageUrl, R.mipmap.icon_banner);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // The banner is read again at click time through the same modulo, so a
                        // click uses whatever list is current when it happens.
                        int key = bannerList.get(position % bannerList.size()).relevantKey;
                        String content = bannerList.get(position % bannerList.size()).relevantContent;
                        int relevantCategory = bannerList.get(position % bannerList.size()).relevantCategory;

                        // The banner's relevantKey picks the kind of screen. For 200 and 300,
                        // relevantCategory 100 picks the goods variant (GoodsCategoryActivity or
                        // GoodsDetailsActivity) and any other value picks CategoryActivity or
                        // ProductDetailsActivity. For 400, relevantContent is opened as a web
                        // page. Any other key ignores the click.
                        if (key == 200) {
                            Intent intent;
                            if (relevantCategory == 100) {
                                intent = new Intent(getActivity(), GoodsCategoryActivity.class);
                            } else {
                                intent = new Intent(getActivity(), CategoryActivity.class);
                            }
                            intent.putExtra("id", content);
                            startActivity(intent);
                        } else if (key == 300) {
                            Intent intent;
                            if (relevantCategory == 100) {
                                intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                            } else {
                                intent = new Intent(getActivity(), ProductDetailsActivity.class);
                            }
                            // The extra key is spelled "compaignId"; the detail screens opened
                            // elsewhere in this fragment receive the id under the same spelling.
                            intent.putExtra("compaignId", content);
                            startActivity(intent);
                        } else if (key == 400) {
                            Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                            intent.putExtra("postUrl", content);
                            intent.putExtra("title", "优选");
                            startActivity(intent);
                        }
                    }

                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are removed from the container here, so they are dropped once the ViewPager
            // stops keeping them near the current item.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Recreate every page when the data set changes
            return POSITION_NONE;
        }
    }

    /**
     * Horizontal strip of hot campaigns. A click opens ProductDetailsActivity with the tapped
     * campaign's id.
     */
    private void initHotRecyclerView() {
        hotList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotRecyclerView.setLayoutManager(linearLayoutManager);

        hotRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                // Every item gets a top and a right offset of one default margin and no left or
                // bottom offset, so the strip's gap falls after each item.
                outRect.set(0, margin, margin, 0);
            }
        });

        hotProductAdapter = new HotProductAdapter(getActivity(), hotList);
        hotProductAdapter.setHasStableIds(true);
        // Removing the item animator keeps the full notifyDataSetChanged refreshes from animating,
        // and turning off nested scrolling leaves vertical scrolling to the outer
        // NestedScrollView.
        hotRecyclerView.setItemAnimator(null);
        hotRecyclerView.setNestedScrollingEnabled(false);
        hotRecyclerView.setAdapter(hotProductAdapter);
        hotProductAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    HomePageProtocol.HotCampaignsBean hotCampaignsBean = hotList.get(position);
                    if (hotCampaignsBean != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("compaignId", hotCampaignsBean._id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Two-column grid of bidding campaigns. Each item can toggle a reminder as well as open the
     * campaign's product details.
     */
    private void initGoingRecyclerView() {
        goingList = new ArrayList<>();

        goingRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);

        goingRecyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));

        goingAdapter = new CampaignAdapter(getActivity(), goingList);
        goingAdapter.setHasStableIds(true);
        goingRecyclerView.setItemAnimator(null);
        goingRecyclerView.setNestedScrollingEnabled(false);
        goingRecyclerView.setAdapter(goingAdapter);
        goingAdapter.setOnItemListener(new ProductListItemListener() {
            @Override
            public void remind(View view, int position) {
                if (getActivity() != null) {
                    // Tapping remind flips hasNotified in the local bean and redraws the grid
                    // before the network call is made. The flag then chooses between an unfollow
                    // request (it was set) and a follow request (it was clear).
                    HomePageProtocol.CampaignsBean campaignsBean = goingList.get(position);
                    if (campaignsBean != null) {
                        if (campaignsBean.hasNotified) {
                            campaignsBean.hasNotified = false;
                            goingAdapter.notifyDataSetChanged();
                            removeNotification(campaignsBean);
                        } else {
                            campaignsBean.hasNotified = true;
                            goingAdapter.notifyDataSetChanged();
                            addNotification(campaignsBean);
                        }
                    }
                }

            }

            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    HomePageProtocol.CampaignsBean campaignsBean = goingList.get(position);
                    if (campaignsBean != null) {
                        Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                        intent.putExtra("compaignId", campaignsBean._id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Two-column grid of normal campaigns, set up like the bidding grid but without reminders. A
     * click opens GoodsDetailsActivity instead of ProductDetailsActivity.
     */
    private void initGoodsRecyclerView() {
        goodsList = new ArrayList<>();

        goodsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);

        goodsRecyclerView.addItemDecoration(new GridItemDecoration(2, margin, true));

        goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
        goodsAdapter.setHasStableIds(true);
        goodsRecyclerView.setItemAnimator(null);
        goodsRecyclerView.setNestedScrollingEnabled(false);
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (getActivity() != null) {
                    HomePageProtocol.CampaignsBean campaignsBean = goodsList.get(position);
                    if (campaignsBean != null) {
                        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                        intent.putExtra("compaignId", campaignsBean._id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Static navigation for the header icons, the two "more" links and the header image. Each one
     * checks for an attached activity before it starts a screen.
     */
    private void initListener() {
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ContactUsActivity.class);
                    startActivity(intent);
                }
            }
        });
        ringImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    startActivity(new Intent(getActivity(), ChooseCategoryActivity.class));
                }
            }
        });
        goingMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), NewSaleActivity.class);
                    startActivity(intent);
                }
            }
        });
        goodsMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), AllProductActivity.class);
                    startActivity(intent);
                }
            }
        });
        identityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                    // The header image opens a fixed web page with a fixed title, both passed as
                    // extras to BaseWebActivity.
                    intent.putExtra("postUrl", "https://mall.example/pinjian");
                    intent.putExtra("title", "优选品鉴");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Rebuilds one indicator dot per banner. Dot 0 starts selected, which matches currntPoint
     * being reset to 0 and setCurrentItem(0) in refrushUI. The other dots start disabled, and the
     * selector background presumably draws their state.
     */
    private void initPoint() {
        if (getActivity() != null) {
            if (pointLinearLayout != null) {
                pointLinearLayout.removeAllViews();
            }
            // At 4 dp per side, an unselected dot is 4x4 dp with 2.5 dp on each side, and the
            // selected one is 8x4 dp with 1.5 dp on each side.
            int pointSize = DisplayUtil.dip2px(getActivity(), 4.0f);
            // Unselected dots are square, the selected dot is twice as wide
            params1 = new LinearLayout.LayoutParams(pointSize, pointSize);
            params2 = new LinearLayout.LayoutParams(pointSize * 2, pointSize);
            int normalPointMargin = DisplayUtil.dip2px(getActivity(), 2.5f);
            params1.rightMargin = normalPointMargin;
            params1.leftMargin = normalPointMargin;

            int selectedPointMargin = DisplayUtil.dip2px(getActivity(), 1.5f);
            params2.rightMargin = selectedPointMargin;
            params2.leftMargin = selectedPointMargin;
            for (int i = 0; i < bannerList.size(); i++) {
                View pointView = new View(getActivity());

                pointView.setBackgroundResource(R.drawable.home_point_selector);
                if (i == 0) {
                    pointView.setLayoutParams(params2);
                } else {
                    pointView.setEnabled(false);
                    pointView.setLayoutParams(params1);
                }

                pointLinearLayout.addView(pointView);
            }
        }
    }

    /**
     * Configures the horizontal row inside one tag block. The tag's category picks the adapter and
     * the targets. With 200, HomeChoiceAdapter is used and clicks open CategoryActivity for "more"
     * and ProductDetailsActivity for an item. With any other value, HomeChoiceGoodsAdapter is used
     * and clicks open GoodsCategoryActivity and GoodsDetailsActivity.
     */
    private void initChoiceTagRecyclerView(RecyclerView recyclerView, final List<HomePageProtocol.CampaignsBean> campaigns, final String tagId, int category) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Same spacing as the hot strip: each item is offset one margin on top and on the right.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = getResources().getDimensionPixelOffset(R.dimen.default_margin_10);
                outRect.set(0, margin, margin, 0);
            }
        });
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);
        if (category == 200) {
            HomeChoiceAdapter homeChoiceAdapter = new HomeChoiceAdapter(getActivity(), campaigns);
            homeChoiceAdapter.setHasStableIds(true);
            recyclerView.setAdapter(homeChoiceAdapter);
            homeChoiceAdapter.setOnItemListener(new HomeChoiceListener() {
                @Override
                public void getMore() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), CategoryActivity.class);
                        intent.putExtra("id", tagId);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemClick(View view, int position) {
                    if (getActivity() != null) {
                        // campaigns is the tag's own list from the response, so positions index
                        // straight into that tag's items.
                        HomePageProtocol.CampaignsBean campaignsBean = campaigns.get(position);
                        if (campaignsBean != null) {
                            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                            intent.putExtra("compaignId", campaignsBean._id);
                            startActivity(intent);
                        }
                    }
                }
            });
        } else {

            HomeChoiceGoodsAdapter homeChoiceAdapter = new HomeChoiceGoodsAdapter(getActivity(), campaigns);
            homeChoiceAdapter.setHasStableIds(true);
            recyclerView.setAdapter(homeChoiceAdapter);
            homeChoiceAdapter.setOnItemListener(new HomeChoiceListener() {
                @Override
                public void getMore() {
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), GoodsCategoryActivity.class);
                        intent.putExtra("id", tagId);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemClick(View view, int position) {
                    if (getActivity() != null) {
                        HomePageProtocol.CampaignsBean campaignsBean = campaigns.get(position);
                        if (campaignsBean != null) {
                            Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                            intent.putExtra("compaignId", campaignsBean._id);
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Applies one parsed response to the screen. The banner, hot and tag sections are replaced
     * only when the response has entries for them; otherwise they keep what they showed before.
     * The bidding and normal grids are always replaced, and they are emptied when the response has
     * none.
     */
    private void refrushUI(final HomePageProtocol homePageProtocol) {
        //活动介绍页
        if (homePageProtocol.ifNeedPopIntro) {
            // The dialog is built only once and then reused. Its confirm handler reads introKey,
            // introCategory and introContent from introProtocol, the latest response that popped it.
            introProtocol = homePageProtocol;
            // Confirm with introKey 600 opens a category screen for introContent:
            // GoodsCategoryActivity when introCategory is 100, CategoryActivity otherwise. Any
            // other key only closes the dialog.
            if (welfareDialog == null) {
                welfareDialog = new NewCustomAlertDialog(getActivity(), R.mipmap.new_user_welfare, "立即领取");
                welfareDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() != null) {
                            if (introProtocol.introKey == 600) {
                                Intent intent = new Intent();
                                if (introProtocol.introCategory == 100) {
                                    intent.setClass(getActivity(), GoodsCategoryActivity.class);
                                } else {
                                    intent.setClass(getActivity(), CategoryActivity.class);
                                }
                                intent.putExtra("id", introProtocol.introContent);
                                startActivity(intent);
                            }
                            welfareDialog.dismiss();
                        }
                    }
                });
            }
            welfareDialog.show();
        }
        if (homePageProtocol.banners != null && homePageProtocol.banners.size() > 0) {
            // The list is cleared and refilled in place because HomePagerAdapter and the listeners
            // hold this same list object.
            bannerList.clear();
            bannerList.addAll(homePageProtocol.banners);
            currntPoint = 0;
            initPoint();

            // The old page listener is removed first, so reloading never leaves two listeners
            // moving the dots.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    if (bannerList != null && bannerList.size() > 0) {
                        // Moves the highlight from the old dot to the one for the new raw
                        // position. For example, with 3 banners, selecting position 5 highlights
                        // dot 2. currntPoint must still name a dot from the current initPoint run.
                        pointLinearLayout.getChildAt(currntPoint).setEnabled(false);
                        pointLinearLayout.getChildAt(currntPoint).setLayoutParams(params1);
                        currntPoint = position % bannerList.size();
                        pointLinearLayout.getChildAt(currntPoint).setEnabled(true);
                        pointLinearLayout.getChildAt(currntPoint).setLayoutParams(params2);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            try {
                // Force ViewPager to treat the next layout as its first one
                Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
                mFirstLayout.setAccessible(true);
                mFirstLayout.set(viewPager, true);
                // With mFirstLayout set, the pager rebuilds all pages (getItemPosition returns
                // POSITION_NONE) and jumps to raw position 0 without animating from the old
                // position. If the reflection throws, the exception is printed and both of these
                // calls are skipped.
                homePagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onResume found no banners yet when this is the first response: start autoplay here.
            if (isResumed()) {
                startAnim();
            }
        }

        if (homePageProtocol.hotCampaigns != null && homePageProtocol.hotCampaigns.size() > 0) {
            hotList.clear();
            hotList.addAll(homePageProtocol.hotCampaigns);
            hotProductAdapter.notifyDataSetChanged();
        }


        // One block is inflated per tag, in response order, after all old blocks are removed from
        // choiceLayout.
        if (homePageProtocol.tags != null && homePageProtocol.tags.size() > 0) {
            choiceLayout.removeAllViews();
            for (HomePageProtocol.HomeTagsBean homeTagsBean : homePageProtocol.tags) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_choice, null);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
                ImageView imageView = (ImageView) view.findViewById(R.id.product_img);
                TextView countTv = (TextView) view.findViewById(R.id.count_textview);
                // The count label appears only for a positive count. For example, campaignCounts
                // 12 is shown with the number 12 in the label's fixed format, and 0 or less hides
                // the label.
                if (homeTagsBean.campaignCounts > 0) {
                    countTv.setVisibility(View.VISIBLE);
                    countTv.setText("共" + homeTagsBean.campaignCounts + "件");
                } else {
                    countTv.setVisibility(View.GONE);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TempData.loadImage(getActivity(), imageView, homeTagsBean.outerImageUrl, R.mipmap.icon_banner);
                // A tag without related campaigns still gets its image and click handler, but its
                // row is left without a layout manager or adapter.
                if (homeTagsBean.relevantCampaigns != null && homeTagsBean.relevantCampaigns.size() > 0) {
                    initChoiceTagRecyclerView(recyclerView, homeTagsBean.relevantCampaigns, homeTagsBean._id, homeTagsBean.category);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (homeTagsBean != null) {
                            Intent intent;
                            // Here category 200 opens CategoryActivity and every other value opens
                            // GoodsCategoryActivity, the same split used for the tag's "more"
                            // action.
                            if (homeTagsBean.category == 200) {
                                intent = new Intent(getActivity(), CategoryActivity.class);
                            } else {
                                intent = new Intent(getActivity(), GoodsCategoryActivity.class);
                            }
                            intent.putExtra("id", homeTagsBean._id);
                            startActivity(intent);
                        }
                    }
                });
                choiceLayout.addView(view);
            }
        }

        if (homePageProtocol.allBiddingCampaigns != null && homePageProtocol.allBiddingCampaigns.size() > 0) {
            // The "more" link shows only when at least 10 campaigns came back. For example, 9
            // hides it and 10 shows it.
            if (homePageProtocol.allBiddingCampaigns.size() < 10) {
                goingMoreLayout.setVisibility(View.GONE);
            } else {
                goingMoreLayout.setVisibility(View.VISIBLE);
            }
            goingList.clear();
            goingList.addAll(homePageProtocol.allBiddingCampaigns);
        } else {
            goingList.clear();
            goingMoreLayout.setVisibility(View.GONE);
        }
        // Notified unconditionally because the list is always cleared or replaced above.
        goingAdapter.notifyDataSetChanged();

        if (homePageProtocol.allNormalCampaigns != null && homePageProtocol.allNormalCampaigns.size() > 0) {
            if (homePageProtocol.allNormalCampaigns.size() < 10) {
                goodsMoreLayout.setVisibility(View.GONE);
            } else {
                goodsMoreLayout.setVisibility(View.VISIBLE);
            }
            goodsList.clear();
            goodsList.addAll(homePageProtocol.allNormalCampaigns);
        } else {
            goodsList.clear();
            goodsMoreLayout.setVisibility(View.GONE);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    /**
     * Unfollows by sending the campaign id as a query parameter, with no request body. The result
     * goes to removeNotificationSuccess or removeNotificationFailure.
     */
    private void removeNotification(HomePageProtocol.CampaignsBean campaignsBean) {
        if (getActivity() != null) {
            if (notificationPresenter == null) {
                notificationPresenter = new NotificationPresenter(this);
            }
            notificationPresenter.removeNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign?campaign_id=" + campaignsBean._id);
        }
    }

    /**
     * Follows by posting a JSON body with the campaign id and the stored user id. The user id
     * falls back to an empty string when no account id is saved.
     */
    private void addNotification(HomePageProtocol.CampaignsBean campaignsBean) {
        if (getActivity() != null) {
            if (notificationPresenter == null) {
                notificationPresenter = new NotificationPresenter(this);
            }
            AddNotificationProtocol addNotificationProtocol = new AddNotificationProtocol();
            addNotificationProtocol.campaignId = campaignsBean._id;
            addNotificationProtocol.userId = PreferenceUtils.getPrefString(getActivity().getApplicationContext(), "account_user_id", "");
            StringEntity stringEntity = null;
            String s = TempData.getGson().toJson(addNotificationProtocol);
            try {
                // If building the UTF-8 entity throws, the exception is printed, stringEntity
                // stays null, and no request is sent.
                stringEntity = new StringEntity(s, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stringEntity != null) {
                notificationPresenter.addNotification(getActivity(), "https://api.mall.example:8443/api/v1/client/follow_campaign", stringEntity);
            }
        }
    }

    /**
     * Runs only while attached to an activity. It stops the refresh spinner in every case.
     */
    @Override
    public void getHomeDataSuccess(String content) {
        if (getActivity() != null) {
            swipeRefreshLayout.setRefreshing(false);
            // The success state is set before parsing. If the JSON is malformed, the exception is
            // logged and the failure view with its retry is shown.
            loadDataView.changeStatusView(ViewStatus.SUCCESS);
            HomePageProtocol homePageProtocol = null;
            try {
                homePageProtocol = TempData.getGson().fromJson(content, HomePageProtocol.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (homePageProtocol != null) {
                refrushUI(homePageProtocol);
            } else {
                // A null result covers both a malformed body caught above and JSON that Gson
                // parses to null.
                loadDataView.changeStatusView(ViewStatus.FAILURE);
            }
        }
    }

    /**
     * Unlike the success path, these two callbacks touch the views without checking for an
     * attached activity.
     */
    @Override
    public void getHomeDataFailure(String msg) {
        swipeRefreshLayout.setRefreshing(false);
        loadDataView.changeStatusView(ViewStatus.FAILURE);
    }

    @Override
    public void loginInvalid(String message) {
        swipeRefreshLayout.setRefreshing(false);
        loadDataView.changeStatusView(ViewStatus.FAILURE);
        // After showing the failure state, the server's message is handed to showLoginOther from
        // the base fragment.
        showLoginOther(message);
    }

    /**
     * Left empty: the remind toggle already flipped hasNotified and redrew the grid before the
     * request went out, so these callbacks leave the local flag as it is.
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

    /**
     * Autoplay restarts only if banners are already loaded. On the first load, refrushUI starts it
     * instead once the data arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerList != null && bannerList.size() > 0) {
            startAnim();
        }
    }

    /**
     * Pausing stops the carousel so it does not keep advancing while the fragment is not in the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerList != null && bannerList.size() > 0) {
            stopAnim();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the dynamically inflated tag blocks with the view hierarchy. A later refrushUI
        // rebuilds them.
        if (choiceLayout != null) {
            choiceLayout.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending post, including the autoplay runnable, so no tick runs after the
        // fragment is destroyed.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}

/*
 * Shows a winner reveal for one bid record taken from the fragment arguments. Glide plays a
 * background and a winner GIF, each limited to one loop. Once the GIF's summed frame delays have
 * passed, the winner's avatar URL is appended to the pager list and the pager scrolls to it. That
 * page change staggers the name, the price and a sun animation through one shared Handler.
 * onDestroyView clears every pending post on that Handler.
 */
package com.galnevik.mall.product.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.product.ProductAnimaction;
import com.galnevik.mall.protocol.response.ProductDetailsProtocol;
import com.galnevik.mall.utils.NumberUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.view.CustomBoldTextView;
import com.galnevik.mall.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class WinnerFragment extends BaseFragment {
    private ImageView bgImg,winnerImg;
    private TextSwitcher nameSwitcher,moneySwitcher;
    private ViewPager viewPager;
    private MyAdapter myAdapter;
    /**
     * Pager data list. MyAdapter holds this same reference, so entries added here show up after
     * notifyDataSetChanged.
     */
    private List<String> imgs=new ArrayList<>();
    private ImageView sunImg;
    private LinearLayout confirmBtn;
    /**
     * The winning bid, read from argument key "data". Setup stops early when it or its userId is
     * null.
     */
    private ProductDetailsProtocol.BiddingsBean firstUser;
    /**
     * Cached during setup so refreshFirstUI can show them later without touching firstUser.
     */
    private String name,price;
    /**
     * Total of the winner GIF's frame delays in milliseconds, summed afresh each time the GIF is
     * ready.
     */
    private int duration;
    /**
     * Shared by the GIF-delay post and the three refreshFirstUI posts, so a single
     * removeCallbacksAndMessages(null) drops them all.
     */
    private Handler handler=new Handler();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_winner,container,false);
        bgImg= (ImageView) view.findViewById(R.id.winner_bg_img);
        winnerImg= (ImageView) view.findViewById(R.id.winner_img);
        nameSwitcher= (TextSwitcher) view.findViewById(R.id.name_textswitcher);
        moneySwitcher= (TextSwitcher) view.findViewById(R.id.money_textswitcher);
        viewPager= (ViewPager) view.findViewById(R.id.viewpager);
        sunImg= (ImageView) view.findViewById(R.id.sun_img);
        confirmBtn= (LinearLayout) view.findViewById(R.id.confirm_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(getArguments()!=null){
            firstUser= (ProductDetailsProtocol.BiddingsBean) getArguments().getSerializable("data");
        }
        // Returning here skips every later step, including initListener, so the confirm button
        // gets no click listener in this case.
        if(firstUser==null||firstUser.userId==null){
            return;
        }
        // The second argument limits an animated drawable to one loop.
        Glide.with(getActivity()).load(R.mipmap.winner_imageview_bg).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(bgImg,1));
        name=firstUser.userId.nickname;
        price= NumberUtils.formatDouble(firstUser.price);
        nameSwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_in));
        nameSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_out));
        moneySwitcher.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_in));
        moneySwitcher.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.push_up_out));
        // Page 0 is an empty string, which MyAdapter renders as an invisible image. The pager
        // therefore starts blank, and the avatar later becomes page 1.
        imgs=new ArrayList<>();
        imgs.add("");
        myAdapter=new MyAdapter(getActivity(),imgs);
        viewPager.setAdapter(myAdapter);
        // Consuming every touch blocks swiping, so only setCurrentItem can change the page.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Each factory supplies the two child views a TextSwitcher swaps between, and it must be
        // set before setText is called.
        nameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                CustomTextView myText = new CustomTextView(getActivity());
                myText.setTextColor(getResources().getColor(R.color.color_1b1e27));
                myText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                myText.setLayoutParams(params);
                return myText;
            }
        });
        moneySwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                CustomBoldTextView myText = new CustomBoldTextView(getActivity());
                myText.setTextColor(getResources().getColor(R.color.color_4f6be2));
                myText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                myText.setLayoutParams(params);
                return myText;
            }
        });
        // The initial page 0 raises no selection. The first selection comes from the delayed
        // setCurrentItem that moves to the avatar page, and it starts the staggered reveal.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshFirstUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Glide loads the winner GIF. Its listener schedules the avatar page once the GIF has had
        // time to play.
        Glide.with(getActivity()).load(R.mipmap.winner).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<Integer, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry on with its normal failure handling. No avatar
                // page is scheduled on failure.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Sum up all frame delays so the avatar page appears once the GIF has played
                GifDrawable gifDrawable= (GifDrawable) resource;
                // getDelay(i) gives frame i's delay in milliseconds.
                GifDecoder decoder = gifDrawable.getDecoder();
                // Reset before summing, because onResourceReady may run again and the field keeps
                // its old total.
                duration = 0;
                // The resource was cast to GifDrawable, so the winner asset must decode as an
                // animated GIF. For example, 20 frames at 50 ms each give duration 1000, and the
                // avatar appears 1 s later.
                for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                    duration += decoder.getDelay(i);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each time this runs, one more URL is appended, so a second ready
                        // callback would add another page.
                        imgs.add(firstUser.userId.avatarImageUrl);
                        myAdapter.notifyDataSetChanged();
                        // Right after the first append the list is ["", url], so this scrolls to
                        // index 1 and triggers onPageSelected.
                        viewPager.setCurrentItem(imgs.size() - 1, true);
                    }
                },duration);
                // Returning false lets Glide still set the drawable on winnerImg.
                return false;
            }
        }).into(new GlideDrawableImageViewTarget(winnerImg,1));
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending page and reveal steps; onActivityCreated posts them again for a new view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The confirm button posts the string "winner" under the tag "remove_product_default" on the
     * default simple EventBus. It reaches subscribers registered for that tag.
     */
    private void initListener() {
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("winner","remove_product_default");
            }
        });
    }

    /**
     * Schedules three steps relative to the page selection: the name at 200 ms, the price at 300
     * ms and the sun animation at 1000 ms. Each step checks getActivity again, because the
     * fragment may detach during the delay.
     */
    private void refreshFirstUI() {
        if(getActivity()==null){
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    return;
                }
                nameSwitcher.setText(name);
            }
        },200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity()==null){
                    return;
                }
                // The price string from setup gets a yuan sign prefix.
                moneySwitcher.setText("¥"+price);
            }
        },300);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if(getActivity()==null){
                    return;
                }
                // The sun image animation comes from ProductAnimaction.loadAnimation and starts
                // after the text has switched in.
                ProductAnimaction.loadAnimation(getActivity(), sunImg);
            }
        },1000);

    }
    /**
     * Turns each string in the shared list into one image page. An empty string gives a hidden
     * image, and any other string is loaded as a URL.
     */
    class MyAdapter extends PagerAdapter
    {
        private Context context;
        private List<String> list;
        public MyAdapter(Context context, List<String> list)
        {
            this.context=context;
            this.list = list;
        }
        @Override
        public int getCount() {
            return list.size()==0?0:list.size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        /**
         * The inflated item view is added to the container and also returned as the page key,
         * which isViewFromObject matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view= LayoutInflater.from(context).inflate(R.layout.item_winer_viewpager_img,container,false);
            ImageView imageView= (ImageView) view.findViewById(R.id.imageview);
            // TextUtils.isEmpty treats both null and "" as empty, so such entries keep their page
            // slot but stay invisible.
            if(TextUtils.isEmpty(list.get(position))){
                imageView.setVisibility(View.INVISIBLE);
            }else {
                imageView.setVisibility(View.VISIBLE);
                // A fixed query suffix is appended to the URL before TempData.loadImage, which is
                // also passed R.mipmap.user_default_img.
                TempData.loadImage(context, imageView, list.get(position) + "?imageView2/0/w/100/h/100", R.mipmap.user_default_img);
            }

            container.addView(view);
            return view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so pages re-bind to the changed list.
            return POSITION_NONE;
        }
    }
}

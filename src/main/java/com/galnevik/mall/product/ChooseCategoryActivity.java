/*
 * Builds a filter screen where the user picks at most one option in each of three groups (level,
 * brand, category) and then opens SearchCategoryResultActivity with the choices as string extras.
 * The level options are fixed in code. Brands and categories come from two HTTP requests that run
 * one after the other: the category request is issued only from the brand callback, on success or
 * failure. Each group keeps the checked state in its own option list and writes the chosen value
 * into one of the current* fields, which the confirm button reads.
 */
package com.galnevik.mall.product;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.view.CustomLayout;
import com.galnevik.mall.view.ProductLevelPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class ChooseCategoryActivity extends BaseActivity {


    private LinearLayout chengseLayout;
    private CustomLayout chengseContentLayout;
    private LinearLayout pinpaiLayout;
    private CustomLayout pinpaiContentLayout;
    private LinearLayout leibieLayout;
    private CustomLayout leibieContentLayout;
    private TextView chengseTagTv;
    private ProductLevelPopupWindow productLevelPopupWindow;
    private TextView confirmBtn;

    /**
     * Each of the three selections stays an empty string while nothing in its group is checked,
     * and the confirm button passes it on unchanged.
     */
    private String currentLevel = "";
    private String currentBrand = "";
    private String currentCategory = "";
    /**
     * Only the level options are kept in a field. The brand and category lists live only in the
     * click listeners that capture them.
     */
    private List<Level> levelList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_category);
        initViews();
    }


    private void initViews() {
        setTopBackListener();
        setTopTitle("分类筛选");
        chengseLayout = (LinearLayout) this.findViewById(R.id.chengse_layout);
        chengseContentLayout = (CustomLayout) this.findViewById(R.id.chengse_content_layout);
        chengseTagTv = (TextView) this.findViewById(R.id.chengse_tag_tv);
        pinpaiLayout = (LinearLayout) this.findViewById(R.id.pinpai_layout);
        pinpaiContentLayout = (CustomLayout) this.findViewById(R.id.pinpai_content_layout);
        leibieLayout = (LinearLayout) this.findViewById(R.id.leibie_layout);
        leibieContentLayout = (CustomLayout) this.findViewById(R.id.leibie_content_layout);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);

        // The level group is filled at once from local data. getBrandList loads brands and then
        // chains the category request, so both remote groups fill in later, from callbacks.
        initLevelLayout();
        getBrandList();

        chengseTagTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first tap and reused for every later tap.
                if (productLevelPopupWindow == null) {
                    productLevelPopupWindow = new ProductLevelPopupWindow(ChooseCategoryActivity.this);
                }
                productLevelPopupWindow.showAsDropDown(chengseTagTv);
            }
        });

        // Reads the three current* fields at tap time, so it sends whatever the toggle handlers
        // last stored, including empty strings for untouched groups.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("-------------", "level = " + currentLevel + "       brand = " + currentBrand + "   category = " + currentCategory);
                Intent intent = new Intent(ChooseCategoryActivity.this,SearchCategoryResultActivity.class);
                intent.putExtra("level",currentLevel);
                intent.putExtra("brand",currentBrand);
                intent.putExtra("category",currentCategory);
                startActivity(intent);
            }
        });
    }



    /**
     * Fills the level group with three fixed options, in order S, A, B. The condition string of
     * the checked option, not its display name, becomes currentLevel.
     */
    private void initLevelLayout() {
        Level SLevel = new Level();
        SLevel.condition = "100";
        SLevel.name = "S级";
        Level ALevel = new Level();
        ALevel.condition = "200";
        ALevel.name = "A级";
        Level BLevel = new Level();
        BLevel.condition = "300";
        BLevel.name = "B级";

        levelList = new ArrayList<>();
        levelList.add(SLevel);
        levelList.add(ALevel);
        levelList.add(BLevel);

        // Clearing the old views and the selection keeps the on-screen state matching the new
        // list, in which every isCheck starts false.
        chengseContentLayout.removeAllViews();
        currentLevel = "";
        int size = levelList.size();
        for (int i = 0; i < size; i++) {
            final Level level = levelList.get(i);
            // Child i of the layout is this option, and the listener below reads index i back from
            // the view's tag. Positions, children and list entries must therefore stay aligned.
            TextView tv = chengseContentLayout.addTextView(level.name, i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // The group acts as a single-select toggle. With nothing checked, tapping B
                    // (index 2) checks B and sets currentLevel to "300". Tapping B again takes
                    // this branch, so every option is unchecked and currentLevel goes back to "".
                    if (levelList.get(position).isCheck) {
                        for (int j = 0; j < size; j++) {
                            levelList.get(j).isCheck = false;
                            // Each child is a container, and the styling is applied to its inner
                            // view with id textview.
                            TextView textView = (TextView)chengseContentLayout.getChildAt(j).findViewById(R.id.textview);
                            textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                            textView.setTextColor(getResources().getColor(R.color.color_585C69));
                        }
                        currentLevel = "";
                    } else {
                        // Tapping an unchecked option restyles the whole group. With B checked,
                        // tapping A (index 1) checks A, unchecks B and sets currentLevel to "200".
                        for (int j = 0; j < size; j++) {
                            if (j == position) {
                                levelList.get(j).isCheck = true;
                                TextView textView = (TextView)chengseContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.btn_bg);
                                textView.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                levelList.get(j).isCheck = false;
                                TextView textView = (TextView)chengseContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                                textView.setTextColor(getResources().getColor(R.color.color_585C69));
                            }
                            // Sits inside the loop, so it is assigned once per option, but always
                            // from the tapped position, so the final value is the same.
                            currentLevel = levelList.get(position).condition;
                        }
                    }
                }
            });
        }
    }


    /**
     * 品牌加载
     */
    private void initBrandLayout(final List<Result> list) {
        // Uses the same single-select toggle as the level group, with the option list supplied by
        // the brand request. A brand's name string is stored in currentBrand. The list is final
        // because each listener captures it and mutates its isCheck flags.
        int size = list.size();
        pinpaiContentLayout.removeAllViews();
        currentBrand = "";
        for (int i = 0; i < size; i++) {
            Result result = list.get(i);
            TextView tv = pinpaiContentLayout.addTextView(result.name, i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Relies on addTextView having stored index i as the view's tag, just as in
                    // the level group.
                    int position = (int) v.getTag();
                    if (list.get(position).isCheck) {
                        for (int j = 0; j < size; j++) {
                            list.get(j).isCheck = false;
                            TextView textView = (TextView)pinpaiContentLayout.getChildAt(j).findViewById(R.id.textview);
                            textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                            textView.setTextColor(getResources().getColor(R.color.color_585C69));
                        }
                        currentBrand = "";
                    } else {
                        for (int j = 0; j < size; j++) {
                            if (j == position) {
                                list.get(j).isCheck = true;
                                TextView textView = (TextView)pinpaiContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.btn_bg);
                                textView.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                list.get(j).isCheck = false;
                                TextView textView = (TextView)pinpaiContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                                textView.setTextColor(getResources().getColor(R.color.color_585C69));
                            }
                            // Brands have no separate code, so the display name itself is what the
                            // result screen receives.
                            currentBrand = list.get(position).name;
                        }
                    }
                }
            });
        }
    }


    /**
     * 初始化
     */
    private void initCategoryLayout(final List<Result> list) {
        // Same toggle logic as the brand group, applied to the category section. The tapped
        // entry's name goes into currentCategory, and tapping the checked entry again clears it to
        // "".
        int size = list.size();
        leibieContentLayout.removeAllViews();
        currentCategory = "";
        for (int i = 0; i < size; i++) {
            Result result = list.get(i);
            TextView tv = leibieContentLayout.addTextView(result.name, i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (list.get(position).isCheck) {
                        for (int j = 0; j < size; j++) {
                            list.get(j).isCheck = false;
                            TextView textView = (TextView)leibieContentLayout.getChildAt(j).findViewById(R.id.textview);
                            textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                            textView.setTextColor(getResources().getColor(R.color.color_585C69));
                        }
                        currentCategory = "";
                    } else {
                        for (int j = 0; j < size; j++) {
                            if (j == position) {
                                list.get(j).isCheck = true;
                                TextView textView = (TextView)leibieContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.btn_bg);
                                textView.setTextColor(getResources().getColor(R.color.white));
                            } else {
                                list.get(j).isCheck = false;
                                TextView textView = (TextView)leibieContentLayout.getChildAt(j).findViewById(R.id.textview);
                                textView.setBackgroundResource(R.drawable.shape_white_1dp_border);
                                textView.setTextColor(getResources().getColor(R.color.color_585C69));
                            }
                            // As with brands, the category's name is both its label and the value
                            // sent on confirm.
                            currentCategory = list.get(position).name;
                        }
                    }
                }
            });
        }
    }


    /**
     * 请求品牌数据
     */
    private void getBrandList() {
        // Starts the chained loading: the brand request runs first, and the category request is
        // started from this callback.
        String requestUrl = "https://api.shop.example:8443/api/v1/client/brand";
        AsyncHttpUtils.getData(this, requestUrl, null, new BaseRequestCallback() {
            @Override
            public void failure(String message) {
                // Even when the brand request fails, the categories are still requested. The brand
                // section then keeps whatever visibility the layout gives it.
                getCategoryList();
            }

            @Override
            public void loginInvalid(String message) {
            }

            @Override
            public void success(String content) {
                // The response must be a JSON array of strings. Malformed JSON is caught, leaving
                // the list null.
                List<String> brandMstList = null;
                try {
                    brandMstList = TempData.getGson().fromJson(content, new TypeToken<ArrayList<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A null list (bad JSON) and an empty array are handled alike: the brand section
                // is hidden.
                if (brandMstList != null && brandMstList.size() > 0) {
                    pinpaiLayout.setVisibility(View.VISIBLE);
                    // Each brand string is wrapped in a Result so that it can carry its own
                    // checked flag.
                    List<Result> strlist = new ArrayList<>();
                    for (int i =0; i < brandMstList.size(); i++){
                        Result result = new Result();
                        result.name = brandMstList.get(i);
                        strlist.add(result);
                    }
                    initBrandLayout(strlist);
                }else {
                    pinpaiLayout.setVisibility(View.GONE);
                }
                // Called after the brand UI is built, so the category request only starts once the
                // brand response has been handled.
                getCategoryList();
            }
        }, true);

    }


    /**
     * 获取品类列表信息
     */
    private void getCategoryList() {
        // The last step of the chain, reached from either brand callback.
        String requestUrl = "https://api.shop.example:8443/api/v1/client/category";
        AsyncHttpUtils.getData(this, requestUrl, null, new BaseRequestCallback() {
            @Override
            public void failure(String message) {
            }

            @Override
            public void loginInvalid(String message) {
            }

            @Override
            public void success(String content) {
                // Parsed the same way as brands, as a JSON array of strings, with null left on a
                // syntax error.
                List<String> categoryList = null;
                try {
                    categoryList = TempData.getGson().fromJson(content, new TypeToken<ArrayList<String>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Hides the category section when parsing failed or the array is empty.
                if (categoryList != null && categoryList.size() > 0) {
                    leibieLayout.setVisibility(View.VISIBLE);
                    // Each category string gets its own Result, so its checked flag starts false.
                    List<Result> strlist = new ArrayList<>();
                    for (int i =0; i < categoryList.size(); i++){
                        Result result = new Result();
                        result.name = categoryList.get(i);
                        strlist.add(result);
                    }
                    initCategoryLayout(strlist);
                }else {
                    leibieLayout.setVisibility(View.GONE);
                }
            }
        }, true);
    }


    /**
     * One fixed level option: condition is the value sent on confirm, name is the label shown, and
     * isCheck records the toggle state.
     */
    class Level {
        public String condition;
        public String name;
        public boolean isCheck;
    }

    /**
     * One brand or category option, whose name serves as both label and selected value, with its
     * own checked flag.
     */
    class Result {
        public String name;
        public boolean isCheck;
    }

}

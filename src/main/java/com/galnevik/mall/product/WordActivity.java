/*
 * Sets up a word-list screen. A LoadDataView is built around the refresh layout and put into the
 * START status, and a RecyclerView shows a vertical list through a WordAdapter that starts on an
 * empty list. The left image in the header closes the activity.
 */
package com.galnevik.mall.product;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.adapter.WordAdapter;
import com.galnevik.mall.entity.ViewStatus;
import com.galnevik.mall.utils.MallUtils;
import com.galnevik.mall.view.LoadDataView;

import java.util.ArrayList;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

public class WordActivity extends BaseActivity {
    private TextView countTv;
    private LinearLayout countLayout;
    private SmoothRefreshLayout smoothRefreshLayout;
    private RecyclerView recyclerView;
    private WordAdapter wordAdapter;
    private LoadDataView loadDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);
        // Runs before initViews, so the load view is built from the refresh layout found directly
        // here, not from the smoothRefreshLayout field.
        loadDataView = MallUtils.initLoadDataView(this, findViewById(R.id.refresh_layout), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The START status is shown as soon as the screen opens.
        loadDataView.changeStatusView(ViewStatus.START);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },5*1000);
        initViews();
        initListener();
    }

    private void initViews() {
        countTv= (TextView) findViewById(R.id.count_tv);
        countLayout= (LinearLayout) findViewById(R.id.count_layout);
        smoothRefreshLayout = (SmoothRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView=(RecyclerView)findViewById(R.id.word_recyclerview);
        // The adapter starts with an empty list.
        wordAdapter=new WordAdapter(this,new ArrayList<>());
        // A LinearLayoutManager with no orientation given lays items out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wordAdapter);

    }

    private void initListener() {

        //左边返回事件
        findViewById(R.id.left_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}

/*
 * Pull-to-refresh header for SmoothRefreshLayout: the layout calls these IRefreshView callbacks as
 * a pull moves through its states, and each one sets the spinner's visibility and the status text.
 * Reset and prepare show the idle prompt, begin shows the spinner, and complete hides it and shows
 * success or failure. While the user is still pulling, position changes switch the prompt once the
 * pull passes the refresh offset.
 */
package com.galnevik.mall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnevik.mall.R;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

/**
 * The app's pull-to-refresh header: a line of text telling the pull state, and a spinner while
 * refreshing.
 */
public class CustomHeader extends FrameLayout implements IRefreshView<IIndicator> {

    private ProgressBar progressBar;
    private TextView titleTv;

    public CustomHeader(Context context) {
        super(context);
        // Inflated with attachToRoot false and then added by hand, so the two child views below
        // are looked up on the inflated view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_custom_header, this, false);
        addView(view);
        progressBar = (ProgressBar) view.findViewById(R.id.custom_header_progressbar);
        titleTv = (TextView) view.findViewById(R.id.custom_header_textview);
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        progressBar.setVisibility(View.GONE);
        titleTv.setText("下拉刷新");
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {
        progressBar.setVisibility(View.GONE);
        titleTv.setText("下拉刷新");
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout, IIndicator indicator) {
        progressBar.setVisibility(View.VISIBLE);
        titleTv.setText("正在刷新...");
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {
        progressBar.setVisibility(View.GONE);
        titleTv.setText(isSuccessful ? "刷新完成" : "刷新失败");
    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        // The text only follows the finger in the prepare stage. For example, with a refresh
        // offset of 100, a pull at 120 asks the user to release and a pull at 80 asks them to keep
        // pulling.
        if (status == SmoothRefreshLayout.SR_STATUS_PREPARE) {
            titleTv.setText(indicator.getCurrentPos() >= indicator.getOffsetToRefresh()
                    ? "释放立即刷新" : "下拉刷新");
        }
    }
}

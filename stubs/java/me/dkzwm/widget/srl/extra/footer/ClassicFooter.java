/*
 * Stand-in for me.dkzwm.widget.srl.extra.footer.ClassicFooter (SmoothRefreshLayout library, not
 * served by any registry): a plain load-more footer, one line of text telling the state.
 */
package me.dkzwm.widget.srl.extra.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

public class ClassicFooter extends FrameLayout implements IRefreshView<IIndicator> {
    private final TextView mTitleTextView;
    private String mLastUpdateTimeKey;

    public ClassicFooter(Context context) {
        super(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        // Only this line of text is shown. The library's ClassicFooter also shows an arrow and a
        // progress indicator.
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.parseColor("#666666"));
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setText("上拉加载更多");
        addView(mTitleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.CENTER));
    }

    /** Key under which the library keeps the last update time; only stored here. */
    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    @Override
    public int getType() {
        return TYPE_FOOTER;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onReset(SmoothRefreshLayout layout) {
        mTitleTextView.setText("上拉加载更多");
    }

    @Override
    public void onRefreshPrepare(SmoothRefreshLayout layout) {
        mTitleTextView.setText("上拉加载更多");
    }

    @Override
    public void onRefreshBegin(SmoothRefreshLayout layout, IIndicator indicator) {
        mTitleTextView.setText("正在加载...");
    }

    @Override
    public void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful) {
        mTitleTextView.setText(isSuccessful ? "加载完成" : "加载失败");
    }

    @Override
    public void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator indicator) {
        if (status == SmoothRefreshLayout.SR_STATUS_PREPARE) {
            mTitleTextView.setText(indicator.getCurrentPos() >= indicator.getOffsetToRefresh()
                    ? "释放加载更多" : "上拉加载更多");
        }
    }
}

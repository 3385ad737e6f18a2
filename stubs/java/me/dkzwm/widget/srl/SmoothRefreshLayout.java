/*
 * Stand-in for me.dkzwm.widget.srl.SmoothRefreshLayout (pull-to-refresh / load-more layout, not
 * served by any registry). It keeps its content child from the layout file, shows the header or
 * footer while pulled or refreshing, and calls OnRefreshListener.onRefreshBegin(true) for a
 * refresh (pull down at the top, or autoRefresh()) and onRefreshBegin(false) for load more (pull
 * up at the end, or a RecyclerView child scrolled to its end) unless load more is disabled.
 * refreshComplete() ends either.
 */
package me.dkzwm.widget.srl;

import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import me.dkzwm.widget.srl.extra.IRefreshView;
import me.dkzwm.widget.srl.indicator.IIndicator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SmoothRefreshLayout extends FrameLayout {
    public static final byte SR_STATUS_INIT = 1;
    public static final byte SR_STATUS_PREPARE = 2;
    public static final byte SR_STATUS_REFRESHING = 3;
    public static final byte SR_STATUS_LOADING_MORE = 4;
    public static final byte SR_STATUS_COMPLETE = 5;

    public interface OnRefreshListener {
        /** isRefresh: true for a refresh, false for load more. */
        void onRefreshBegin(boolean isRefresh);
    }

    private static final int MODE_NONE = 0;
    private static final int MODE_PULL_DOWN = 1;
    private static final int MODE_PULL_UP = 2;

    private OnRefreshListener mListener;
    private IRefreshView mHeaderView;
    private IRefreshView mFooterView;
    private boolean mDisableLoadMore;
    private boolean mEnableKeepRefreshView;
    private byte mStatus = SR_STATUS_INIT;
    private int mMode = MODE_NONE;
    /** Pull distance while dragging, in pixels. */
    private int mOffset;
    private float mDownY;
    private final int mTouchSlop;
    private final int mDefaultOffsetToRefresh;
    private final Indicator mIndicator = new Indicator();
    private RecyclerView mWatchedRecyclerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (reachedEnd(recyclerView)) {
                // Posted: onScrolled can come in the middle of a layout pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mWatchedRecyclerView != null && reachedEnd(mWatchedRecyclerView)) {
                            startRefreshing(false);
                        }
                    }
                });
            }
        }
    };

    public SmoothRefreshLayout(Context context) {
        this(context, null);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultOffsetToRefresh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setHeaderView(IRefreshView header) {
        if (mHeaderView != null) {
            removeView(mHeaderView.getView());
        }
        mHeaderView = header;
        addRefreshView(header, Gravity.TOP);
    }

    public void setFooterView(IRefreshView footer) {
        if (mFooterView != null) {
            removeView(mFooterView.getView());
        }
        mFooterView = footer;
        addRefreshView(footer, Gravity.BOTTOM);
    }

    /** Keep the header (footer) shown while refreshing (loading more). */
    public void setEnableKeepRefreshView(boolean enable) {
        mEnableKeepRefreshView = enable;
        applyOffset();
    }

    public void setDisableLoadMore(boolean disable) {
        mDisableLoadMore = disable;
    }

    /** Starts a refresh at once, as if pulled: the listener gets onRefreshBegin(true). */
    public void autoRefresh() {
        startRefreshing(true);
    }

    /** Ends the refresh or load more under way, hiding the header or footer. */
    public void refreshComplete() {
        if (mStatus != SR_STATUS_REFRESHING && mStatus != SR_STATUS_LOADING_MORE) {
            return;
        }
        IRefreshView view = mStatus == SR_STATUS_REFRESHING ? mHeaderView : mFooterView;
        mStatus = SR_STATUS_COMPLETE;
        if (view != null) {
            view.onRefreshComplete(this, true);
        }
        mStatus = SR_STATUS_INIT;
        applyOffset();
        if (view != null) {
            view.onReset(this);
        }
    }

    private void addRefreshView(IRefreshView refreshView, int gravity) {
        if (refreshView == null) {
            return;
        }
        View view = refreshView.getView();
        ViewGroup.LayoutParams old = view.getLayoutParams();
        int height = old != null ? old.height : LayoutParams.WRAP_CONTENT;
        // Laid out but invisible at rest, so its height is known before the first pull.
        view.setVisibility(INVISIBLE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, height, gravity));
        applyOffset();
    }

    private void startRefreshing(boolean isRefresh) {
        if (mStatus == SR_STATUS_REFRESHING || mStatus == SR_STATUS_LOADING_MORE) {
            return;
        }
        if (!isRefresh && mDisableLoadMore) {
            return;
        }
        mMode = MODE_NONE;
        mOffset = 0;
        mStatus = isRefresh ? SR_STATUS_REFRESHING : SR_STATUS_LOADING_MORE;
        applyOffset();
        IRefreshView view = isRefresh ? mHeaderView : mFooterView;
        if (view != null) {
            view.onRefreshBegin(this, mIndicator);
        }
        if (mListener != null) {
            mListener.onRefreshBegin(isRefresh);
        }
    }

    private boolean isRefreshView(View child) {
        return (mHeaderView != null && mHeaderView.getView() == child)
                || (mFooterView != null && mFooterView.getView() == child);
    }

    /** The child given in the layout (the first one that is not the header or footer). */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isRefreshView(child)) {
                return child;
            }
        }
        return null;
    }

    private View getScrollTarget() {
        View content = getContentView();
        View target = findScrollable(content);
        return target != null ? target : content;
    }

    private static View findScrollable(View view) {
        if (view == null || view.getVisibility() == GONE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean reachedEnd(RecyclerView recyclerView) {
        return !mDisableLoadMore && mStatus == SR_STATUS_INIT && mMode == MODE_NONE
                && !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1);
    }

    private static int heightOf(IRefreshView refreshView) {
        return refreshView == null ? 0 : refreshView.getView().getHeight();
    }

    private int offsetToRefresh(IRefreshView refreshView) {
        int height = heightOf(refreshView);
        return height > 0 ? height : mDefaultOffsetToRefresh;
    }

    /** Places content, header and footer for the current state. */
    private void applyOffset() {
        // Views jump to their places at once through translation. The library's layout scrolls
        // them there with an animation.
        int down = 0;
        int up = 0;
        if (mStatus == SR_STATUS_REFRESHING) {
            down = mEnableKeepRefreshView ? heightOf(mHeaderView) : 0;
        } else if (mStatus == SR_STATUS_LOADING_MORE) {
            up = mEnableKeepRefreshView ? heightOf(mFooterView) : 0;
        } else if (mMode == MODE_PULL_DOWN) {
            down = mOffset;
        } else if (mMode == MODE_PULL_UP) {
            up = mOffset;
        }
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(down - up);
        }
        if (mHeaderView != null) {
            View header = mHeaderView.getView();
            header.setTranslationY(down - header.getHeight());
            header.setVisibility(down > 0 ? VISIBLE : INVISIBLE);
        }
        if (mFooterView != null) {
            View footer = mFooterView.getView();
            footer.setTranslationY(footer.getHeight() - up);
            footer.setVisibility(up > 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View target = getScrollTarget();
        RecyclerView recyclerView = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (recyclerView != mWatchedRecyclerView) {
            if (mWatchedRecyclerView != null) {
                mWatchedRecyclerView.removeOnScrollListener(mScrollListener);
            }
            mWatchedRecyclerView = recyclerView;
            if (recyclerView != null) {
                recyclerView.addOnScrollListener(mScrollListener);
            }
        }
        applyOffset();
    }

    private void startDragIfNeeded(float y) {
        if (mStatus != SR_STATUS_INIT || mMode != MODE_NONE) {
            return;
        }
        float dy = y - mDownY;
        View target = getScrollTarget();
        if (dy > mTouchSlop && (target == null || !target.canScrollVertically(-1))) {
            mMode = MODE_PULL_DOWN;
        } else if (dy < -mTouchSlop && !mDisableLoadMore
                && (target == null || !target.canScrollVertically(1))) {
            mMode = MODE_PULL_UP;
        }
        if (mMode != MODE_NONE) {
            mStatus = SR_STATUS_PREPARE;
            IRefreshView view = mMode == MODE_PULL_DOWN ? mHeaderView : mFooterView;
            if (view != null) {
                view.onRefreshPrepare(this);
            }
        }
    }

    private void finishDrag(boolean released) {
        int mode = mMode;
        IRefreshView view = mode == MODE_PULL_DOWN ? mHeaderView : mFooterView;
        boolean reached = released && mOffset >= offsetToRefresh(view);
        mMode = MODE_NONE;
        mOffset = 0;
        mStatus = SR_STATUS_INIT;
        if (reached) {
            startRefreshing(mode == MODE_PULL_DOWN);
        } else {
            applyOffset();
            if (view != null) {
                view.onReset(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            default:
                break;
        }
        return mMode != MODE_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the gesture: follow it here.
                mDownY = ev.getY();
                mMode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                if (mMode == MODE_NONE) {
                    return true;
                }
                float dy = ev.getY() - mDownY;
                int offset = (int) ((mMode == MODE_PULL_DOWN ? dy : -dy) * 0.5f);
                mOffset = Math.max(0, Math.min(offset, getHeight()));
                applyOffset();
                IRefreshView view = mMode == MODE_PULL_DOWN ? mHeaderView : mFooterView;
                if (view != null) {
                    view.onRefreshPositionChanged(this, mStatus, mIndicator);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode != MODE_NONE) {
                    finishDrag(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
            default:
                return true;
        }
    }

    private class Indicator implements IIndicator {
        @Override
        public int getCurrentPos() {
            if (mStatus == SR_STATUS_REFRESHING) {
                return mEnableKeepRefreshView ? heightOf(mHeaderView) : 0;
            }
            if (mStatus == SR_STATUS_LOADING_MORE) {
                return mEnableKeepRefreshView ? heightOf(mFooterView) : 0;
            }
            return mOffset;
        }

        @Override
        public int getOffsetToRefresh() {
            return offsetToRefresh(mMode == MODE_PULL_UP || mStatus == SR_STATUS_LOADING_MORE
                    ? mFooterView : mHeaderView);
        }
    }
}

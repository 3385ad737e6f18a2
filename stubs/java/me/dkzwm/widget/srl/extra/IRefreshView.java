/*
 * Stand-in for me.dkzwm.widget.srl.extra.IRefreshView (SmoothRefreshLayout library, not served by
 * any registry): a header or footer view driven by SmoothRefreshLayout.
 */
package me.dkzwm.widget.srl.extra;

import android.view.View;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.indicator.IIndicator;

public interface IRefreshView<T extends IIndicator> {
    int TYPE_HEADER = 0;
    int TYPE_FOOTER = 1;

    /** TYPE_HEADER or TYPE_FOOTER. */
    int getType();

    /** The view the layout shows at its top (header) or bottom (footer). */
    View getView();

    /** Back at rest, hidden. */
    void onReset(SmoothRefreshLayout layout);

    /** A pull has started. */
    void onRefreshPrepare(SmoothRefreshLayout layout);

    /** Refresh (header) or load more (footer) has begun. */
    void onRefreshBegin(SmoothRefreshLayout layout, T indicator);

    /** refreshComplete() was called. */
    void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful);

    /** The pull distance changed; status is one of SmoothRefreshLayout.SR_STATUS_*. */
    void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, T indicator);
}

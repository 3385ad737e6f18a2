/*
 * Stand-in for me.dkzwm.widget.srl.indicator.IIndicator (SmoothRefreshLayout library, not served
 * by any registry): how far the header or footer has been pulled.
 */
package me.dkzwm.widget.srl.indicator;

public interface IIndicator {

    /** Current pull distance in pixels (0 when at rest). */
    int getCurrentPos();

    /** Pull distance in pixels from which letting go starts a refresh or load more. */
    int getOffsetToRefresh();
}

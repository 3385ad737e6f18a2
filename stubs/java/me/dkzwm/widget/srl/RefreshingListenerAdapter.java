/*
 * Stand-in for me.dkzwm.widget.srl.RefreshingListenerAdapter (SmoothRefreshLayout library, not
 * served by any registry): an empty OnRefreshListener to override.
 */
package me.dkzwm.widget.srl;

public class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {

    @Override
    public void onRefreshBegin(boolean isRefresh) {
    }
}

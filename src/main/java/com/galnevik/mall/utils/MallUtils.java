package com.galnevik.mall.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.galnevik.mall.view.LoadDataView;

/**
 * Helpers shared by the screens: the loading/failure/empty wrapper for a content view, and the
 * tab switching between fragments in one container.
 */
public class MallUtils {

    /**
     * Puts a LoadDataView in the place of contentView inside its parent (same position, same
     * layout params) and moves contentView into it. A tap on its failure view runs retryListener;
     * a null listener gives no retry.
     */
    public static LoadDataView initLoadDataView(Context context, View contentView, View.OnClickListener retryListener) {
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = -1;
        if (parent != null) {
            index = parent.indexOfChild(contentView);
            parent.removeViewAt(index);
        }
        LoadDataView loadDataView = new LoadDataView(context, contentView);
        if (parent != null) {
            // The wrapper already holds contentView's layout params (see LoadDataView).
            parent.addView(loadDataView, index);
        }
        loadDataView.setErrorListner(retryListener);
        return loadDataView;
    }

    /**
     * Shows "to" in the container and hides "from". Each fragment is added once and after that
     * only hidden and shown, so it keeps its state. Returns the fragment now shown.
     */
    public static Fragment switchFragment(FragmentActivity activity, int containerId, Fragment from, Fragment to) {
        if (to == null || from == to) {
            return from;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (from != null) {
            transaction.hide(from);
        }
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(containerId, to);
        }
        transaction.commitAllowingStateLoss();
        return to;
    }
}

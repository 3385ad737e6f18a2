/*
 * Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, not served by
 * any registry): lets the app wire up the views of its own picker layout.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    /** v is the app's layout given to setLayoutRes, inflated. */
    void customLayout(View v);
}

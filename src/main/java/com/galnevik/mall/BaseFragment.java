/*
 * Fragment base whose onDestroy passes its host activity to MallAsyncHttp.cancelRequests.
 */
package com.galnevik.mall;

import com.galnevik.mall.utils.http.MallAsyncHttp;

public class BaseFragment extends BaseViewPageFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        MallAsyncHttp.cancelRequests(getActivity());
    }
}

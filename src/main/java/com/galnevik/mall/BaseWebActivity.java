/*
 * Hosts a single web page: it reads postUrl and title from the launching intent, passes them to a
 * BasicWebFragment as the "url" and "title" arguments, and puts that fragment in
 * webview_container. commitAllowingStateLoss lets the replace go through even after the state has
 * been saved.
 */
package com.galnevik.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class BaseWebActivity extends BaseActivity {

    private String postUrl;
    private String title;
    private Fragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        postUrl = getIntent().getStringExtra("postUrl");
        title = getIntent().getStringExtra("title");
        if(webFragment==null){
            webFragment = new BasicWebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title",title);
            bundle.putString("url",postUrl);
            webFragment.setArguments(bundle);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.webview_container,webFragment).commitAllowingStateLoss();

    }
}

/*
 * Shows a version label, opens the about-us web page and logs the user out. Logging out clears the
 * stored user, posts an EventBus event tagged "com.mall.activity.exit", opens LoginActivity and
 * finishes this screen.
 */
package com.galnevik.mall.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.BaseWebActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.utils.PreferenceUtils;

import org.simple.eventbus.EventBus;

/**
 * 其他activity
 */

public class OtherActivity extends BaseActivity {

    private TextView versionTv;
    private LinearLayout aboutUsLayout;
    private TextView loginOutTv;

    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
        initViews();
        initListener();
    }


    private void initViews() {
        setTopBackListener();
        setTopTitle("其他");
        versionTv = (TextView) findViewById(R.id.version_tv);
        aboutUsLayout = (LinearLayout) findViewById(R.id.about_us_layout);
        loginOutTv = (TextView) findViewById(R.id.login_out_btn);

        versionTv.setText("v2.0.2");

    }

    private void initListener() {
        aboutUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title and the address to load are passed as the "title" and "postUrl"
                // extras.
                Intent intent = new Intent(OtherActivity.this, BaseWebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("postUrl", "https://www.mall-app.example/");
                startActivity(intent);
            }
        });


        loginOutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps run in order: stored user data is cleared first, then an empty-string
                // event with the exit tag goes to subscribers registered for that tag, then the
                // login screen opens.
                PreferenceUtils.removeUser(getApplicationContext());
                EventBus.getDefault().post("", "com.mall.activity.exit");
                Intent intent = new Intent(OtherActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing here means pressing back on the login screen does not return to this
                // page.
                finish();
            }
        });
    }
}

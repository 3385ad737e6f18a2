/*
 * Shows the service number on screen, and the contact button opens a customer-service dialog that
 * is created once and reused on later taps. The dialog's call action dismisses it and opens the
 * dialer with the same number filled in. ACTION_DIAL does not place the call itself, so the user
 * still confirms it.
 */
package com.galnevik.mall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.view.CustomerServiceDialog;

/**
 * 联系我们：显示客服电话，点击后选择电话、邮箱或微信联系客服
 */
public class ContactUsActivity extends BaseActivity {

    private static final String SERVICE_PHONE = "400-000-0000";

    private CustomerServiceDialog customerServiceDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setTopBackListener();
        setTopTitle("联系我们");

        ((TextView) findViewById(R.id.service_phone_tv)).setText(SERVICE_PHONE);
        findViewById(R.id.contact_service_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap only; later taps show the same dialog with
                // its listener already set.
                if (customerServiceDialog == null) {
                    customerServiceDialog = new CustomerServiceDialog(ContactUsActivity.this);
                    customerServiceDialog.setCallPhone(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customerServiceDialog.dismiss();
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_PHONE)));
                        }
                    });
                }
                customerServiceDialog.show();
            }
        });
    }
}

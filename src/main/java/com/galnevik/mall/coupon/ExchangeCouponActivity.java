/*
 * Lets the user redeem a coupon code typed into a text field, and shows the server's verdict. The
 * confirm button is enabled only while the trimmed input is non-empty. Pressing it calls
 * showKeyboard(false) and posts the code as a JSON body. A progress dialog is shown before the
 * request and dismissed in each callback. Reason 2000 hides the error row and opens a dialog with
 * the returned coupon image; any other reason shows the reply's message inline; an expired login
 * goes to showLoginOther. Posting an event tagged com.mall.close.exchange_coupon finishes the
 * screen.
 */
package com.galnevik.mall.coupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;
import com.galnevik.mall.view.ExchangeCouponDialog;

import cz.msebera.android.httpclient.entity.StringEntity;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ExchangeCouponActivity extends BaseActivity {
    private EditText codeEdit;
    private ImageView clearImg;
    private TextView confirmBtn;
    private LinearLayout errorLayout;
    private TextView errorTv;
    /**
     * Created anew on each successful redemption, so the field only refers to the latest dialog.
     */
    private ExchangeCouponDialog exchangeCouponDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_coupon);
        initViews();
    }

    private void initViews() {
        setTopBackListener();
        setTopTitle("兑换礼券");
        codeEdit = (EditText) findViewById(R.id.exchange_code_edit);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        clearImg = (ImageView) findViewById(R.id.clear_img);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        errorTv = (TextView) findViewById(R.id.error_textview);

        // The watcher reacts only to later edits, so the button has to start disabled and stays so
        // until the user types.
        confirmBtn.setEnabled(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming means input made only of spaces, such as "   ", counts as empty and
                // keeps the button disabled.
                String str = editable.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    confirmBtn.setEnabled(false);
                    clearImg.setVisibility(View.INVISIBLE);
                } else {
                    confirmBtn.setEnabled(true);
                    clearImg.setVisibility(View.VISIBLE);
                }
            }
        });

        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires afterTextChanged, which disables the confirm
                // button and hides this icon as well.
                codeEdit.setText("");
                clearImg.setVisibility(View.INVISIBLE);
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showKeyboard(false);
                exchangeCoupon();
            }
        });
    }

    //兑换礼券
    private void exchangeCoupon() {
        Exchange exchange = new Exchange();
        // The untrimmed text is sent, so leading or trailing spaces reach the server even though
        // the watcher ignored them when enabling the button.
        exchange.key = codeEdit.getText().toString();
        StringEntity entity = null;
        // Gson writes the field by its name, giving a body with the code under the property key.
        String json = TempData.getGson().toJson(exchange);
        try {
            entity = new StringEntity(json, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the entity could not be built, no progress dialog appears and no request is sent, so
        // the press has no visible effect.
        if (entity != null) {
            dialogShow();
            String url = "https://api.mall.example:8443/api/v1/client/coupon/activity/get_coupon";
            AsyncHttpUtils.postData(this, url, entity, new BaseRequestCallback() {
                @Override
                public void failure(String content) {
                    dialogDismiss();
                    ToastUtils.showLongToast(getApplicationContext(), content);
                }

                @Override
                public void success(String content) {
                    dialogDismiss();
                    ExchangeResult exchangeResult = null;
                    try {
                        // A malformed body leaves exchangeResult null, and a parse error toast
                        // is shown.
                        exchangeResult = TempData.getGson().fromJson(content, ExchangeResult.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if (exchangeResult != null) {
                        // Only reason 2000 counts as success here; any other value is handled as a
                        // refusal whose text comes from message.
                        if (exchangeResult.reason == 2000) {
                            // Hides an error row left visible by an earlier failed attempt.
                            errorLayout.setVisibility(View.INVISIBLE);
                            exchangeCouponDialog = new ExchangeCouponDialog(ExchangeCouponActivity.this,
                                    exchangeResult.couponImage);
                            exchangeCouponDialog.show();
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorTv.setText(exchangeResult.message);
                        }
                    } else {
                        ToastUtils.showLongToast(getApplicationContext(), R.string.data_analysis_error);
                    }
                }

                @Override
                public void loginInvalid(String content) {
                    dialogDismiss();
                    showLoginOther();
                }
            }, true);
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "com.mall.close.exchange_coupon")
    public void close(String close) {
        finish();
    }//关闭页面

    /**
     * Request body for Gson; the field name becomes the JSON property name, so renaming it changes
     * what the server receives.
     */
    class Exchange {
        public String key;
    }

    /**
     * Gson fills these by JSON name. A reply without reason leaves it 0, which takes the refusal
     * branch, and a missing message sets the error text to null.
     */
    class ExchangeResult {
        public int reason;
        public String message;
        public String couponImage;
    }
}

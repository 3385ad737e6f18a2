/*
 * Collects free-text feedback and posts it as JSON, together with the stored account user id, to
 * the feedback endpoint. The send button is the only trigger. A successful post clears the text,
 * shows a thank-you toast and closes the screen.
 */
package com.galnevik.mall.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.utils.http.AsyncHttpUtils;
import com.galnevik.mall.utils.http.callback.BaseRequestCallback;

import cz.msebera.android.httpclient.entity.StringEntity;

public class AdvinceActivity extends BaseActivity {
    private EditText editText;
    private TextView sendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advince);

        initViews();
        initListener();
    }

    private void initViews() {
        setTopBackListener();
        findViewById(R.id.temprelativelayout).setBackgroundColor(getResources().getColor(R.color.color_00000000));
        editText = (EditText) findViewById(R.id.content_edit);
        sendBtn = (TextView) findViewById(R.id.send_btn);
    }

    private void initListener() {
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must be non-empty. Whitespace-only input is ignored without any
                // message.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    FeedBack feedBack = new FeedBack();
                    feedBack.content = editText.getText().toString().trim();
                    // Falls back to an empty user id when none has been stored.
                    feedBack.userId = PreferenceUtils.getPrefString(AdvinceActivity.this.getApplicationContext(), "account_user_id", "");
                    StringEntity stringEntity = null;
                    try {
                        String t = TempData.getGson().toJson(feedBack);
                        stringEntity = new StringEntity(t, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A serialisation or encoding failure leaves stringEntity null, so nothing is
                    // sent and no dialog is shown.
                    if (stringEntity != null) {
                        dialogShow();
                        String url = "https://api.shop.example:8443/api/v1/client/feedback/";
                        AsyncHttpUtils.postData(AdvinceActivity.this, url, stringEntity, new BaseRequestCallback() {
                            // On failure only the progress dialog closes. The typed text stays, so
                            // the user can press send again.
                            @Override
                            public void failure(String message) {
                                dialogDismiss();
                            }

                            @Override
                            public void success(String content) {
                                dialogDismiss();
                                editText.setText("");
                                ToastUtils.showShortToast(getApplicationContext(), "感谢您给我们提出宝贵的意见!");
                                finish();
                            }

                            // Closes the dialog and calls showLoginOther.
                            @Override
                            public void loginInvalid(String message) {
                                dialogDismiss();
                                showLoginOther();
                            }
                        }, true);
                    }
                }
            }
        });
    }

    /**
     * Gson serialises this as an object with content and userId fields.
     */
    class FeedBack {
        public String content;
        public String userId;
    }
}

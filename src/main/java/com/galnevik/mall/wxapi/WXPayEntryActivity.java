package com.galnevik.mall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.contacts.MallReceiverAction;

import org.simple.eventbus.EventBus;

/**
 * WeChat's answer to a payment. The answer itself is not trusted: the screen that started the
 * payment gets "check_has_pay" and asks the server whether the order was paid.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    private void handleIntent() {
        boolean handled = false;
        try {
            handled = WXUtils.getWXAPI(this).handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An intent that is not a WeChat answer leaves nothing to wait for.
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post("", MallReceiverAction.CHECK_HAS_PAY);
        }
        finish();
    }
}

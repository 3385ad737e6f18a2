package com.galnevik.mall.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's answer as PayTask.payV2 returns it: a map with the keys resultStatus, result and memo.
 * resultStatus "9000" means the payment went through.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

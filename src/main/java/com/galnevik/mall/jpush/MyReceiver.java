/*
 * Receives JPush broadcasts and dispatches on the action string. Registration,
 * notification-received, rich-push and connection events are only logged, and a custom message is
 * logged and passed to processCustomMessage. When the user opens a notification, its JSON extra is
 * read for relevant_key and relevant_id. For order or campaign, it starts the matching detail
 * screen in a new task with that id. Before any branch runs, the action and all extras are logged
 * through printBundle.
 */
package com.galnevik.mall.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galnevik.mall.my.OrderDetailsActivity;
import com.galnevik.mall.product.ProductDetailsActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as null extras or missing JSON keys, is logged and the broadcast
        // dropped.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle runs before any branch, so a null extras bundle throws here, is caught
            // below, and no action is handled.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction()
                    + ", extras: " + printBundle(bundle));
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the id extra is absent.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                String message = bundle.getString("cn.jpush.android.EXTRA");
                // An absent or empty extra skips navigation without any message.
                if (!TextUtils.isEmpty(message)) {
                    JSONObject json = new JSONObject(message);
                    // getString throws JSONException when either key is missing, so a payload
                    // without relevant_id opens nothing, even for a known key.
                    String relevantKey = json.getString("relevant_key");
                    String relevantId = json.getString("relevant_id");
                    if (!TextUtils.isEmpty(relevantKey)) {
                        // Keys other than order and campaign are ignored. For example,
                        // {"relevant_key":"order","relevant_id":"42"} opens OrderDetailsActivity
                        // with orderId set to 42.
                        if (relevantKey.equals("order")) {
                            Intent activityIntent = new Intent(context, OrderDetailsActivity.class);
                            activityIntent.putExtra("orderId", relevantId);
                            // A receiver's context is not an Activity, so starting an activity
                            // from it requires FLAG_ACTIVITY_NEW_TASK.
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(activityIntent);
                        } else if (relevantKey.equals("campaign")) {
                            Intent activityIntent = new Intent(context, ProductDetailsActivity.class);
                            // The extra is named compaignId, and the receiving screen has to read
                            // that exact name.
                            activityIntent.putExtra("compaignId", relevantId);
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(activityIntent);
                        }
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Falls back to false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Typed getters are used for the two keys known to hold an int and a boolean. Every other
        // key is read with getString, which gives null for a value that is not a string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or absent extra adds nothing to the output and only logs an info line.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Each top-level property becomes its own line; for example, {"a":"1"} gives
                    // key:cn.jpush.android.EXTRA, value: [a - 1].
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // An unparsable extra is logged and left out of the output, and the loop
                    // carries on with the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry begins with a newline, and a bundle with no keys yields an empty string.
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}

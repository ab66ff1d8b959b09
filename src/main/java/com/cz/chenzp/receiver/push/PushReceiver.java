/*
 * Handles JPush broadcasts by their action. Each intent's extras are logged first; custom messages
 * and received notifications are only logged. An opened notification goes to handlerMsg, which
 * parses the extras into PushMessageBean. If the app is in the background, handlerMsg then opens
 * WebviewActivity at the home URL stored in preferences, starting a new task.
 */
package com.cz.chenzp.receiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bririvan.cc.common.events.Event;
import com.bririvan.cc.common.utils.GsonUtils;
import com.bririvan.cc.common.utils.PreferencesCommonUtils;
import com.bririvan.cc.common.utils.SystemUtils;
import com.cz.chenzp.constans.PreferenceKeys;
import com.cz.chenzp.ui.webview.WebviewActivity;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs for every incoming action, before the action is matched.
        Log.d(TAG, "[PushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[PushReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[PushReceiver] 接收到推送下来的通知的ID: " + notificationId);
            String content = bundle.getString(JPushInterface.EXTRA_EXTRA); //jPushMsg

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[PushReceiver] 用户点击打开了通知");
            // The application context is passed on because it outlives this receiver's onReceive
            // call.
            handlerMsg(context.getApplicationContext(), bundle);
        }
    }

    private void handlerOrder() {
        // Posts a generic Event whose action string lets subscribers tell it apart.
        EventBus.getDefault().post(new Event().setAction("action_update_condition"));
    }

    private void handlerMsg(Context context, Bundle bundle) {
        String content = bundle.getString(JPushInterface.EXTRA_EXTRA); //jPushMsg
        // Gson maps the jumperpage and msgType JSON fields onto the bean; fields missing from the
        // JSON keep their defaults, null and 0.
        PushMessageBean bean = GsonUtils.buildGson().fromJson(content, PushMessageBean.class);
        // Only a backgrounded app is brought forward; in the foreground nothing is started.
        if (SystemUtils.isApplicationBroughtToBackground(context)) {
            toLuncherActivity(context);
        }
    }

    private void toLuncherActivity(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), WebviewActivity.class);
        // NEW_TASK is required because an activity is being started from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URL is read from preferences under KEY_HOME_URL at the moment the notification is
        // opened.
        intent.putExtra(WebviewActivity.KEY_URL, PreferencesCommonUtils.getString(context,PreferenceKeys.KEY_HOME_URL));
        context.getApplicationContext().startActivity(intent);
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its type: the notification ID as an int, connection
        // change as a boolean, the extras expanded as JSON, and everything else as a string.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extras string is logged and skipped, so no empty JSON parse is
                // attempted.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Each JSON field gets its own line labeled with the outer extras key; for
                        // example, {"msgType":1} adds value: [msgType - 1].
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extras are logged, and the loop continues with the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

// Stand-in for the JPush client SDK's JPushInterface, written for this project. It holds only the
// members the app calls. There is no push server here: the alias is kept locally and each
// operation is answered at once. Messages and notifications would come from that server, so none
// arise here: their actions and extras are below, and such a broadcast (the tests send one as the SDK
// would) reaches the app's PushReceiver through the manifest.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Entry point of the push SDK. Its intents reach the app's receivers as broadcasts limited to the
 * app's package, with the package name as category.
 */
public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String PREFS = "cn.jpush.android";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** Action and extras of the alias results that JPushMessageReceiver reads. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean sDebug;
    /** Notification builders by the id they were registered under. */
    private static final Map<Integer, CustomPushNotificationBuilder> sBuilders = new HashMap<>();

    /**
     * Registers the device: the first call makes a registration id and keeps it; every call
     * delivers it to the app with ACTION_REGISTRATION_ID.
     */
    public static void init(Context context) {
        String id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        send(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, id));
    }

    /** In debug mode the SDK logs its operations. */
    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void setPushNotificationBuilder(Integer id, CustomPushNotificationBuilder builder) {
        sBuilders.put(id, builder);
    }

    /** Keeps alias as the device's alias and reports the result under sequence. */
    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ALIAS, alias).apply();
        reportAlias(context, sequence, alias);
    }

    /** Removes the device's alias and reports the removed one under sequence. */
    public static void deleteAlias(Context context, int sequence) {
        String alias = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ALIAS, null);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_ALIAS).apply();
        reportAlias(context, sequence, alias);
    }

    private static void reportAlias(Context context, int sequence, String alias) {
        if (sDebug) {
            Log.d(TAG, "alias operation " + sequence + ": " + alias);
        }
        send(context, new Intent(ACTION_RECEIVE_MESSAGE)
                .putExtra(EXTRA_ALIAS, alias)
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, 0));
    }

    private static void send(Context context, Intent intent) {
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

/*
 * Stand-in for the push service's client (a server-backed service that can't be had here). It
 * keeps the alias and tags it is given and answers each callback with 0; the ACTION_ and EXTRA_
 * constants are the broadcast actions and extras that the app's receiver handles.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the alias, the tags and an init flag in static fields only; init contacts no server, so
 * nothing here delivers the broadcasts that the ACTION_ constants name.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean initialised;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();

    public static void init(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static String getAlias() {
        return alias;
    }

    public static Set<String> getTags() {
        return tags;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = new LinkedHashSet<String>(tags);
        }
        if (callback != null) {
            // This runs on the caller's thread before the method returns, unlike the real client,
            // which reports the result later.
            callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        setAliasAndTags(context, null, tags, callback);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }
}

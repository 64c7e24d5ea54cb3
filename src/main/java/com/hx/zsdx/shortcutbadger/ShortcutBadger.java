/*
 * applyCount resolves the app's launcher activity and passes it, with the count, to one built-in
 * Badger. It returns true only when the broadcast was sent; a ShortcutBadgeException from either
 * step becomes false.
 */
package com.hx.zsdx.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** 在桌面图标上显示未读数：发出桌面通用的 BADGE_COUNT_UPDATE 广播 */
public final class ShortcutBadger {

    private static final String LOG_TAG = "ShortcutBadger";

    private static final Badger DEFAULT_BADGER = new Badger() {
        @Override
        public void executeBadge(Context context, ComponentName componentName, int badgeCount)
                throws ShortcutBadgeException {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            // The package and class name the launcher activity whose icon the count belongs to.
            intent.putExtra("badge_count_package_name", componentName.getPackageName());
            intent.putExtra("badge_count_class_name", componentName.getClassName());
            // If no receiver matches the intent, the update is reported as a failure instead of
            // being broadcast with no receiver.
            if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
                throw new ShortcutBadgeException("unable to resolve intent: " + intent);
            }
            context.sendBroadcast(intent);
        }

        @Override
        public List<String> getSupportLaunchers() {
            return new ArrayList<String>(0);
        }
    };

    public static boolean applyCount(Context context, int badgeCount) {
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity;
            // otherwise its component is the activity the icon starts.
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch == null) {
                throw new ShortcutBadgeException("unable to find launch intent for package " + context.getPackageName());
            }
            DEFAULT_BADGER.executeBadge(context, launch.getComponent(), badgeCount);
            return true;
        } catch (ShortcutBadgeException e) {
            // A failure is logged at debug level and reported only through the false result.
            Log.d(LOG_TAG, "Unable to execute badge", e);
            return false;
        }
    }
}

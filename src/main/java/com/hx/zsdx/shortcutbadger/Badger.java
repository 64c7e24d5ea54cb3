package com.hx.zsdx.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Interface for defining a badger that shows a count on a launcher icon
 */
public interface Badger {

    /**
     * Executes the badge on a launcher
     *
     * @param context containing the package
     * @param componentName class name of the {@link android.app.Activity} to be badged
     * @param badgeCount    the number to be badged
     * @throws ShortcutBadgeException containing the exception details
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount)
            throws ShortcutBadgeException;

    /**
     * @return A list of the supported launcher's packages names
     */
    List<String> getSupportLaunchers();
}

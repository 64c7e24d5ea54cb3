/*
 * A checked exception for a badge update that could not be delivered.
 */
package com.hx.zsdx.shortcutbadger;

public class ShortcutBadgeException extends Exception {

    public ShortcutBadgeException(String message) {
        super(message);
    }
}

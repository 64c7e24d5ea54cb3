package com.brinerex;

/**
 * <p>Click menu for listener.</p>
 */
public interface OnMenuItemClickListener {

    /**
     * Fire when click on menu item.
     *
     * @param position     item position.
     * @param menu         current menu.
     * @param index current click menu item index.
     */
    void onMenuItemClick(int position, SwipeMenu menu, int index);

}

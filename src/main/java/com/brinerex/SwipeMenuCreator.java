package com.brinerex;

/**
 * <p> create menu.</p>
 */
public interface SwipeMenuCreator {

    /**
     * create menu by SwipeMenu.
     * @param menu SwipeMenu for create param.
     */
    void create(SwipeMenu menu);

}

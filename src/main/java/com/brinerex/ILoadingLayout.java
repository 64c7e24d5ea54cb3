/*
 * Contract for a loading indicator that is driven through refresh states, reports its content size
 * and reacts to how far it is pulled.
 */
package com.brinerex;

public interface ILoadingLayout {
    enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING,
        /**
         * @see ILoadingLayout.State#REFRESHING
         */
        @Deprecated
        LOADING, NO_MORE_DATA;
    }

    void setState(State state);

    State getState();

    int getContentSize();

    void onPull(float scale);

}

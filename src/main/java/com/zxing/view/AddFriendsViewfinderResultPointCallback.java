/*
 * Forwards each possible result point that the zxing decoder reports to the viewfinder view given
 * at construction, through its addPossibleResultPoint method.
 */
package com.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class AddFriendsViewfinderResultPointCallback implements ResultPointCallback {

    private final AddFriendsViewfinderView viewfinderView;

    /**
     * The view is fixed here, and every later callback goes to it.
     */
    public AddFriendsViewfinderResultPointCallback(AddFriendsViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }

}

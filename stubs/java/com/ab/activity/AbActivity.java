// Stand-in for AndBase's com.ab.activity.AbActivity (andbase.jar, not on Maven Central): the FragmentActivity base of BaseActivity.
package com.ab.activity;

import android.support.v4.app.FragmentActivity;

public class AbActivity extends FragmentActivity {

    /** Shows the given layout as the screen's content. */
    public void setAbContentView(int layoutResID) {
        setContentView(layoutResID);
    }
}

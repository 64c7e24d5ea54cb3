// Stand-in for AndBase's com.ab.image.AbImageLoader (andbase.jar, not on Maven Central): the callers only create it and call none of its methods.
package com.ab.image;

import android.content.Context;

public class AbImageLoader {

    private static AbImageLoader mAbImageLoader = null;

    public AbImageLoader(Context context) {
    }

    public static synchronized AbImageLoader getInstance(Context context) {
        if (mAbImageLoader == null) {
            mAbImageLoader = new AbImageLoader(context);
        }
        return mAbImageLoader;
    }
}

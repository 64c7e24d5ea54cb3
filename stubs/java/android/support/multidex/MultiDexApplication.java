// Stand-in for android.support.multidex.MultiDexApplication (support multidex, an AAR not on the class path): on the JVM every class is
// on one class path, so there is nothing to install.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

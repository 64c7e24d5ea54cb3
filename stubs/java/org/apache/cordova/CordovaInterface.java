// Stand-in for Apache Cordova Android's org.apache.cordova.CordovaInterface (only an AAR on Maven Central): the plugin's host.
package org.apache.cordova;

import android.app.Activity;

public interface CordovaInterface {

    Activity getActivity();
}

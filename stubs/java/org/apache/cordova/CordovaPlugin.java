// Stand-in for Apache Cordova Android's org.apache.cordova.CordovaPlugin (only an AAR on Maven Central): the host sets cordova, then
// calls execute for each call from JavaScript.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;

    /** Returns false when the action is not handled. */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}

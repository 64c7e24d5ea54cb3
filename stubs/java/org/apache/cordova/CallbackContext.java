// Stand-in for Apache Cordova Android's org.apache.cordova.CallbackContext (only an AAR on Maven Central): the answer to one call from
// JavaScript. Without a web view it is logged; a host that needs the result overrides the success methods.
package org.apache.cordova;

import android.util.Log;

import org.json.JSONArray;

public class CallbackContext {

    private final String callbackId;

    public CallbackContext(String callbackId) {
        this.callbackId = callbackId;
    }

    public void success() {
        Log.d("CallbackContext", callbackId + " success");
    }

    public void success(JSONArray message) {
        Log.d("CallbackContext", callbackId + " success " + message);
    }
}

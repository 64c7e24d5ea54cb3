// Stand-in for ShareSDK's cn.sharesdk.yixin.utils.YixinHandlerActivity (Mob host SDK, not on Maven Central): the Activity the Yixin client
// calls back; without that client no message arrives.
package cn.sharesdk.yixin.utils;

import android.app.Activity;

public class YixinHandlerActivity extends Activity {

    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}

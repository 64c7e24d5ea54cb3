package org.eclipse.paho.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class SharePreferenceUtil {
    private Context context;
    private SharedPreferences mPrefs;
    /**
     * user net is broken
     */
    private boolean is_net_broken;

    public SharePreferenceUtil(Context context) {
        this.context = context;
        //Sharedpreferences保存
        mPrefs = context.getSharedPreferences("hef",
                Context.MODE_PRIVATE);

    }

    /**
     * set device ID
     */
    public void setDeviceId() {
        // getDeviceId returns an empty string until this has stored ANDROID_ID.
        String mDeviceID = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        //保存deviceId
        mPrefs.edit().putString("deviceID", mDeviceID).commit();
    }

    /**
     * get device ID
     *
     * @return deviceid
     */
    public String getDeviceId() {
        return mPrefs.getString("deviceID", "");
    }

    /**
     * whether net is broken
     *
     * @return is net broken
     */
    public boolean isIs_net_broken() {
        // Held only in memory, not in the preferences, so it starts as false with each new
        // instance.
        return is_net_broken;
    }

    /**
     * set Is net broken
     *
     * @param is_net_broken is net broken
     */
    public void setIs_net_broken(boolean is_net_broken) {
        this.is_net_broken = is_net_broken;
    }

    /**
     * set UserInfo
     *
     * @param url      host url
     * @param username username
     * @param password password
     */
    public void SetUserInfo(String url, String username, String password) {
        // Three separate synchronous commits; they are not written as one atomic edit.
        mPrefs.edit().putString("userName", username).commit();
        mPrefs.edit().putString("url", url).commit();
        mPrefs.edit().putString("password", password).commit();
    }

    /**
     * get UserInfo
     * @return url:username:password
     */
    public String GetUserInfo() {
        // Missing keys read as empty strings; the order is url, user name, password, each
        // separated by ':'.
        return mPrefs.getString("url", "") + ":" +
                mPrefs.getString("userName", "") + ":" +
                mPrefs.getString("password", "");
    }
}

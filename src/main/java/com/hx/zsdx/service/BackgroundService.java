/*
 * Stores push credentials in process-wide statics and subscribes through MQTTClientUtil each time
 * the service is started.
 */
package com.hx.zsdx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.hx.zsdx.utils.GetDeviceInfo;
import com.hx.zsdx.utils.MQTTClientUtil;

import org.eclipse.paho.android.service.SharePreferenceUtil;

/**
 * MQTT 后台服务：保存推送帐号，启动时连接代理并订阅本机主题 hx/c/&lt;MAC&gt;。
 */
public class BackgroundService extends Service {

    /**
     * The statics start empty and are never persisted, so they are lost when the process dies.
     */
    private static String username = "";
    private static String password = "";

    public static void setUsername(String name) {
        username = name;
    }

    public static void setPassword(String pwd) {
        password = pwd;
    }

    public static String getUsername() {
        return username;
    }

    public static String getPassword() {
        return password;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MQTTClientUtil.getInstance(this).subscribe("hx/c/" + GetDeviceInfo.getMacAddress(this),
                new SharePreferenceUtil(this).getDeviceId(), 1);
        // START_STICKY lets the system restart the service with a null intent, which is harmless
        // because the intent is never read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Keeps one MQTT connection for push messages and subscribes it to a topic. On first use,
 * subscribe creates the Paho client, registers a Connection under the handle uri+clientId, then
 * connects or subscribes. reconnect and doSubscribe report through that Connection. The subscribed
 * flag prevents repeat subscriptions: it becomes true only in the subscribe success callback and
 * false on unsubscribe.
 */
package com.hx.zsdx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hx.zsdx.BaseApplication;
import com.hx.zsdx.R;
import com.hx.zsdx.service.BackgroundService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.URI;

/**
 * 推送用的 MQTT 客户端（单例）。服务器为 BaseApplication 的 MqttServer，账号取 BackgroundService 保存的
 * pushInfoUsername/pushInfoPassword；回调交给 MqttCallbackHandler，连接登记在 Connections 中。
 */
public class MQTTClientUtil {
    private static final String TAG = "MQTTClientUtil";
    private static MQTTClientUtil instance;
    private final Context context;
    private MqttAsyncClient client;
    private Connection connection;
    private String topic;
    private int qos;
    private boolean subscribed;

    private MQTTClientUtil(Context context) {
        this.context = context;
    }

    public static synchronized MQTTClientUtil getInstance(Context context) {
        // Stores the application context, so the singleton never holds on to an Activity.
        if (instance == null) instance = new MQTTClientUtil(context.getApplicationContext());
        return instance;
    }

    /** 连接（未连接时）并订阅 topic，clientId 为设备 id */
    public synchronized void subscribe(String topic, String clientId, int qos) {
        // Saved before connecting, so the asynchronous connect callback subscribes to the latest
        // topic and qos.
        this.topic = topic;
        this.qos = qos;
        try {
            // Created once: later calls reuse this client, so a different clientId or server
            // passed later is not used.
            if (client == null) {
                String uri = "tcp://" + BaseApplication.getInstance().getMqttServer();
                client = new MqttAsyncClient(uri, clientId, new MemoryPersistence());
                // Server URI and client id joined with no separator. MqttCallbackHandler receives
                // the same handle that the Connection is registered under.
                String handle = uri + clientId;
                connection = new Connection(handle, clientId, new URI(uri).getHost());
                Connections.getInstance(context).addConnection(connection);
                client.setCallback(new MqttCallbackHandler(context, handle));
            }
            if (client.isConnected()) {
                doSubscribe();
            } else {
                reconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "subscribe", e);
        }
    }

    public synchronized void unsubscribe(String topic) {
        // Cleared before the connection check, so the next doSubscribe subscribes again even if
        // this call could not unsubscribe.
        subscribed = false;
        if (client == null || !client.isConnected()) return;
        try {
            client.unsubscribe(topic);
            connection.addAction("Unsubscribed from " + topic);
        } catch (MqttException e) {
            Log.e(TAG, "unsubscribe", e);
        }
    }

    public synchronized void setSubscribe(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /** 重新连接，成功后重新订阅最近的主题 */
    public synchronized void reconnect() {
        // Relies on the client and connection created by an earlier subscribe call.
        MqttConnectOptions options = new MqttConnectOptions();
        String name = BackgroundService.getUsername();
        String password = BackgroundService.getPassword();
        // Credentials are set only when a username exists; otherwise none are sent.
        if (!TextUtils.isEmpty(name)) {
            options.setUserName(name);
            options.setPassword(password.toCharArray());
        }
        connection.changeConnectionStatus(ConnectionStatus.CONNECTING);
        try {
            // Asynchronous: the status moves to CONNECTED or ERROR in the listener. If connect
            // throws at once, the status stays CONNECTING and the error is only logged.
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    connection.changeConnectionStatus(ConnectionStatus.CONNECTED);
                    connection.addAction("Client connected");
                    doSubscribe();
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    connection.changeConnectionStatus(ConnectionStatus.ERROR);
                    connection.addAction("Client failed to connect: " + e);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "reconnect", e);
        }
    }

    private synchronized void doSubscribe() {
        // Skips only after a subscription has succeeded, since the flag is set in onSuccess.
        if (subscribed) return;
        try {
            client.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    // Goes through the synchronized setter because this callback may run on
                    // another thread.
                    setSubscribe(true);
                    connection.addAction("Subscribed to " + topic);
                    Notify.toast(context, context.getString(R.string.toast_sub_success, topic), Toast.LENGTH_SHORT);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    connection.addAction("Subscribe failed: " + e);
                    Notify.toast(context, context.getString(R.string.toast_sub_failed, topic), Toast.LENGTH_SHORT);
                }
            });
        } catch (MqttException e) {
            Log.e(TAG, "subscribe", e);
        }
    }
}

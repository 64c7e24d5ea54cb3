/*
 * Records one MQTT client connection: its handle, client id, host, and a status that
 * MQTTClientUtil updates. addAction writes each event to the Android log, tagged with the handle
 * and the current status.
 */
package com.hx.zsdx.utils;

import android.util.Log;

/** 一个 MQTT 客户端连接：句柄为 服务器地址+客户端 id */
public class Connection {
    private final String clientHandle;
    private final String clientId;
    private final String host;
    /**
     * Starts as DISCONNECTED until changeConnectionStatus is called.
     */
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    public Connection(String clientHandle, String clientId, String host) {
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
    }

    public String handle() {
        return clientHandle;
    }

    public String getId() {
        return clientId;
    }

    public String getHostName() {
        return host;
    }

    /** 记录连接上发生的事件 */
    public void addAction(String action) {
        Log.i("Connection", clientHandle + " [" + status + "] " + action);
    }

    public void changeConnectionStatus(ConnectionStatus status) {
        this.status = status;
    }
}

/*
 * States that MQTTClientUtil assigns to a Connection while connecting.
 */
package com.hx.zsdx.utils;

/** MQTT 连接状态 */
public enum ConnectionStatus {
    CONNECTING, CONNECTED, DISCONNECTED, ERROR
}

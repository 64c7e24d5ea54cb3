/*
 * Process-wide registry that maps each handle to its Connection. getInstance ignores its Context,
 * and adding a second connection with the same handle replaces the first.
 */
package com.hx.zsdx.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** 按句柄保存当前进程中的 MQTT 连接 */
public class Connections {
    private static Connections instance;
    private final Map<String, Connection> connections = new HashMap<String, Connection>();

    public static synchronized Connections getInstance(Context context) {
        if (instance == null) instance = new Connections();
        return instance;
    }

    public synchronized Connection getConnection(String handle) {
        return connections.get(handle);
    }

    public synchronized void addConnection(Connection connection) {
        connections.put(connection.handle(), connection);
    }
}

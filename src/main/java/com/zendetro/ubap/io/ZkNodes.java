/*
 * Opens a ZooKeeper client, copies each child name under the configured root and that child's load
 * into two parallel lists, and then closes the client. Index i of nodes always matches index i of
 * loads.
 */
package com.zendetro.ubap.io;

import com.zendetro.ubap.util.UbapConstants;

import java.util.ArrayList;
import java.util.List;

import org.I0Itec.zkclient.ZkClient;

/**
 * 读取zookeeper中登记的数据中心节点：UBAP_BALANCE_STRATEGY_ROOT下每个子节点名为"host:port"，数据为该节点当前负载
 */
class ZkNodes {

    final List<String> nodes = new ArrayList<String>();
    final List<Integer> loads = new ArrayList<Integer>();

    ZkNodes() {
        // The server address and root path come from UbapConstants.properties; each construction
        // opens a new connection.
        ZkClient zkClient = new ZkClient(UbapConstants.properties.getProperty("UBAP_ZOOKEEPER_SERVER"));
        String root = UbapConstants.properties.getProperty("UBAP_BALANCE_STRATEGY_ROOT");
        try {
            // A missing root leaves both lists empty.
            if (zkClient.exists(root)) {
                for (String child : zkClient.getChildren(root)) {
                    // The true argument returns null instead of throwing when a child is gone
                    // between listing and reading; a missing or null load is stored as 0.
                    Integer load = zkClient.readData(root + "/" + child, true);
                    nodes.add(child);
                    loads.add(load == null ? 0 : load);
                }
            }
        } finally {
            // Closed even when a read throws.
            zkClient.close();
        }
    }
}

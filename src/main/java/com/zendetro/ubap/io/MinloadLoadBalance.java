/*
 * Reads the node names and loads from ZooKeeper afresh on each call and returns the node with the
 * lowest load, or null when none is registered.
 */
package com.zendetro.ubap.io;

/**
 * 最小负载均衡：选取当前负载最小的节点
 */
public class MinloadLoadBalance implements LoadBalance {

    @Override
    public String select() {
        ZkNodes zkNodes = new ZkNodes();
        String node = null;
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < zkNodes.nodes.size(); i++) {
            // Strict less-than keeps the first of equal minima, e.g. loads 3, 1, 1 pick the second
            // node.
            if (zkNodes.loads.get(i) < min) {
                min = zkNodes.loads.get(i);
                node = zkNodes.nodes.get(i);
            }
        }
        return node;
    }
}

/*
 * Reloads the node list from ZooKeeper on each call and hands out nodes in turn using a class-wide
 * counter, or returns null when none are registered.
 */
package com.zendetro.ubap.io;

/**
 * 轮询负载均衡：依次选取下一个节点
 */
public class RoundRobinLoadBalance implements LoadBalance {

    private static int next = 0;

    @Override
    public String select() {
        ZkNodes zkNodes = new ZkNodes();
        if (zkNodes.nodes.isEmpty()) {
            return null;
        }
        synchronized (RoundRobinLoadBalance.class) {
            // The lock guards the shared counter; with three nodes, successive calls pick indices
            // 0, 1, 2, 0.
            return zkNodes.nodes.get(next++ % zkNodes.nodes.size());
        }
    }
}

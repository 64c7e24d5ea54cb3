/*
 * Both implementations shown return null when no node is registered.
 */
package com.zendetro.ubap.io;

/**
 * 负载均衡策略：从zookeeper登记的数据中心节点中选出一个，返回"host:port"
 */
public interface LoadBalance {

    String select();
}

/*
 * Runs three UbapAgent steps in order on its own thread: city info, first-use data, then
 * configuration.
 */
package com.zendetro.ubap.io;

import com.zendetro.ubap.UbapAgent;

/**
 * 配置线程：获取地域信息，保存首次使用数据，然后连接数据中心节点上报数据
 */
public class ConfigThread extends Thread {

    @Override
    public void run() {
        UbapAgent.getCityInfo();
        UbapAgent.collectFirstUseInfo();
        UbapAgent.getConfig();
    }
}

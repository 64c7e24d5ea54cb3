/*
 * A single static Properties object shared by every reader in the process; it stays empty until it
 * is filled.
 */
package com.zendetro.ubap.util;

import java.util.Properties;

/**
 * UBAP配置常量，由UbapAgent.loadProperties从res/raw/ubap加载
 */
public class UbapConstants {

    public static Properties properties = new Properties();
}

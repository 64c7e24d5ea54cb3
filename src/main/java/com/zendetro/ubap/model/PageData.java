/*
 * Describes one page visit for a device and app build: the page code, the opened, closed and
 * operating times, and a quit flag. As in the other model classes, the opened time is the only
 * value that can be read back from outside.
 */
package com.zendetro.ubap.model;

/**
 * 页面访问数据
 */
public class PageData {

    private String uuid;
    private String pageCode;
    private String appKey;
    private String appVersion;
    private String channelNo;
    private long openedTime;
    private long closedTime;
    private long operatingTime;
    /**
     * quit defaults to false and the longs default to 0, so an unset field keeps its Java default
     * rather than null.
     */
    private boolean quit;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public long getOpenedTime() {
        return openedTime;
    }

    public void setOpenedTime(long openedTime) {
        this.openedTime = openedTime;
    }

    public void setClosedTime(long closedTime) {
        this.closedTime = closedTime;
    }

    public void setOperatingTime(long operatingTime) {
        this.operatingTime = operatingTime;
    }

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

}

/*
 * Holds one occurrence of an event: the event code, the device uuid, the app key, version and
 * channel, and the opened, closed and operating times as longs. Only the opened time can be read
 * back through a getter; every other field is write-only from outside the class.
 */
package com.zendetro.ubap.model;

/**
 * 事件数据
 */
public class EventData {

    private String eventCode;
    private String uuid;
    private String appKey;
    private String appVersion;
    private String channelNo;
    private long openedTime;
    private long closedTime;
    /**
     * The three times are primitive longs, so any that is never set reads 0, not null.
     */
    private long operatingTime;

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

}

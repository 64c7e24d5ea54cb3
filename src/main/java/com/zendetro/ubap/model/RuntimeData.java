/*
 * Describes one run of the app on a device: the device uuid, the app key, version and channel, a
 * city, province and country, and the opened, closed and operating times.
 * DataCollector.getRuntimeData fills only the uuid and the app identity; it sets neither the
 * location nor the times. Of all the fields, only openedTime has a getter.
 */
package com.zendetro.ubap.model;

/**
 * 应用启动与关闭数据
 */
public class RuntimeData {

    private String uuid;
    private String appKey;
    private String appVersion;
    private String channelNo;
    private String city;
    private String province;
    private String country;
    private long openedTime;
    private long closedTime;
    /**
     * The three times default to 0 until set, and the location strings default to null.
     */
    private long operatingTime;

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

    public void setCity(String city) {
        this.city = city;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCountry(String country) {
        this.country = country;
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

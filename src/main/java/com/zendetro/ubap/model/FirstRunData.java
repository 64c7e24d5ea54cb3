/*
 * Records a device's first use of the app: the device uuid, the app key, version and channel, the
 * manufacturer, model and OS version, a registration time, and a city, province and country. Every
 * field has only a setter, so an instance is filled in and then handed on whole.
 * DataCollector.collectFirstRunData fills everything except the time and the location.
 */
package com.zendetro.ubap.model;

/**
 * 首次使用（注册）数据
 */
public class FirstRunData {

    private String uuid;
    private String appKey;
    private String appVersion;
    private String channelNo;
    private String manufacturer;
    private String model;
    private String osVersion;
    /**
     * regTime is a primitive long, so it reads 0 when never set, while the String fields stay
     * null.
     */
    private long regTime;
    private String city;
    private String province;
    private String country;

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

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setRegTime(long regTime) {
        this.regTime = regTime;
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

}

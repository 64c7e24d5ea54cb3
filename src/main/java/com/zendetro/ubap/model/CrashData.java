/*
 * Plain holder for one crash or error report: app identity, device and network details, the time
 * it happened, and the error message, reason and stack. It has setters and no getters, so code
 * outside the class can read the fields only through reflection.
 */
package com.zendetro.ubap.model;

/**
 * 错误或崩溃数据
 */
public class CrashData {

    private String appKey;
    private String appVersion;
    private String channelNo;
    private String uuid;
    /**
     * A primitive long, so an unset time stays 0 rather than null.
     */
    private long occuredTime;
    private String carrierCode;
    private String manufacturer;
    private String model;
    private String networkType;
    private String osVersion;
    /**
     * When the object is serialized by reflection, field names become the output keys, so renaming
     * a field changes the output.
     */
    private String errorMessgae;
    private String reason;
    private String stack;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOccuredTime(long occuredTime) {
        this.occuredTime = occuredTime;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setErrorMessgae(String errorMessgae) {
        this.errorMessgae = errorMessgae;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

}

/*
 * Ties one device uuid and one app key, version and channel to a single trace string. Only the
 * trace can be read back, so a caller can read it, extend it and store it again with setTrace.
 */
package com.zendetro.ubap.model;

/**
 * 事件轨迹：trace为依次触发的事件编码，每个后跟"|"
 */
public class EventTrace {

    private String appKey;
    private String appVersion;
    private String channelNo;
    private String uuid;
    /**
     * In the format above, event codes A then B give "A|B|"; the field stays null until setTrace
     * is called.
     */
    private String trace;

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

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

}

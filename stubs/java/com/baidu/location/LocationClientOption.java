// Stand-in for Baidu location SDK's com.baidu.location.LocationClientOption (host SDK, not on Maven Central). Android's providers
// give WGS84 coordinates whatever the mode or coordinate type asked for; only the scan span is used.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    /** Interval in ms between reports; below 1000 the client reports once. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

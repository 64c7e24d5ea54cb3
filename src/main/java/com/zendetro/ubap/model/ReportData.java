/*
 * Wraps one stored row of pending data: a string id, a content string, a numeric type and a
 * status. ReportDataDao writes and reads exactly these four fields.
 */
package com.zendetro.ubap.model;

/**
 * 待上报数据：type 0首次使用 1应用启停 2页面 3事件 4事件轨迹 10崩溃；status 0采集中 1可上报
 */
public class ReportData {

    /**
     * The key that findById, update and delete match on; the table declares it UNIQUE.
     */
    private String id;
    private String content;
    private int type;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

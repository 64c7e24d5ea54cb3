/*
 * Holds one message entry: id, processing flag, text, date, picture, processing type and title,
 * all strings. The title can be set but has no getter, while every other field can be read and
 * written. isProcess is text, not a boolean, so callers compare string values.
 */
package com.hx.zsdx.bean;

/** 我的消息 */
public class MessageInfo {

    private String id;
    private String isProcess;
    private String message;
    private String date;
    private String pic;
    private String processType;
    private String title;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIsProcess() { return isProcess; }
    public void setIsProcess(String isProcess) { this.isProcess = isProcess; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getProcessType() { return processType; }
    public void setProcessType(String processType) { this.processType = processType; }
    public void setTitle(String title) { this.title = title; }
}

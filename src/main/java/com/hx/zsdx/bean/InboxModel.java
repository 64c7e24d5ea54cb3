package com.hx.zsdx.bean;

/** 收件箱消息 */
public class InboxModel {

    private String id;
    private String title;
    private String content;
    private String sender;
    private String time;
    private String maincontent;
    private String isReplay;

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getSender() { return sender; }
    public String getTime() { return time; }
    public String getMaincontent() { return maincontent; }
    public String getIsReplay() { return isReplay; }
}

/*
 * Plain holder for a pushed message: ids, message class, send time, news type, user id, tag, title
 * and two separate text fields, msgContent and content. All fields are strings with matching
 * getters and setters, except builder_id. Unlike ClentPushMessageInfo, it does not implement
 * Serializable.
 */
package com.hx.zsdx.bean;

/** 推送消息内容 */
public class ClentMessage {

    private String newsid;
    private String mesClass;
    private String sendTime;
    private String newsType;
    private String userId;
    private String tag;
    private String title;
    private String msgContent;
    private String content;
    /**
     * builder_id is write-only here: it is stored, but no getter reads it.
     */
    private String builder_id;

    public String getNewsid() { return newsid; }
    public void setNewsid(String newsid) { this.newsid = newsid; }
    public String getMesClass() { return mesClass; }
    public void setMesClass(String mesClass) { this.mesClass = mesClass; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public String getNewsType() { return newsType; }
    public void setNewsType(String newsType) { this.newsType = newsType; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getMsgContent() { return msgContent; }
    public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setBuilder_id(String builder_id) { this.builder_id = builder_id; }
}

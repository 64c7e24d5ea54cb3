/*
 * Serializable detail of one pushed message. Apart from update, every field has only a getter, so
 * those fields stay null unless filled by means outside this class.
 */
package com.hx.zsdx.bean;

import java.io.Serializable;

/** 推送消息详情 */
public class ClentPushMessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String update;
    private String isReply;
    private String msgId;
    private String title;
    private String creatUser;
    private String time;
    private String msgContent;

    /**
     * update is the only field that can be changed through a setter after creation.
     */
    public String getUpdate() { return update; }
    public void setUpdate(String update) { this.update = update; }
    public String getIsReply() { return isReply; }
    public String getMsgId() { return msgId; }
    public String getTitle() { return title; }
    public String getCreatUser() { return creatUser; }
    public String getTime() { return time; }
    public String getMsgContent() { return msgContent; }
}

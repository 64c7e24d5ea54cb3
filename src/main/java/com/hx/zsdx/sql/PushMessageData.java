/*
 * Maps one stored push message onto an ORMLite row, where each annotated field is a column. id is
 * generated on insert, and set fills any field by its name.
 */
package com.hx.zsdx.sql;

import com.hx.zsdx.utils.SerializableE;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Field;

/** 推送消息，由 PushMessageDaoImpl 存取；查询用的列名与字段名相同 */
@DatabaseTable(daoClass = PushMessageDaoImpl.class)
public class PushMessageData extends SerializableE {

    /**
     * id stays null until ORMLite inserts the row and writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    @DatabaseField
    private String newsId;
    @DatabaseField
    private String newsType;
    @DatabaseField
    private String newsTitle;
    @DatabaseField
    private String mesClass;
    @DatabaseField
    private String msgContent;
    @DatabaseField
    private String sendTime;
    /**
     * isRead is a primitive boolean, so a new message starts as false.
     */
    @DatabaseField
    private boolean isRead;
    @DatabaseField
    private String content;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String tag;

    /**
     * ORMLite needs this no-argument constructor to create objects for the rows it reads.
     */
    public PushMessageData() {
    }

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }
    public void setNewsType(String newsType) { this.newsType = newsType; }
    public String getNewsTitle() { return newsTitle; }
    public void setNewsTitle(String newsTitle) { this.newsTitle = newsTitle; }
    public String getMesClass() { return mesClass; }
    public void setMesClass(String mesClass) { this.mesClass = mesClass; }
    public String getMsgContent() { return msgContent; }
    public void setMsgContent(String msgContent) { this.msgContent = msgContent; }
    public String getSendTime() { return sendTime; }
    public void setSendTime(String sendTime) { this.sendTime = sendTime; }
    public boolean isRead() { return isRead; }
    public void setRead(boolean isRead) { this.isRead = isRead; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setTag(String tag) { this.tag = tag; }

    /** Sets a field of this class by its Java name, as the other entities do. */
    public void set(String name, Object value) {
        try {
            // getDeclaredField looks only at this class's own fields, so names inherited from
            // SerializableE are not found.
            Field fd = getClass().getDeclaredField(name);
            fd.setAccessible(true);
            // The value must match the field's type. A String or null for isRead throws
            // IllegalArgumentException, which is printed and leaves the field unchanged; an
            // unknown name fails the same way.
            fd.set(this, value);
            fd.setAccessible(false);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}

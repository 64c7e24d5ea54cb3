/*
 * Immutable inbox message, filled by a single constructor call. It holds id, title, content,
 * sender, time, maincontent and isReplay, all strings. InboxAdapter shows its title, sender, time
 * and content.
 */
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

    /**
     * All seven arguments are strings, so swapping two still compiles; the order is id, title,
     * content, sender, time, maincontent, isReplay.
     */
    public InboxModel(String id, String title, String content, String sender, String time, String maincontent, String isReplay) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.sender = sender;
        this.time = time;
        this.maincontent = maincontent;
        this.isReplay = isReplay;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getSender() { return sender; }
    public String getTime() { return time; }
    public String getMaincontent() { return maincontent; }
    public String getIsReplay() { return isReplay; }
}

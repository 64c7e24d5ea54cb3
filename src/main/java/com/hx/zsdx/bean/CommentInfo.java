/*
 * Plain holder for one comment: its text, publish time, user id, a path and a phone number, all
 * strings with matching getters and setters. Nothing is parsed, so the publish time stays in
 * whatever text form it was given.
 */
package com.hx.zsdx.bean;

/** 评论 */
public class CommentInfo {

    private String content;
    private String publishtime;
    private String userId;
    private String path;
    private String phone;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getPublishtime() { return publishtime; }
    public void setPublishtime(String publishtime) { this.publishtime = publishtime; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
}

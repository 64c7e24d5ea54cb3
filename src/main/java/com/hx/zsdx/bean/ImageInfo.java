/*
 * Serializable school news item: id, two text fields named content and contexts, publisher, time,
 * read count and an array of image URLs. The read count is kept as text, so callers must parse it
 * before doing arithmetic.
 */
package com.hx.zsdx.bean;

import java.io.Serializable;

/** 学校新闻 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String content;
    private String contexts;
    private String publishUser;
    private String time;
    private String readCount;
    private String[] imageUrl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContexts() { return contexts; }
    public void setContexts(String contexts) { this.contexts = contexts; }
    public String getPublishUser() { return publishUser; }
    public void setPublishUser(String publishUser) { this.publishUser = publishUser; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getReadCount() { return readCount; }
    public void setReadCount(String readCount) { this.readCount = readCount; }
    /**
     * Returns the stored array itself, so writes through the returned array change this object; it
     * is null when never set.
     */
    public String[] getImageUrl() { return imageUrl; }
    public void setImageUrl(String[] imageUrl) { this.imageUrl = imageUrl; }
}

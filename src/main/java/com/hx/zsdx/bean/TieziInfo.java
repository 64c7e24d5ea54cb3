/*
 * Holds one topic post as plain mutable data. Every value is a String, counts and likeStatus
 * included, so numbers such as commentCount and likeCount arrive and leave as text and must be
 * parsed before any arithmetic.
 */
package com.hx.zsdx.bean;

/** 话题帖子 */
public class TieziInfo {

    private String topicId;
    private String topicTitle;
    private String topicContent;
    /**
     * topicAuthor and topicAuthorId are set independently, and nothing here keeps the name in step
     * with the id, so a caller that changes one must change the other.
     */
    private String topicAuthor;
    private String topicAuthorId;
    private String topicImgUrl;
    /**
     * The counts have no default. An unset count stays null rather than "0", so code that shows or
     * parses them must handle null.
     */
    private String commentCount;
    private String likeCount;
    /**
     * topicCircleId and topicCircleTitle form another pair that is set separately and never
     * checked against each other.
     */
    private String topicCircleId;
    private String topicCircleTitle;
    private String likeStatus;
    /**
     * smallImagUrl and topicImgUrl each hold their own address; neither is derived from the other.
     */
    private String smallImagUrl;
    private String readCount;
    private String shareCount;
    private String collectCount;

    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public String getTopicTitle() { return topicTitle; }
    public void setTopicTitle(String topicTitle) { this.topicTitle = topicTitle; }
    public String getTopicContent() { return topicContent; }
    public void setTopicContent(String topicContent) { this.topicContent = topicContent; }
    public String getTopicAuthor() { return topicAuthor; }
    public void setTopicAuthor(String topicAuthor) { this.topicAuthor = topicAuthor; }
    public String getTopicAuthorId() { return topicAuthorId; }
    public void setTopicAuthorId(String topicAuthorId) { this.topicAuthorId = topicAuthorId; }
    public String getTopicImgUrl() { return topicImgUrl; }
    public void setTopicImgUrl(String topicImgUrl) { this.topicImgUrl = topicImgUrl; }
    public String getCommentCount() { return commentCount; }
    public void setCommentCount(String commentCount) { this.commentCount = commentCount; }
    public String getLikeCount() { return likeCount; }
    public void setLikeCount(String likeCount) { this.likeCount = likeCount; }
    public String getTopicCircleId() { return topicCircleId; }
    public void setTopicCircleId(String topicCircleId) { this.topicCircleId = topicCircleId; }
    public String getTopicCircleTitle() { return topicCircleTitle; }
    public void setTopicCircleTitle(String topicCircleTitle) { this.topicCircleTitle = topicCircleTitle; }
    public String getLikeStatus() { return likeStatus; }
    public void setLikeStatus(String likeStatus) { this.likeStatus = likeStatus; }
    public String getSmallImagUrl() { return smallImagUrl; }
    public void setSmallImagUrl(String smallImagUrl) { this.smallImagUrl = smallImagUrl; }
    public void setReadCount(String readCount) { this.readCount = readCount; }
    public void setShareCount(String shareCount) { this.shareCount = shareCount; }
    public void setCollectCount(String collectCount) { this.collectCount = collectCount; }
}

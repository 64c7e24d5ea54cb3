/*
 * Holds one content item's data as strings for Jackson to bind: title, content, image URLs, counts
 * of comments, shares, likes, collections and reads, release and audit status, creator and updater
 * ids, and times. Most fields carry @JsonProperty with a camelCase name, so a JSON key such as
 * "createUserid" binds to the lowercase field and its accessors. The remaining fields bind by
 * their accessor names. No value is parsed or checked, so counts stay as text.
 */
package com.hx.zsdx.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ReadInfo implements Serializable {
	
	/**
	 * The annotation renames the whole property, because getCreateuserid and setCreateuserid
	 * derive the same name as this field; renaming the field without its accessors would split it
	 * into two separate JSON properties.
	 */
	@JsonProperty("createUserid")
	private String createuserid;
	@JsonProperty("updateUserid")
	private String updateuserid;
	@JsonProperty("createTime")
	private String createtime;
	@JsonProperty("updateTime")
	private String updatetime;
	@JsonProperty("releaseStatus")
	private String releasestatus;
	
	/**
	 * No annotation, so the JSON key is "content", taken from getContent and setContent.
	 */
	private String content;
	@JsonProperty("commentCount")
	private String commentcount;
	/**
	 * Bound as "likeStatus" through its accessors; the value is stored as given, with no fixed set
	 * of values enforced here.
	 */
	private String likeStatus; // 是否点赞
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	@JsonProperty("shareCount")
	private String sharecount;
	@JsonProperty("collectionId")
	private String collectionid;
	@JsonProperty("likeCount")
	private String likecount;
	@JsonProperty("collectCount")
	private String collectcount;
	@JsonProperty("readCount")
	private String readcount;
	@JsonProperty("auditStatus")
	private String auditstatus;
	private String title;
	/**
	 * Image URLs are kept as one string; nothing here splits it into separate URLs.
	 */
	@JsonProperty("imgUrls")
	private String imgurls;
	
	public void setCollectcount(String collectcount) {
		this.collectcount = collectcount;
	}
	public String getCollectcount() {
		return collectcount;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setReleasestatus(String releasestatus) {
		this.releasestatus = releasestatus;
	}
	public String getReleasestatus() {
		return releasestatus;
	}
	public void setCreateuserid(String createuserid) {
		this.createuserid = createuserid;
	}
	public String getCreateuserid() {
		return createuserid;
	}
	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}
	public String getLikecount() {
		return likecount;
	}
	public void setCollectionid(String collectionid) {
		this.collectionid = collectionid;
	}
	public String getCollectionid() {
		return collectionid;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
	public String getReadcount() {
		return readcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}
	public String getSharecount() {
		return sharecount;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setAuditstatus(String auditstatus) {
		this.auditstatus = auditstatus;
	}
	public String getAuditstatus() {
		return auditstatus;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setImgurls(String imgurls) {
		this.imgurls = imgurls;
	}
	public String getImgurls() {
		return imgurls;
	}
	public void setUpdateuserid(String updateuserid) {
		this.updateuserid = updateuserid;
	}
	public String getUpdateuserid() {
		return updateuserid;
	}
	
	
}

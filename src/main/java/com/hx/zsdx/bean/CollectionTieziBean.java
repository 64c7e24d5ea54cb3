/*
 * Serializable bean of String fields that Jackson maps to and from JSON. Most fields are declared
 * in lower case and carry a @JsonProperty with the camelCase key, while content, title,
 * smallImgUrl, topicCircleName and likeStatus use their own names as keys. Counts, ids, times and
 * statuses are all kept as text, so callers parse them when they need numbers or dates. Getters
 * and setters only store and return the field, with no checks.
 */
package com.hx.zsdx.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class CollectionTieziBean implements Serializable {

	/**
	 * Jackson joins this field with getCollectcount and setCollectcount through their shared name
	 * collectcount, so the annotation renames the whole property: JSON is read and written with
	 * the key collectCount, not collectcount. The same holds for each annotated field below.
	 */
	@JsonProperty("collectCount")
	private String collectcount;
	@JsonProperty("createTime")
	private String createtime;
	@JsonProperty("releaseStatus")
	private String releasestatus;
	@JsonProperty("createUserid")
	private String createuserid;
	@JsonProperty("likeCount")
	private String likecount;
	@JsonProperty("collectionId")
	private String collectionid;
	@JsonProperty("updateTime")
	private String updatetime;
	@JsonProperty("readCount")
	private String readcount;
	@JsonProperty("commentCount")
	private String commentcount;
	@JsonProperty("shareCount")
	private String sharecount;
	/**
	 * No annotation here, so the JSON key is content, taken from the field and its accessors.
	 */
	private String content;
	@JsonProperty("auditStatus")
	private String auditstatus;
	private String title;
	/**
	 * All image URLs sit in this single String as Jackson received it; nothing in this class
	 * splits or checks them.
	 */
	@JsonProperty("imgUrls")
	private String imgurls;
	@JsonProperty("topicCircleId")
	private String topiccircleid;
	@JsonProperty("updateUserid")
	private String updateuserid;
	/**
	 * These three use Jackson's default naming from their accessors, e.g. getSmallImgUrl maps to
	 * the key smallImgUrl.
	 */
	private String smallImgUrl;
	private String topicCircleName;
	/**
	 * Kept as text like the counts above; nothing here converts it to a boolean.
	 */
	private String likeStatus;
	
	public String getLikeStatus() {
		return likeStatus;
	}
	
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	
	public String getTopicCircleName() {
		return topicCircleName;
	}
	
	public void setTopicCircleName(String topicCircleName) {
		this.topicCircleName = topicCircleName;
	}

	public void setCollectcount(String collectcount){
		 this.collectcount=collectcount;
	}
	 public String getCollectcount(){
		 return this.collectcount;
	}
	public void setCreatetime(String createtime){
		 this.createtime=createtime;
	}
	 public String getCreatetime(){
		 return this.createtime;
	}
	public void setReleasestatus(String releasestatus){
		 this.releasestatus=releasestatus;
	}
	 public String getReleasestatus(){
		 return this.releasestatus;
	}
	public void setCreateuserid(String createuserid){
		 this.createuserid=createuserid;
	}
	 public String getCreateuserid(){
		 return this.createuserid;
	}
	public void setLikecount(String likecount){
		 this.likecount=likecount;
	}
	 public String getLikecount(){
		 return this.likecount;
	}
	public void setCollectionid(String collectionid){
		 this.collectionid=collectionid;
	}
	 public String getCollectionid(){
		 return this.collectionid;
	}
	public void setUpdatetime(String updatetime){
		 this.updatetime=updatetime;
	}
	 public String getUpdatetime(){
		 return this.updatetime;
	}
	public void setReadcount(String readcount){
		 this.readcount=readcount;
	}
	 public String getReadcount(){
		 return this.readcount;
	}
	public void setCommentcount(String commentcount){
		 this.commentcount=commentcount;
	}
	 public String getCommentcount(){
		 return this.commentcount;
	}
	public void setSharecount(String sharecount){
		 this.sharecount=sharecount;
	}
	 public String getSharecount(){
		 return this.sharecount;
	}
	public void setContent(String content){
		 this.content=content;
	}
	 public String getContent(){
		 return this.content;
	}
	public void setAuditstatus(String auditstatus){
		 this.auditstatus=auditstatus;
	}
	 public String getAuditstatus(){
		 return this.auditstatus;
	}
	public void setTitle(String title){
		 this.title=title;
	}
	 public String getTitle(){
		 return this.title;
	}
	public void setImgurls(String imgurls){
		 this.imgurls=imgurls;
	}
	 public String getImgurls(){
		 return this.imgurls;
	}
	public void setTopiccircleid(String topiccircleid){
		 this.topiccircleid=topiccircleid;
	}
	 public String getTopiccircleid(){
		 return this.topiccircleid;
	}
	public void setUpdateuserid(String updateuserid){
		 this.updateuserid=updateuserid;
	}
	 public String getUpdateuserid(){
		 return this.updateuserid;
	}
	public String getSmallImgUrl() {
		return smallImgUrl;
	}
	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}
	
}

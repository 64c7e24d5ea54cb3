/*
 * Holds one campus post with its nested data. The post has its own text, author, time and
 * counters, plus a list of pictures, a list of praise entries and a list of replies. Each reply
 * can carry its own list of child replies (SonInfo). The nested types are static, so each can be
 * created on its own without a post instance. Every value is kept as a string, and every list is
 * null until set.
 */
package com.hx.zsdx.bean;

import java.util.ArrayList;

/** 新鲜事（校园说说），含图片、点赞和回复 */
public class SchoolChatInfo {

    private String id;
    /**
     * isMine is a string, not a boolean, at every level here (post, praise, reply, child reply),
     * so callers compare its text.
     */
    private String isMine;
    private String studentId;
    private String nickName;
    private String sPic;
    private String content;
    private String createTime;
    private String careStatus;
    /**
     * The counters are strings; readTimes can be read back, while commentTimes and shareTimes
     * below have setters only.
     */
    private String readTimes;
    private String commentTimes;
    private String shareTimes;
    /**
     * The getters return the stored lists themselves, so adding to a returned list changes this
     * post.
     */
    private ArrayList<Pic> picList;
    private ArrayList<PraiseInfo> praiseList;
    private ArrayList<ReplyInfo> replyList;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getIsMine() { return isMine; }
    public void setIsMine(String isMine) { this.isMine = isMine; }
    public String getStudentId() { return studentId; }
    public void setStudentId(String studentId) { this.studentId = studentId; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    /**
     * The accessor names keep the field's lowercase s, so they read getsPic and setsPic.
     */
    public String getsPic() { return sPic; }
    public void setsPic(String sPic) { this.sPic = sPic; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getCareStatus() { return careStatus; }
    public void setCareStatus(String careStatus) { this.careStatus = careStatus; }
    public String getReadTimes() { return readTimes; }
    public void setReadTimes(String readTimes) { this.readTimes = readTimes; }
    public void setCommentTimes(String commentTimes) { this.commentTimes = commentTimes; }
    public void setShareTimes(String shareTimes) { this.shareTimes = shareTimes; }
    public ArrayList<Pic> getPicList() { return picList; }
    public void setPicList(ArrayList<Pic> picList) { this.picList = picList; }
    public ArrayList<PraiseInfo> getPraiseList() { return praiseList; }
    public void setPraiseList(ArrayList<PraiseInfo> praiseList) { this.praiseList = praiseList; }
    public ArrayList<ReplyInfo> getReplyList() { return replyList; }
    public void setReplyList(ArrayList<ReplyInfo> replyList) { this.replyList = replyList; }

    /**
     * One picture, with two addresses, surl and url, each readable and writable.
     */
    public static class Pic {
        private String surl;
        private String url;

        public String getSurl() { return surl; }
        public void setSurl(String surl) { this.surl = surl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }

    /**
     * One praise entry with id, isMine, nickname and student id; pic can be set but has no getter.
     */
    public static class PraiseInfo {
        private String id;
        private String isMine;
        private String nickName;
        private String studentId;
        private String pic;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getIsMine() { return isMine; }
        public void setIsMine(String isMine) { this.isMine = isMine; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getStudentId() { return studentId; }
        public void setStudentId(String studentId) { this.studentId = studentId; }
        public void setPic(String pic) { this.pic = pic; }
    }

    /**
     * One top-level reply with author, time and head path. reid, replyObjectId and replyObjectName
     * can only be set here. sonList holds the replies made under this one.
     */
    public static class ReplyInfo {
        private String content;
        private String isMine;
        private String id;
        private String replyUserId;
        private String replyUserName;
        private String timeInfo;
        private String userHeadPath;
        private String reid;
        private String replyObjectId;
        private String replyObjectName;
        /**
         * SonInfo carries no list of its own, so this structure stops at two reply levels.
         */
        private ArrayList<SonInfo> sonList;

        public String getContent() { return content; }
        public void setContent(String content) { this.content = content; }
        public String getIsMine() { return isMine; }
        public void setIsMine(String isMine) { this.isMine = isMine; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getReplyUserId() { return replyUserId; }
        public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
        public String getReplyUserName() { return replyUserName; }
        public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
        public String getTimeInfo() { return timeInfo; }
        public void setTimeInfo(String timeInfo) { this.timeInfo = timeInfo; }
        public String getUserHeadPath() { return userHeadPath; }
        public void setUserHeadPath(String userHeadPath) { this.userHeadPath = userHeadPath; }
        /**
         * These three are stored but cannot be read through ReplyInfo, while SonInfo does expose
         * replyObjectId and replyObjectName with getters.
         */
        public void setReid(String reid) { this.reid = reid; }
        public void setReplyObjectId(String replyObjectId) { this.replyObjectId = replyObjectId; }
        public void setReplyObjectName(String replyObjectName) { this.replyObjectName = replyObjectName; }
        public ArrayList<SonInfo> getSonList() { return sonList; }
        public void setSonList(ArrayList<SonInfo> sonList) { this.sonList = sonList; }

        /**
         * One child reply. Its fields match ReplyInfo except that it has no timeInfo, userHeadPath
         * or sonList.
         */
        public static class SonInfo {
            private String content;
            private String isMine;
            private String id;
            private String replyUserId;
            private String replyUserName;
            private String replyObjectId;
            private String replyObjectName;
            private String reid;

            public String getContent() { return content; }
            public void setContent(String content) { this.content = content; }
            public String getIsMine() { return isMine; }
            public void setIsMine(String isMine) { this.isMine = isMine; }
            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getReplyUserId() { return replyUserId; }
            public void setReplyUserId(String replyUserId) { this.replyUserId = replyUserId; }
            public String getReplyUserName() { return replyUserName; }
            public void setReplyUserName(String replyUserName) { this.replyUserName = replyUserName; }
            public String getReplyObjectId() { return replyObjectId; }
            public void setReplyObjectId(String replyObjectId) { this.replyObjectId = replyObjectId; }
            public String getReplyObjectName() { return replyObjectName; }
            public void setReplyObjectName(String replyObjectName) { this.replyObjectName = replyObjectName; }
            /**
             * As in ReplyInfo, reid can be set but not read back.
             */
            public void setReid(String reid) { this.reid = reid; }
        }
    }
}

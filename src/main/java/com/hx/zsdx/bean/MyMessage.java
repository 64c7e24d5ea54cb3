/*
 * Holds one feed entry: the user's nickname and id, optObjId and optObjType, a brief, optDesc and
 * desc, all as strings. Each field has a getter and setter except desc, which can only be set.
 */
package com.hx.zsdx.bean;

/** 动态消息 */
public class MyMessage {

    private String userNickName;
    private String userId;
    private String optObjId;
    private String brief;
    private String optDesc;
    private String optObjType;
    private String desc;

    public String getUserNickName() { return userNickName; }
    public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getOptObjId() { return optObjId; }
    public void setOptObjId(String optObjId) { this.optObjId = optObjId; }
    public String getBrief() { return brief; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getOptDesc() { return optDesc; }
    public void setOptDesc(String optDesc) { this.optDesc = optDesc; }
    public String getOptObjType() { return optObjType; }
    public void setOptObjType(String optObjType) { this.optObjType = optObjType; }
    public void setDesc(String desc) { this.desc = desc; }
}

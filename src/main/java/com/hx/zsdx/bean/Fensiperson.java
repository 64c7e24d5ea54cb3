/*
 * Holds one person in a follower list. The care count is an int; nickname, user id, head image
 * path, signature, icareYou and display name are strings. Every field has a getter and setter
 * except displayName, which can only be set. icareYou is text rather than a boolean, so callers
 * compare its string value.
 */
package com.hx.zsdx.bean;

/** 粉丝/关注的人 */
public class Fensiperson {

    /**
     * Defaults to 0 when never set.
     */
    private int careTotal;
    private String nickName;
    private String userId;
    private String headPath;
    private String signature;
    private String icareYou;
    private String displayName;

    public int getCareTotal() { return careTotal; }
    public void setCareTotal(int careTotal) { this.careTotal = careTotal; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getHeadPath() { return headPath; }
    public void setHeadPath(String headPath) { this.headPath = headPath; }
    public String getSignature() { return signature; }
    public void setSignature(String signature) { this.signature = signature; }
    public String getIcareYou() { return icareYou; }
    public void setIcareYou(String icareYou) { this.icareYou = icareYou; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
}

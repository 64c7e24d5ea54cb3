/*
 * Holds a forum user's int value, nickname and head image path, each with a getter and setter; the
 * int defaults to 0.
 */
package com.hx.zsdx.bean;

/** 论坛个人信息 */
public class IndividualInfor {

    private int mIValue;
    private String nickname;
    private String headpath;

    public int getMIValue() { return mIValue; }
    public void setMIValue(int mIValue) { this.mIValue = mIValue; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getHeadpath() { return headpath; }
    public void setHeadpath(String headpath) { this.headpath = headpath; }
}

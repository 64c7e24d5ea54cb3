/*
 * Holds a logged-in user's profile as plain mutable Strings, so even age is text, and an unset age
 * is null rather than zero.
 */
package com.hx.zsdx.bean;

/** 推送平台登录用户 */
public class UserModel {

    /**
     * id and stuNum are separate values, and both are stored exactly as given, with no validation.
     */
    private String id;
    private String age;
    private String sex;
    private String mobile;
    private String stuNum;
    private String userName;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getStuNum() { return stuNum; }
    public void setStuNum(String stuNum) { this.stuNum = stuNum; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
}

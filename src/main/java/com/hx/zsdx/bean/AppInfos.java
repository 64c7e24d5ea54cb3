/*
 * Extends HomeLastData with a type, a group name and a selected state for an app entry. getUrltype
 * and getLoginPath are alternative spellings that forward to the parent's getUrlType and
 * getLoginpath, and their setters forward the same way, so both spellings go through the parent's
 * accessors.
 */
package com.hx.zsdx.bean;

import com.hx.zsdx.sql.HomeLastData;

/** 首页应用，字段同 HomeLastData，另有分组、类型和选中状态 */
public class AppInfos extends HomeLastData {

    private static final long serialVersionUID = 1L;
    private String appType;
    private String groupName;
    private boolean state;

    public String getUrltype() { return getUrlType(); }
    public void setUrltype(String urltype) { setUrlType(urltype); }
    public String getLoginPath() { return getLoginpath(); }
    public void setLoginPath(String loginPath) { setLoginpath(loginPath); }
    public String getAppType() { return appType; }
    public void setAppType(String appType) { this.appType = appType; }
    /**
     * groupName can be set but has no getter here.
     */
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public boolean isState() { return state; }
    public void setState(boolean state) { this.state = state; }
}

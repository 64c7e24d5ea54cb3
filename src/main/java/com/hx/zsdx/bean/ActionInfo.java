/*
 * Holds one home-page carousel activity as plain strings: name, link, image, action type, attached
 * file, title and school id. Being Serializable, it can be put into a Bundle or Intent as a single
 * extra.
 */
package com.hx.zsdx.bean;

import java.io.Serializable;

/** 首页轮播活动 */
public class ActionInfo implements Serializable {

    /**
     * The fixed version id keeps serialized copies compatible while the field set stays the same.
     */
    private static final long serialVersionUID = 1L;
    private String activityName;
    private String activityUrl;
    private String img;
    private String actionType;
    private String actFile;
    private String activityTitle;
    private String schoolId;

    public String getActivityName() { return activityName; }
    public void setActivityName(String activityName) { this.activityName = activityName; }
    public String getActivityUrl() { return activityUrl; }
    public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getActionType() { return actionType; }
    public void setActionType(String actionType) { this.actionType = actionType; }
    public String getActFile() { return actFile; }
    public void setActFile(String actFile) { this.actFile = actFile; }
    /**
     * Title and school id have setters only, so they are stored but cannot be read back through
     * this class.
     */
    public void setActivityTitle(String activityTitle) { this.activityTitle = activityTitle; }
    public void setSchoolId(String schoolId) { this.schoolId = schoolId; }
}

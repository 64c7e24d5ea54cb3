/*
 * City entry that reuses SchoolInfo's sort-letter support and adds a department code and a
 * department name, which CityAdapter shows as the row title.
 */
package com.hx.zsdx.bean;

/** 城市：与 SchoolInfo 同样按拼音首字母排序 */
public class CityInfo extends SchoolInfo {

    private String deptName;
    private String deptCode;

    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getDeptCode() { return deptCode; }
    public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
}

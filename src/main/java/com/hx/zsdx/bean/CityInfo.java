package com.hx.zsdx.bean;

/** 城市，按拼音首字母排序（规则同 SchoolInfo） */
public class CityInfo implements Comparable<CityInfo> {

    private String deptName;
    private String deptCode;
    private String sortLetters;

    public String getDeptName() { return deptName; }
    public void setDeptName(String deptName) { this.deptName = deptName; }
    public String getDeptCode() { return deptCode; }
    public void setDeptCode(String deptCode) { this.deptCode = deptCode; }
    public String getSortLetters() { return sortLetters; }
    public void setSortLetters(String sortLetters) { this.sortLetters = sortLetters; }

    @Override
    public int compareTo(CityInfo other) {
        /* "@" 排在最前，"#" 排在最后 */
        if (sortLetters.equals("@") || other.sortLetters.equals("#")) {
            return -1;
        } else if (sortLetters.equals("#") || other.sortLetters.equals("@")) {
            return 1;
        }
        return sortLetters.compareTo(other.sortLetters);
    }
}

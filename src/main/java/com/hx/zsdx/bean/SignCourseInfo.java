/*
 * Holds one course record as strings: Week, Section, CourseId, CourseName, ClassName, TeacherName,
 * ClassRoom, StudentNum, SignNum, SignStatues and SignTime. Each field has a plain getter and
 * setter with no checks and stays null until set.
 */
package com.hx.zsdx.bean;

public class SignCourseInfo {
	/**
	 * Fields start with a capital, so each setter's lowercase parameter does not shadow its field
	 * and the assignment works without this; renaming a parameter to match its field exactly would
	 * turn that setter into a self-assignment.
	 */
	private String Week;
	private String CourseName;
	private String StudentNum;
	public String getWeek() {
		return Week;
	}
	public void setWeek(String week) {
		Week = week;
	}
	public String getStudentNum() {
		return StudentNum;
	}
	public void setStudentNum(String studentNum) {
		StudentNum = studentNum;
	}
	private String ClassName;
	private String SignNum;
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getSignNum() {
		return SignNum;
	}
	public void setSignNum(String signNum) {
		SignNum = signNum;
	}

	private String TeacherName;
	private String ClassRoom;
	private String SignStatues;// 签到状态
	private String SignTime; //时间
	private String Section;
	private String CourseId;

	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getTeacherName() {
		return TeacherName;
	}
	public void setTeacherName(String teacherName) {
		TeacherName = teacherName;
	}
	public String getClassRoom() {
		return ClassRoom;
	}
	public void setClassRoom(String classRoom) {
		ClassRoom = classRoom;
	}
	public String getSignStatues() {
		return SignStatues;
	}
	public void setSignStatues(String signStatues) {
		SignStatues = signStatues;
	}
	public String getSection() {
		return Section;
	}
	public void setSection(String section) {
		Section = section;
	}
	public String getSignTime() {
		return SignTime;
	}
	public void setSignTime(String signTime) {
		SignTime = signTime;
	}
	public String getCourseId() {
		return CourseId;
	}
	public void setCourseId(String courseId) {
		CourseId = courseId;
	}

}

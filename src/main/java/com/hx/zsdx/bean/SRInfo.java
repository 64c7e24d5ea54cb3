/*
 * Groups seven separate lists of SignCourseInfo records under one object, each with a plain getter
 * and setter. Nothing here fills, merges or links the lists, and each stays null until its setter
 * is called.
 */
package com.hx.zsdx.bean;

import java.util.List;

public class SRInfo {

	/**
	 * Getters return the stored list itself rather than a copy, so changes made to a list from a
	 * getter show up in this object.
	 */
	private List<SignCourseInfo> listsci;
	private List<SignCourseInfo> listsci1;
	private List<SignCourseInfo> listsci2;
	private List<SignCourseInfo> listsci3;
	private List<SignCourseInfo> listsci4;
	private List<SignCourseInfo> listsci5;
	private List<SignCourseInfo> listsci6;
	
	public List<SignCourseInfo> getListsci1() {
		return listsci1;
	}
	public void setListsci1(List<SignCourseInfo> listsci1) {
		this.listsci1 = listsci1;
	}
	public List<SignCourseInfo> getListsci2() {
		return listsci2;
	}
	public void setListsci2(List<SignCourseInfo> listsci2) {
		this.listsci2 = listsci2;
	}
	public List<SignCourseInfo> getListsci3() {
		return listsci3;
	}
	public void setListsci3(List<SignCourseInfo> listsci3) {
		this.listsci3 = listsci3;
	}
	public List<SignCourseInfo> getListsci4() {
		return listsci4;
	}
	public void setListsci4(List<SignCourseInfo> listsci4) {
		this.listsci4 = listsci4;
	}
	public List<SignCourseInfo> getListsci5() {
		return listsci5;
	}
	public void setListsci5(List<SignCourseInfo> listsci5) {
		this.listsci5 = listsci5;
	}
	public List<SignCourseInfo> getListsci6() {
		return listsci6;
	}
	public void setListsci6(List<SignCourseInfo> listsci6) {
		this.listsci6 = listsci6;
	}
	public List<SignCourseInfo> getListsci() {
		return listsci;
	}
	public void setListsci(List<SignCourseInfo> listsci) {
		this.listsci = listsci;
	}

}

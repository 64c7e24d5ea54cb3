/*
 * Holds a file name, a file path and an angle, all three required by the only constructor and
 * changeable later through the setters.
 */
package com.hx.zsdx.bean;

public class FileInfo {

	private String filenameStr; // 文件名
	private String filePathStr; // 文件路径
	private int angle; // 图片旋转角度

	public FileInfo(String filenameStr, String filePathStr, int angle) {
		super();
		this.filenameStr = filenameStr;
		this.filePathStr = filePathStr;
		this.angle = angle;
	}

	public String getFilenameStr() {
		return filenameStr;
	}

	public void setFilenameStr(String filenameStr) {
		this.filenameStr = filenameStr;
	}

	public String getFilePathStr() {
		return filePathStr;
	}

	public void setFilePathStr(String filePathStr) {
		this.filePathStr = filePathStr;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	/**
	 * Prints all three fields in one bracketed line, e.g. FileInfo [filenameStr=a.jpg,
	 * filePathStr=/x/a.jpg, angle=90].
	 */
	@Override
	public String toString() {
		return "FileInfo [filenameStr=" + filenameStr + ", filePathStr="
				+ filePathStr + ", angle=" + angle + "]";
	}

}

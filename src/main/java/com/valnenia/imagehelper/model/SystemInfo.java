/*
 * Carries the app's version name and version number, the system version and the IMEI string as a
 * plain bean with getters and setters.
 */
package com.valnenia.imagehelper.model;

/**
 * @ClassName: SystemInfo
 * @Description: 系统信息，以用于登录
 * 
 */
public class SystemInfo {

	private String softwareVersion = null;		// 版本名称
	/**
	 * Defaults to 0 until set, while the three string fields default to null.
	 */
	private int softwareCode;	// 版本号数字
	private String systemVeriosn = null;	// 系统版本
	private String imei = null;		// 手机串号
	
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public int getSoftwareCode() {
		return softwareCode;
	}
	public void setSoftwareCode(int softwareCode) {
		this.softwareCode = softwareCode;
	}
	public String getSystemVeriosn() {
		return systemVeriosn;
	}
	public void setSystemVeriosn(String systemVeriosn) {
		this.systemVeriosn = systemVeriosn;
	}
	public String getImei() {
		return imei;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}

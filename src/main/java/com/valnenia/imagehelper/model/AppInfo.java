package com.valnenia.imagehelper.model;

/**
 * @ClassName: AppInfo
 * @Description: app更新信息
 * 
 */
public class AppInfo {

	public String downloadUrl;		// 下载地址
	public String updateTxt;	// 需要更新的内容
	public String versioName;	// 版本名称
	public long versionCode;	// 版本号
	public boolean newVersion = false;	// 是否需要更新
	public String size = "";	// 包的大小
}

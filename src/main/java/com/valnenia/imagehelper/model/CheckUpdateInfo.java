/*
 * Wraps one AppInfo in value, exposed through a getter and setter and null until set.
 */
package com.valnenia.imagehelper.model;

/**
 * @ClassName: CheckUpdateInfo
 * @Description: 检测更新的参数
 * 
 */
public class CheckUpdateInfo {
	
	private AppInfo value;

	public AppInfo getValue() {
		return value;
	}

	public void setValue(AppInfo value) {
		this.value = value;
	}
	
}

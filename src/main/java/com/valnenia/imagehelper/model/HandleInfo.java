/*
 * Wraps the data field of a successful reply, kept as raw JSON text for the receiver to parse.
 */
package com.valnenia.imagehelper.model;

/**
 * @ClassName: HandleInfo
 * @Description: 服务器成功返回的数据
 * 
 */
public class HandleInfo {

	private String data;	// 返回的data(JSON文本)

	public HandleInfo(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}

/*
 * Holds one message-center entry; MessageCenterAdapter picks the row icon from type and shows
 * title and content as text.
 */
package com.valnenia.imagehelper.model;

/**
 * 消息中心的一条消息
 * 
 */
public class MessageCenterInfo {

	private int type;		// 0 待备份提醒，1 待标签提醒
	private String title = null;
	private String content = null;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}

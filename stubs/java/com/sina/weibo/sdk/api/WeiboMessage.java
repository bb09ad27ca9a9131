// Stand-in for the Weibo SDK's WeiboMessage (what a Weibo share posts).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}

// Stand-in for the WeChat SDK's WXMediaMessage (what a WeChat share sends).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public String title;
	public String description;
	public WXTextObject mediaObject;
}

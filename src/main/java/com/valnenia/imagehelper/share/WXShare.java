/*
 * Sends plain text to a single WeChat chat through the WeChat SDK, creating and registering the
 * API object again on every call.
 */
package com.valnenia.imagehelper.share;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 微信分享
 */
public class WXShare {

	private static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	// 文字分享给微信好友
	public static void shareToFriend(Context context, String title, String text) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.title = title;
		// The same text serves both as the payload and as the description.
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// A prefix plus the current millisecond count, so shares made in different milliseconds
		// get different transaction ids.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		// WXSceneSession sends to a chat rather than to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}

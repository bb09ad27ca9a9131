/*
 * Sends plain text to Weibo through one share API object, created when the class loads and bound
 * to the application context. Because that happens in a static initializer,
 * ImageHelperApplication.getInstance() must already return the application when this class is
 * first touched.
 */
package com.valnenia.imagehelper.share;

import android.content.Context;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.valnenia.imagehelper.ImageHelperApplication;

/**
 * 微博分享
 */
public class WeiboShare {

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	// 微博的回复由 ImageHelperMainActivity.onNewIntent 交给它处理
	public static IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(
			ImageHelperApplication.getInstance(), APP_KEY);

	public static void sendMessage(Context context, String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		WeiboMessage message = new WeiboMessage();
		message.mediaObject = textObject;
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds, written as text.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;
		// context is the one the request is sent from; the shared API object itself stays bound to
		// the application.
		mWeiboShareAPI.sendRequest(context, request);
	}
}

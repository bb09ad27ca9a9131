// Stand-in for the Weibo SDK's IWeiboShareAPI (sends shares, reads Weibo's answers).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public interface IWeiboShareAPI {
	/** Sends the request; Weibo answers by starting the sending screen again with the answer. */
	boolean sendRequest(Context context, SendMessageToWeiboRequest request);

	/** Hands the answer an intent carries to handler; false for an intent without one. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

// Stand-in for the WeChat SDK's IWXAPI (sends requests to WeChat, reads its answers).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Sends req; WeChat answers by starting the sending screen again with the answer. */
	boolean sendReq(BaseReq req);

	/** Hands the answer an intent carries to handler.onResp; false for an intent without one. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

// Stand-in for the Weibo SDK's WeiboAuth (the app's key, callback and scope for a sign-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		// No Weibo server is asked, so key, callback and scope are not needed.
	}
}

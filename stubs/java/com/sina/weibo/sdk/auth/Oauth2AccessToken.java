// Stand-in for the Weibo SDK's Oauth2AccessToken (the token a Weibo sign-in gives).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mUid;
	private String mAccessToken;
	private long mExpiresTime;

	/** Reads uid, access_token and expires_in (seconds) from a sign-in's answer. */
	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mUid = bundle.getString("uid");
		token.mAccessToken = bundle.getString("access_token");
		token.mExpiresTime = System.currentTimeMillis()
				+ Long.parseLong(bundle.getString("expires_in")) * 1000;
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mAccessToken;
	}

	public String getUid() {
		return mUid;
	}
}

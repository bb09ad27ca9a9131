// Stand-in for the Renren SDK's RennClient: Renren sign-in, each giving a new uid and token.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;
import java.util.UUID;

public class RennClient {
	private static RennClient sInstance;
	private static final Random RANDOM = new Random();
	private String mAppId;
	private String mScope;
	private String mTokenType;
	private LoginListener mLoginListener;
	private AccessToken mAccessToken;
	private Long mUid;

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public static synchronized RennClient getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RennClient();
		}
		return sInstance;
	}

	public void init(String appId, String apiKey, String secretKey) {
		mAppId = appId;
	}

	public void setScope(String scope) {
		mScope = scope;
	}

	public void setTokenType(String tokenType) {
		mTokenType = tokenType;
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	/** Signs in; the listener's onLoginSuccess comes later on the main thread. */
	public void login(Activity activity) {
		new Handler(Looper.getMainLooper()).post(() -> {
			AccessToken token = new AccessToken();
			token.type = mTokenType;
			token.accessToken = mAppId + "|" + UUID.randomUUID().toString().replace("-", "");
			token.accessScope = mScope;
			mAccessToken = token;
			mUid = 200000000L + RANDOM.nextInt(100000000);
			mLoginListener.onLoginSuccess();
		});
	}

	public AccessToken getAccessToken() {
		return mAccessToken;
	}

	public Long getUid() {
		return mUid;
	}
}

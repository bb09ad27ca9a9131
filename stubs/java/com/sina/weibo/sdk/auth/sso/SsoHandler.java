// Stand-in for the Weibo SDK's SsoHandler: Weibo sign-in, each giving a new uid and token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
	private static final Random RANDOM = new Random();

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
		// Nothing to keep: the stand-in signs in without the Weibo app or the app's key.
	}

	/** Signs in; onComplete gets uid, access_token and expires_in later on the main thread. */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Bundle values = new Bundle();
			values.putString("uid", String.valueOf(1000000000L + RANDOM.nextInt(1000000000)));
			values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
			values.putString("expires_in", "157679999");
			listener.onComplete(values);
		});
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		// No Weibo activity runs here: authorize answers its listener itself, nothing comes back.
	}
}

// Stand-in for the QQ SDK's QQAuth: QQ sign-in, each giving a new openid and token.
package com.tencent.connect.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class QQAuth {
	private String mAccessToken;

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public boolean isSessionValid() {
		return mAccessToken != null;
	}

	public void logout(Context context) {
		mAccessToken = null;
	}

	/** Signs in; onComplete gets {openid, access_token, expires_in} later on the main thread. */
	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				String token = newId();
				JSONObject response = new JSONObject().put("openid", newId())
						.put("access_token", token).put("expires_in", 7776000);
				mAccessToken = token;
				listener.onComplete(response);
			} catch (JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), null));
			}
		});
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}

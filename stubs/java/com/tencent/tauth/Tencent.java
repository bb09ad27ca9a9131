// Stand-in for the QQ SDK's Tencent: a QQ share is accepted and answered as sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Shares params (title, summary, targetUrl); QQ's answer comes later on the main thread. */
	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				listener.onComplete(new JSONObject().put("ret", 0));
			} catch (org.json.JSONException e) {
				listener.onError(new UiError(-1, e.getMessage(), null));
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No QQ activity runs here: the stand-in answers its listeners itself, nothing comes back.
	}
}

/*
 * Shares a title, summary and link to QQ through the Tencent SDK. It creates an SDK instance on
 * each call and reports the outcome as a toast from the listener.
 */
package com.valnenia.imagehelper.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valnenia.imagehelper.utils.MyToast;

/**
 * QQ分享
 */
public class QQHelperShare {

	private static final String APP_ID = "YOUR_QQ_APP_ID";

	public static void shareToQQ(final Activity activity, String title, String summary,
			String targetUrl) {
		Tencent tencent = Tencent.createInstance(APP_ID, activity.getApplicationContext());
		Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		// The listener captures activity, so every result toast (done, error or cancelled) is
		// shown against the screen that started the share.
		tencent.shareToQQ(activity, params, new IUiListener() {

			@Override
			public void onComplete(Object response) {
				MyToast.showMsg(activity, "分享成功");
			}

			@Override
			public void onError(UiError e) {
				MyToast.showMsg(activity, e.errorMessage);
			}

			@Override
			public void onCancel() {
				MyToast.showMsg(activity, "分享已取消");
			}
		});
	}
}

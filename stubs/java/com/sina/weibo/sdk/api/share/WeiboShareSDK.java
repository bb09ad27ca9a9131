// Stand-in for the Weibo SDK's WeiboShareSDK: shares are accepted and answered as sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {
	private static final String KEY_ERRCODE = "_weibo_resp_errcode";
	private static final String KEY_TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI() {

			@Override
			public boolean sendRequest(final Context sender, SendMessageToWeiboRequest request) {
				// Accepted: the answer (0 = ok) comes back to the sending screen as a new intent.
				final Intent answer = new Intent(sender, sender.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(KEY_ERRCODE, 0)
						.putExtra(KEY_TRANSACTION, request.transaction);
				new Handler(Looper.getMainLooper()).post(() -> sender.startActivity(answer));
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (!intent.hasExtra(KEY_ERRCODE)) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(KEY_ERRCODE, 0);
				response.transaction = intent.getStringExtra(KEY_TRANSACTION);
				handler.onResponse(response);
				return true;
			}
		};
	}
}

// Stand-in for the WeChat SDK's WXAPIFactory: requests are accepted and answered as sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Accepted: the answer (errCode 0 = ok) comes back to this screen as a new intent.
				Bundle answer = new Bundle();
				answer.putInt(BaseResp.KEY_TYPE, req.getType());
				answer.putInt(BaseResp.KEY_ERRCODE, 0);
				answer.putString(BaseResp.KEY_TRANSACTION, req.transaction);
				if (req instanceof SendAuth.Req) {
					answer.putString(SendAuth.KEY_STATE, ((SendAuth.Req) req).state);
					answer.putString(SendAuth.KEY_USER_NAME, "wxid_" + newId().substring(0, 14));
					answer.putString(SendAuth.KEY_TOKEN, newId());
				}
				final Intent intent = new Intent(context, context.getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtras(answer);
				new Handler(Looper.getMainLooper()).post(() -> context.startActivity(intent));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(BaseResp.KEY_TYPE)) {
					return false;
				}
				Bundle bundle = intent.getExtras();
				handler.onResp(bundle.getInt(BaseResp.KEY_TYPE) == 1 ? new SendAuth.Resp(bundle)
						: new BaseResp(bundle));
				return true;
			}
		};
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}

// Stand-in for the WeChat SDK's SendAuth (WeChat sign-in request and answer).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class SendAuth {
	static final String KEY_STATE = "_wxapi_sendauth_resp_state";
	static final String KEY_USER_NAME = "_wxapi_sendauth_resp_userName";
	static final String KEY_TOKEN = "_wxapi_sendauth_resp_token";

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1;
		}
	}

	public static class Resp extends BaseResp {
		public String userName;
		public String token;
		public String state;

		public Resp(Bundle bundle) {
			super(bundle);
			userName = bundle.getString(KEY_USER_NAME);
			token = bundle.getString(KEY_TOKEN);
			state = bundle.getString(KEY_STATE);
		}
	}
}

// Stand-in for the WeChat SDK's BaseResp (WeChat's answer to a request).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class BaseResp {
	static final String KEY_TYPE = "_wxapi_command_type";
	static final String KEY_ERRCODE = "_wxapi_baseresp_errcode";
	static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";
	public int errCode;
	public String transaction;
	private final int type;

	public BaseResp(Bundle bundle) {
		type = bundle.getInt(KEY_TYPE);
		errCode = bundle.getInt(KEY_ERRCODE);
		transaction = bundle.getString(KEY_TRANSACTION);
	}

	public int getType() {
		return type;
	}
}

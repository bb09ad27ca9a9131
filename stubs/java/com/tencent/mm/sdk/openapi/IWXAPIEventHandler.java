// Stand-in for the WeChat SDK's IWXAPIEventHandler (who receives WeChat's answers).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}

// Stand-in for the Weibo SDK's IWeiboHandler (who receives Weibo's answers).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}

// Stand-in for the WeChat SDK's BaseReq (a request to WeChat).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;

	/** 1 = sign-in (SendAuth), 2 = share (SendMessageToWX). */
	public abstract int getType();
}

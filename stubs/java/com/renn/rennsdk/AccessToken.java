// Stand-in for the Renren SDK's AccessToken (the token a Renren sign-in gives).
package com.renn.rennsdk;

public class AccessToken {
	public String type;
	public String accessToken;
	public String accessScope;
}

/*
 * Login screen offering two routes: phone and password, or third-party sign-in through Weibo, QQ
 * or WeChat. Both the phone route and the token-based third-party calls send their request through
 * HttpUtils with authHandler. The handler hides the overlay and, for messages whose what equals
 * 10004, passes the HandleInfo to handleResult. handleResult stores the returned user data in
 * preferences, then opens LockSetupActivity and finishes this screen. The loginType field, set
 * when each login starts, is the shared state that decides where onActivityResult forwards its
 * data and what handleResult saves.
 */
package com.valnenia.imagehelper.activity.gesture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.activity.login.GetCodeActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.RoundedImageView;
import com.valnenia.imagehelper.view.SNSView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 登录页面
 *
 */
public class AuthActivity extends BaseActivity implements IWXAPIEventHandler,
		SNSView.OnSNSLoginListener {
	/**
	 * loginType takes one of these values. It must be set before a request starts, because
	 * onActivityResult and handleResult read it afterwards.
	 */
	private static final int PUBLIC_LOGIN = 0;
	private static final int QQ_LOGIN = 1;
	private static final int WEIBO_LOGIN = 2;
	private static final int RENREN_LOGIN = 3;
	private static final int WEIXIN_LOGIN = 4;
	/**
	 * Filled by the Weibo AuthListener from the bundle that comes back after authorisation.
	 */
	private Oauth2AccessToken mAccessToken;
	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;
	private RennClient rennClient;
	@ViewId(R.id.lv_avatar)
	private RelativeLayout avatarLayout = null;
	@ViewId(R.id.lv_phone)
	private LinearLayout phoneLayout = null;
	@ViewId(R.id.im_avatar)
	private RoundedImageView avatarView = null;
	@ViewId(R.id.edit_phone)
	private EditText phoneText = null;
	@ViewId(R.id.edit_psd)
	private EditText psdText = null;

	/**
	 * Created in initControls, which runs before any click handler, so every login call can pass
	 * it to HttpUtils.
	 */
	private AuthHandler authHandler = null;
	private IWXAPI api;

	private Tencent mTencent = null;

	private QQAuth mQQAuth = null;
	private boolean isFromMain = false;
	private int loginType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auth;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		authHandler = new AuthHandler(this);
		// With no saved phone, the phone entry row is shown. Otherwise the avatar row stays and
		// the avatar is loaded from the temp directory. Which of these rows is visible later
		// decides where onNextClick reads the phone from and whether handleResult saves it.
		if(TextUtils.isEmpty(PreferenceUtils.getString("key_user_phone"))) {
			avatarLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
		} else {
			//从本地文件中加载图片
			Bitmap bitmap = Utils.getImage(this, Utils.getTempDir()+"avatar_tmp.jpg");
            if(bitmap != null) {
            	avatarView.setImageBitmap(bitmap);
            }
		}
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
		// The launch intent is handed to the WeChat API so that onReq and onResp can receive any
		// callback it carries.
		api.handleIntent(getIntent(), this); 
	}

	@Override
	protected void setListeners() {

	}

	// 返回键点击事件
	public void onBackClick(View v) {
		this.onBackPressed();
	}

	// 下一步点击事件
	public void onNextClick(View v) {

		String phone ;
		// If the avatar row is visible, the saved phone is used; otherwise the phone is read from
		// the text box.
		if(avatarLayout.getVisibility() == View.VISIBLE) {
			phone = PreferenceUtils.getString("key_user_phone");
		} else {
			phone = phoneText.getText().toString();
		}
		String psd = psdText.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			MyToast.show(this, R.string.phone_null_tip);
		} else if (TextUtils.isEmpty(psd)) {
			MyToast.show(this, R.string.psd_null_tip);
		} else {
			// The overlay stays up until authHandler receives a message. loginType is set before
			// the call so that handleResult runs the phone-login branch. Only the MD5 of the
			// password is sent, computed by Utils.getMD5Code.
			showRefreshingView();
			loginType = PUBLIC_LOGIN;
			HttpUtils.login(authHandler, phone, Utils.getMD5Code(psd));
		}
	}

	// 第三方授权点击事件
	public void onSNSAuthClick(View v) {

		// Each click builds a new SNSView, registers this activity as its listener and lays it
		// over the window. Its three click callbacks end in weiboLogin, weixinLogin or qqLogin.
		SNSView view = new SNSView(this);
		view.setSNSLoginListener(this);
		addViewInWindowTop(view);
		view.show();

	}

	// 忘记密码点击事件
	public void onForgetPsdClick(View v) {
		Intent intent = new Intent(this, GetCodeActivity.class);
		startActivity(intent);
	}

	/**
	 * Shared by the Weibo and QQ flows. The caller has already set loginType, and the response
	 * comes back through authHandler like the phone login.
	 */
	private void snsLogin(String token, String uid, String snsType) {
		showRefreshingView();
		HttpUtils.snsLogin(authHandler, token, uid, snsType);
	}

	public void weiboLogin() {
		// Set first so that onActivityResult forwards the SSO result to mSsoHandler.
		loginType = WEIBO_LOGIN;
		// 创建授权认证信息
		WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	public void weixinLogin() {

		// The request goes out through the WeChat API. Its answer arrives in onReq or onResp, not
		// through authHandler.
		loginType = WEIXIN_LOGIN;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo";
		api.sendReq(req);
	}

	public void qqLogin() {
		// Set first so that onActivityResult forwards the result to mTencent.
		loginType = QQ_LOGIN;
		// 会话仍有效时先注销，重新登录才会回调 onComplete 拿到 openid 和 token
		if (mQQAuth.isSessionValid()) {
			mQQAuth.logout(this);
		}
		IUiListener listener = new BaseUiListener();
		// 请求全部权限
		mQQAuth.login(this, "all", listener);
	}

	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// The token is read from the returned bundle. Only a valid session leads to the server
			// login; otherwise nothing happens and no message is shown.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				String token = mAccessToken.getToken();
				String uid = mAccessToken.getUid();
				snsLogin(token, uid, "weibo");
			}
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result only to the SDK matching the current loginType, so a Weibo result
		// never reaches the QQ handler or the reverse.
		if (loginType == WEIBO_LOGIN) {
			// 当 SSO 授权 Activity 退出时，改方法会被调用。
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} else if (loginType == QQ_LOGIN) {
			if (mTencent != null) {
				mTencent.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void handleResult(HandleInfo resultInfo) {
		super.handleResult(resultInfo);
		// Phone login saves the user data. It also saves the typed phone, but only when the phone
		// row was shown. QQ, Weibo and Renren logins save the user data and clear the saved phone,
		// so the next visit shows the phone entry again. Other types save nothing. Every type then
		// moves on to gesture setup and finishes this screen.
		switch (loginType) {
		case PUBLIC_LOGIN:
			PreferenceUtils.putString("key_user_info", resultInfo.getData());
			if(avatarLayout.getVisibility() != View.VISIBLE) {
				PreferenceUtils.putString("key_user_phone", phoneText.getText().toString());
			}
			break;
		case QQ_LOGIN:
		case WEIBO_LOGIN:
		case RENREN_LOGIN:
			PreferenceUtils.putString("key_user_info", resultInfo.getData());
			PreferenceUtils.clear("key_user_phone");
			break;
		default:
			break;
		}
		Intent intent = new Intent(AuthActivity.this, LockSetupActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3:
			// For request type 3, builds a SendAuth.Resp from this activity's intent extras and
			// logs its fields.
			Bundle bundle = this.getIntent().getExtras();
			SendAuth.Resp resp = new SendAuth.Resp(bundle);
			// 然后在这里可以去获取code和state等信息

			Log.d("TAG", "=========errCode : " + resp.errCode);
			Log.d("TAG", "=========state : " + resp.state);
			Log.d("TAG", "=========userName : " + resp.userName);
			Log.d("TAG", "=========transaction : " + resp.transaction);

			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("TAG",
				"===============================error code : "
						+ resp.errCode);
	}
	private class BaseUiListener implements IUiListener {
		@Override
	    public void onComplete(Object response) {
			// optString returns an empty string for a missing key, so a response without an openid
			// or token skips the server login.
			String openId = ((JSONObject)response).optString("openid");
			String token = ((JSONObject)response).optString("access_token");
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
				snsLogin(token, openId, "qq");
			}
	    }
	    @Override
	    public void onError(UiError e) {
	    	MyToast.showMsg(AuthActivity.this, e.errorMessage);
			
	    }
	    @Override
	    public void onCancel() {
	    	
	    }
    }
	/**
	 * Static, holding the activity only through a WeakReference, so a pending message does not
	 * keep a closed screen in memory.
	 */
	private static class AuthHandler extends ImageHelperHandler {

		private WeakReference<BaseActivity> mContext;

		public AuthHandler(BaseActivity context) {
			super(context);
			mContext = new WeakReference<BaseActivity>(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseActivity context = mContext.get();
			// 页面已被回收时不再处理
			if (context == null) {
				return;
			}
			// Every message that arrives hides the overlay, but only messages whose what equals
			// 10004 are passed to handleResult.
			context.hideRefreshingView();
			if (msg.what == 10004) {
				HandleInfo resultInfo = (HandleInfo) msg.obj;
				context.handleResult(resultInfo);
			}
		}
	}
	/**
	 * The three SNSView callbacks start the matching third-party login.
	 */
	@Override
	public void onWeiboLoginClick() {
		weiboLogin();
	}
	@Override
	public void onWeiXinLoginClick() {
		weixinLogin();
	}
	@Override
	public void onQQLoginClick() {
		qqLogin();
	}
}

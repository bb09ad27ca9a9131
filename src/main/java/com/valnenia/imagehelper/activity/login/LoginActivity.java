/*
 * Runs the login screen. The user can log in with a phone number and password, or through QQ,
 * Weibo, Renren or WeChat. Each path first sets loginType. The password path sends the phone and
 * the password passed through Utils.getMD5Code. The QQ, Weibo and Renren callbacks pull a token
 * and user id from their SDK and pass them to snsLogin, which sends them to the server. The
 * server's reply comes through LoginHandler to handleResult, which stores the login time and user
 * info in preferences and then leaves the screen. onActivityResult uses loginType to pass activity
 * results to the Weibo or QQ SDK. WeChat callbacks are only logged.
 */
package com.valnenia.imagehelper.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IWXAPIEventHandler {

    private static final int PUBLIC_LOGIN = 0;
    private static final int QQ_LOGIN = 1;
    private static final int WEIBO_LOGIN = 2;
    private static final int RENREN_LOGIN = 3;
    private static final int WEIXIN_LOGIN = 4;
    /**
     * Holds the login the user started last. onActivityResult and handleResult both read it, so a
     * later click replaces an earlier one still in progress.
     */
    private int loginType;

    @ViewId(R.id.tv_register)
    private TextView registerView = null;
    @ViewId(R.id.edit_phone)
    private EditText phoneText = null;
    @ViewId(R.id.edit_psd)
    private EditText psdText = null;
    @ViewId(R.id.btn_login)
    private Button loginButton = null;
    @ViewId(R.id.tv_login_tip)
    private TextView loginTipView = null;
    @ViewId(R.id.tv_forget_psd)
    private TextView forgetPsdView = null;
    @ViewId(R.id.tv_account_tip)
    private TextView accountTipView = null;
    @ViewId(R.id.lv_account_info)
    private LinearLayout accountInfoLayout = null;
    @ViewId(R.id.lv_third_party_info)
    private RelativeLayout thirdPartyInfoLayout = null;
    private LoginHandler loginHandler = null;
    
    // qq登录类
    private Tencent mTencent = null;
    private QQAuth mQQAuth = null;
    // 微信登录类
    private IWXAPI api;
    // 微博登录类
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;
    // 人人登录类
    private RennClient rennClient;
    
    /**
     * Comes from the "is_from_main" extra. It decides whether startMainActivity goes back or opens
     * the main screen.
     */
    private boolean isFromMain = false;
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readIntent() {
        isFromMain = getIntent().getBooleanExtra("is_from_main", false);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        loginHandler = new LoginHandler(this);
        // qq登录实例化
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // mQQAuth runs the QQ login. mTencent is used only to pass activity results in
        // onActivityResult.
        mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // 微信登录实例化
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // Passing the launch intent lets the WeChat SDK call onReq or onResp when WeChat itself
        // started this activity.
        api.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because onReq reads getIntent().getExtras(), and it must see this
        // new intent, not the one the activity started with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void setListeners() {
    }
    
    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * The visibility of registerView is the only record of which mode is shown, so each tap
     * switches between password login and third-party login.
     */
    public void onSNSLoginClick(View v) {
        if(registerView.getVisibility() == View.VISIBLE) {
            registerView.setVisibility(View.GONE);
            accountTipView.setText(R.string.third_party_account_tip);
            // loginTipView names the other mode, since tapping it switches to that mode.
            loginTipView.setText(R.string.txer_login);
            loginButton.setVisibility(View.GONE);
            forgetPsdView.setVisibility(View.GONE);
            accountInfoLayout.setVisibility(View.GONE);
            thirdPartyInfoLayout.setVisibility(View.VISIBLE);
        }
        else {
            registerView.setVisibility(View.VISIBLE);
            accountTipView.setText(R.string.txer_account_tip);
            loginTipView.setText(R.string.third_party_login);
            loginButton.setVisibility(View.VISIBLE);
            forgetPsdView.setVisibility(View.VISIBLE);
            accountInfoLayout.setVisibility(View.VISIBLE);
            thirdPartyInfoLayout.setVisibility(View.GONE);
        }
    }
    
    public void onForgetPsdClick(View v) {
        Intent codeIntent = new Intent(this, GetCodeActivity.class);
        startActivity(codeIntent);
    }
    
    public void onRegisterClick(View v) {
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivity(registerIntent);
    }
    
    public void onLoginClick(View v) {
        String phone = phoneText.getText().toString();
        String psd = psdText.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            MyToast.show(this, R.string.phone_null_tip);
        }
        else if(TextUtils.isEmpty(psd)) {
            MyToast.show(this, R.string.psd_null_tip);
        }
        else {
            // The progress view is hidden by LoginHandler when the reply arrives.
            showRefreshingView();
            loginType = PUBLIC_LOGIN;
            // The password goes through Utils.getMD5Code instead of being sent as typed.
            HttpUtils.login(loginHandler, phone, Utils.getMD5Code(psd));
        }
    }
    
    public void onWeiboClick(View v) {
        loginType = WEIBO_LOGIN;
        WeiboAuth mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        // The SSO result comes back in onActivityResult, which passes it to authorizeCallBack only
        // while loginType is WEIBO_LOGIN. It then reaches AuthListener.
        mSsoHandler.authorize(new AuthListener());
    }
    
    public void onRenRenClick(View v) {
        loginType = RENREN_LOGIN;
        rennClient = RennClient.getInstance(this);
        // The client is set up again on every click, before the scope, token type and listener are
        // set and login starts.
        rennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY", "YOUR_RENREN_SECRET_KEY");
        rennClient.setScope("read_user_blog read_user_photo read_user_status " +
                "read_user_album read_user_comment " +
                "read_user_share publish_blog " +
                "publish_share send_notification " +
                "photo_upload status_update " +
                "create_album publish_comment " +
                "publish_feed");
        rennClient.setTokenType("bearer");
        rennClient.setLoginListener(new RennClient.LoginListener() {
            
            @Override
            public void onLoginSuccess() {
                // On success the Renren token and uid go to snsLogin tagged "renren". A cancelled
                // login does nothing.
                snsLogin(rennClient.getAccessToken().accessToken, String.valueOf(rennClient.getUid()), "renren");
            }
            
            @Override
            public void onLoginCanceled() {
            }
        });
        rennClient.login(this);
    }
    
    public void onWeiXinClick(View v) {
        loginType = WEIXIN_LOGIN;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_txer";
        // WeChat replies through onResp and onReq, which only log. No server login is started from
        // this path.
        api.sendReq(req);
    }
    
    public void onQQClick(View v) {
        loginType = QQ_LOGIN;
        // 会话仍有效时先注销，重新登录才会回调 onComplete 拿到 openid 和 token
        if (mQQAuth.isSessionValid()) {
            mQQAuth.logout(this);
        }
        IUiListener listener = new BaseUiListener();
        mQQAuth.login(this, "all", listener); 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only Weibo and QQ results are passed on. The choice rests on loginType, so a result that
        // arrives after the user clicks a different login is not passed on.
        if(loginType == WEIBO_LOGIN) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        else if(loginType == QQ_LOGIN) {
            if(mTencent != null) {
                mTencent.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    /**
     * When opened from the main screen, this just goes back. Otherwise it opens the main screen
     * and finishes, so Back does not return to login.
     */
    private void startMainActivity() {
        if(isFromMain) {
            onBackPressed();
        }
        else {
            startActivity(new Intent(this, ImageHelperMainActivity.class));
            finish();
        }
    }
    
    @Override
    public void handleResult(HandleInfo obj) {
        super.handleResult(obj);
        // The login time is stored before the switch, so it is written for every login type,
        // including the default case.
        PreferenceUtils.putLong("login_time", new Date().getTime());
        switch (loginType) {
            case PUBLIC_LOGIN:
                PreferenceUtils.putString("key_user_info", obj.getData());
                // The phone number is read from the input field when the reply arrives, so it is
                // whatever the field holds at that moment.
                PreferenceUtils.putString("key_user_phone", phoneText.getText().toString());
                startMainActivity();
                break;
            case QQ_LOGIN:
            case WEIBO_LOGIN:
            case RENREN_LOGIN:
                PreferenceUtils.putString("key_user_info", obj.getData());
                // Clearing the stored phone means a number left from an earlier password login
                // does not stay next to third-party user info.
                PreferenceUtils.clear("key_user_phone");
                startMainActivity();
                break;
            default:
                break;
        }
    }

    private static class LoginHandler extends ImageHelperHandler {
        
        private WeakReference<BaseActivity> mContext;

        public LoginHandler(BaseActivity context) {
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
            // The progress view is hidden for every message, not only 10004, so a failed request
            // does not leave it showing.
            context.hideRefreshingView();
            if(msg.what == 10004) {
                HandleInfo obj = (HandleInfo)msg.obj;
                context.handleResult(obj);
            }
        }
    }
    
    /**
     * The shared server step for QQ, Weibo and Renren. The from tag tells the server which
     * platform issued the token, and the reply comes back through loginHandler like a password
     * login.
     */
    private void snsLogin(String accessToken, String uId, String from) {
        showRefreshingView();
        HttpUtils.snsLogin(loginHandler, accessToken, uId, from);
    }
    
    // QQ sdk登录回调类
    private class BaseUiListener implements IUiListener {

        /* (non-Javadoc)
         * @see com.tencent.tauth.IUiListener#onComplete(java.lang.Object)
         */
        @Override
        public void onComplete(Object jsonResponse) {
            // The cast expects a JSONObject. optString gives an empty string for a missing key, so
            // the check below skips the server call unless both openid and token are present.
            JSONObject jsonObiect = (JSONObject) jsonResponse;
            String uId = jsonObiect.optString("openid");
            String token = jsonObiect.optString("access_token");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uId)) {
                snsLogin(token, uId, "qq");
            }
        }

        /* (non-Javadoc)
         * @see com.tencent.tauth.IUiListener#onError(com.tencent.tauth.UiError)
         */
        @Override
        public void onError(UiError error) {
            // Shows the SDK's own error text. A cancel does nothing.
            MyToast.showMsg(LoginActivity.this, error.errorMessage);
        }

        /* (non-Javadoc)
         * @see com.tencent.tauth.IUiListener#onCancel()
         */
        @Override
        public void onCancel() {
        }
    }
    
    // 微信登录回调方法
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        case 3: // 授权请求
            // Builds an auth response from the current intent's extras and only logs its fields.
            // No login is started here.
            Bundle bundle = getIntent().getExtras();
            SendAuth.Resp data = new SendAuth.Resp(bundle);
            Log.d("TAG", "=========errCode : " + data.errCode);
            Log.d("TAG", "=========state : " + data.state);
            Log.d("TAG", "=========userName : " + data.userName);
            Log.d("TAG", "=========transaction : " + data.transaction);
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only the error code is logged. The response is not passed to snsLogin.
        Log.d("TAG", "===============================error code : " + resp.errCode);
    }

    //微博登录回调类
    private class AuthListener implements WeiboAuthListener {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Bundle values) {
            // The bundle from the SSO flow is parsed into a token. If the session is not valid,
            // nothing happens and no message is shown.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                snsLogin(mAccessToken.getToken(), mAccessToken.getUid(), "weibo");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        }
    }
    
}

/*
 * Shows the splash layout and starts PushService. One second later a delayed message opens either
 * the guide screen or the main screen, depending on the "key_first_login" preference, then
 * finishes the splash.
 */
package com.valnenia.imagehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.service.PushService;
import com.valnenia.imagehelper.utils.PreferenceUtils;

/**
 * 功能描述：应用第一个启动的界面，可以在此进行一些初始化工作 
 * 所属类型：Activity。
 */
public class SplashActivity extends BaseActivity {
	
	/**
	 * The preference defaults to true, so a device with no stored value goes to GuideActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isFirstLogin = PreferenceUtils.getBoolean("key_first_login", true);
			if(isFirstLogin) {
				startActivity(new Intent(SplashActivity.this, GuideActivity.class));
			} else {
				startActivity(new Intent(SplashActivity.this, ImageHelperMainActivity.class));
			}
			finish();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// Message what 0 matches the removeMessages call in onDestroy, so closing the splash early
		// cancels this navigation.
		handler.sendEmptyMessageDelayed(0, 1000);
		PushService.startService(this);
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 闪屏页已关闭时不再打开下一页
		handler.removeMessages(0);
	}

}

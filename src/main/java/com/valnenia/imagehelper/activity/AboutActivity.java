/*
 * Shows the app name and installed version in one text view, or the name alone when the package
 * lookup fails. appInfoView is assigned nowhere here except through its @ViewId annotation, so
 * initControls relies on it already being injected.
 */
package com.valnenia.imagehelper.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;

/**
 * 关于：应用名称、版本和客服联系方式
 * */
public class AboutActivity extends BaseActivity {

	@ViewId(R.id.tv_app_info)
	private TextView appInfoView = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		try {
			// 版本号取自安装包
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The app_info string takes two format arguments: the app name first, then the version
			// name.
			appInfoView.setText(getString(R.string.app_info, getString(R.string.app_name), version));
		} catch (PackageManager.NameNotFoundException e) {
			// This runs only if this app's own package cannot be found by name, so the version
			// part is dropped.
			appInfoView.setText(R.string.app_name);
		}
	}

	@Override
	protected void setListeners() {

	}

	/**
	 * Public and taking a View, which is the shape of an android:onClick handler; it acts like the
	 * back key.
	 */
	public void onBackClick(View view) {
		onBackPressed();
	}
}

/*
 * Works like the plain base activity, but extends a sliding-menu fragment activity and has no
 * layout hook, so no content view is set in this class. onCreate injects annotated fields, then
 * calls readIntent, initControls and setListeners in that order. The class shares one lazily
 * created overlay among its show and hide methods. The result hooks, including a no-argument
 * handleResult and parseMessageInfo, are empty for subclasses to override.
 */
package com.valnenia.imagehelper.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.valnenia.imagehelper.annotation.Injector;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.view.RefreshView;

public abstract class BaseSlideActivity extends SlidingFragmentActivity {
	private RefreshView refreshView;

	/**
	 * 解析从上一画面传过来的参数(使用getIntent().getExtras()来获取)
	 */
	protected abstract void readIntent();

	/**
	 * 初始化当前activity的组件和配置
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initControls(Bundle savedInstanceState);

	/**
	 * 设置组件的响应事件
	 */
	protected abstract void setListeners();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 组件注入
		Injector.inject(this, this);

		// 读取上一个画面传过来的参数
		readIntent();

		// 控件初始化
		initControls(savedInstanceState);

		// 设置监听器
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 将view add到 窗口最上面
	 * @param view
	 */
	public void addViewInWindowTop(View view) {

		View decorView = this.getWindow().getDecorView();
		// If the decor view is not a ViewGroup, the view is not attached.
		if (decorView instanceof ViewGroup) {
			((ViewGroup) decorView).addView(view);
		}
	}

	/**
	 * 初始化RifreshView
	 */
	private void initRefreshingView() {
		// Builds the overlay once, attaches it above the window content and hides it with GONE
		// until show is called. Calling hide first still creates it.
		if (refreshView == null) {
			refreshView = new RefreshView(this);
			addViewInWindowTop(refreshView);
			refreshView.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示refreshingview
	 * @param msg  要显示的内容
	 */
	public void showRefreshingView(String msg) {
		initRefreshingView();
		refreshView.show(msg);
	}
	public void showRefreshingView() {
		initRefreshingView();
		refreshView.show();
	}
	/**
	 * 关闭refreshingview
	 */
	public void hideRefreshingView() {
		initRefreshingView();
		refreshView.dismiss();

	}
	public void handleError() {
	}
	public void handleResult(HandleInfo resultInfo) {
	}
	public void handleResult() {
		
	}
	public void parseMessageInfo(HandleInfo resultInfo) {
		
	}
}

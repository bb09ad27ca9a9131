/*
 * Template for activities: onCreate sets the layout the subclass names, injects annotated fields,
 * then calls readIntent, initControls and setListeners in that fixed order, so each hook can rely
 * on the ones before it. The class also owns one overlay, created on first use and laid over the
 * window, which all the show and hide methods share. handleResult and handleError are empty hooks
 * that subclasses override to receive results.
 */
package com.valnenia.imagehelper.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.valnenia.imagehelper.annotation.Injector;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.view.RefreshView;

/**
 * activity基类
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Built by initRefreshingView on its first call and kept for the activity's life, so every
	 * show and hide call reuses this one overlay.
	 */
	private RefreshView refreshView;
	/**
	 * 获取当前activity的布局id,在setContentView(id)中使用
	 * 
	 * @return 布局id,为-1时不设置布局
	 */
	protected abstract int getLayoutId();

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

	public BaseActivity() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 这里进行页面布局的初始化
		int layoutId = this.getLayoutId();
		// When getLayoutId returns -1, setContentView is skipped and no content view is set here.
		if (layoutId != -1) {
			setContentView(layoutId);
		}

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
		// If the decor view is not a ViewGroup, the view is not attached and nothing reports it.
		if (decorView instanceof ViewGroup) {
			((ViewGroup) decorView).addView(view);
		}
	}

	/**
	 * 初始化RifreshView
	 */
	private void initRefreshingView() {
		// Creation runs only once. The new view is set to GONE right after it is attached, so it
		// stays hidden until a show call. hideRefreshingView also goes through here, so hiding
		// before any show still builds the overlay.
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
}

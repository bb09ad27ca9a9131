/*
 * Builds the settings screen: it inflates fragment_setting, hides the rating row when no market
 * intent is found, restores the two reminder switches from preferences, and sends every row's
 * click through one onClick switch. Each switch's state is kept in three places (a boolean field,
 * its icon and a preference key), and every toggle updates all three together so they stay in
 * step. Logout adds the current session length to a stored running total, blanks the stored user
 * info and replaces the host activity with the login screen. Request results come back through
 * MainHandler, which passes them to the fragment only while it is still attached.
 */
package com.valnenia.imagehelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.AboutActivity;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.gesture.LockSetupActivity;
import com.valnenia.imagehelper.activity.login.LoginActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.model.HandleInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * @ClassName: SettingFragment
 * @Description: 设置fragment
 * 
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

	@ViewId(R.id.im_slide_show)
	private ImageView slideShowView = null;		// 触发侧边栏的view
	@ViewId(R.id.lv_gesture_lock)
	private RelativeLayout gestureLockLayout = null;		// 触发手势密码的layout
	@ViewId(R.id.lv_check_update)
	private RelativeLayout checkUpdateLayout = null;		// 触发检测版本更新的layout
	@ViewId(R.id.lv_good_mark)
	private RelativeLayout goodMarkLayout = null;		// 触发去评分的layout
	@ViewId(R.id.lv_about)
	private RelativeLayout aboutLayout = null;		// 触发关于的layout
	@ViewId(R.id.tv_logout)
	private TextView logoutView = null;		// 触发登出的view
	@ViewId(R.id.im_cloud_switch)
	private ImageView cloudSwitchView = null;		// 云备份提示开关的view
	@ViewId(R.id.im_label_switch)
	private ImageView labelSwitchView = null;		// 标签化提示开关的view
	/**
	 * These flags mirror the stored preference keys: initControls sets them from preferences and
	 * onClick flips them, so any new code must change the flag, the icon and the key together.
	 */
	private boolean isCloudOn = false;		// 标志开关的开关状态
	private boolean isLabelOn = false;
	// 处理请求结果的Handler
	private MainHandler mainHandler = null;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_setting;
	}
	
	@Override
	protected void readIntent() {}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		// The handler keeps a reference to this fragment so that the results it receives reach
		// handleResult and handleError on this instance.
		mainHandler = new MainHandler(this);
		
		// 检测评分市场是否存在
		if(Utils.checkMarketMark(getActivity()) == null) {
			// With no intent the row is gone, so the lv_good_mark case in onClick only runs when
			// checkMarketMark returned an intent here.
			goodMarkLayout.setVisibility(View.GONE);
		}
		
		// 检查是否需要显示云提示计数
		if(PreferenceUtils.getBoolean("key_cloud_remind_on", false)) {
			// A missing key reads as false, so the switch stays off unless on was saved earlier.
			isCloudOn = true;
			cloudSwitchView.setImageResource(R.drawable.ic_switch_on);
		}
		// 检查是否需要显示label提示计数
		if(PreferenceUtils.getBoolean("key_label_remind_on", false)) {
			isLabelOn = true;
			labelSwitchView.setImageResource(R.drawable.ic_switch_on);
		}
	}

	@Override
	protected void setListeners() {
		// Every view field is dereferenced here, so each @ViewId target must exist in
		// fragment_setting or this throws NullPointerException.
		slideShowView.setOnClickListener(this);
		cloudSwitchView.setOnClickListener(this);
		labelSwitchView.setOnClickListener(this);
		gestureLockLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		goodMarkLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		logoutView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_slide_show:{
			((ImageHelperMainActivity)getActivity()).getSlidingMenu().showMenu();
			break;
		}	
		case R.id.im_cloud_switch:{
			if(isCloudOn) {		// 关闭云标识
				isCloudOn = false;
				cloudSwitchView.setImageResource(R.drawable.ic_switch_off);
				// Removing the key instead of writing false still reads back as off, because
				// initControls uses false as the default.
				PreferenceUtils.clear("key_cloud_remind_on");
			} else {		// 打开云标识
				isCloudOn = true;
				cloudSwitchView.setImageResource(R.drawable.ic_switch_on);
				PreferenceUtils.putBoolean("key_cloud_remind_on", true);
			}
			break;
		}
		case R.id.im_label_switch:{
			if(isLabelOn) {		// 关闭标签标识
				isLabelOn = false;
				labelSwitchView.setImageResource(R.drawable.ic_switch_off);
				PreferenceUtils.clear("key_label_remind_on");
			} else {		// 打开标签标识
				isLabelOn = true;
				labelSwitchView.setImageResource(R.drawable.ic_switch_on);
				PreferenceUtils.putBoolean("key_label_remind_on", true);
			}
			break;
		}
		case R.id.lv_gesture_lock:{
			startActivity(new Intent(getActivity(),LockSetupActivity.class));
			break;
		}		
		case R.id.lv_check_update:{
			// Asks the Umeng update agent to run its version check when this row is tapped.
			UmengUpdateAgent.forceUpdate(getActivity());
			break;
		}		
		case R.id.lv_good_mark:{
			// Calls checkMarketMark again instead of keeping the intent from initControls, so the
			// market lookup runs on every tap.
			startActivity(Utils.checkMarketMark(getActivity()));
			break;
		}		
		case R.id.lv_about:{
			startActivity(new Intent(getActivity(),AboutActivity.class));
			break;
		}		
		case R.id.tv_logout:{
			// The session length is the current epoch milliseconds minus the stored login_time.
			// For example, login_time 1000 and now 61000 give 60000, and a stored login_cycle of
			// 120000 becomes 180000.
			long sessionLength = new Date().getTime() - PreferenceUtils.getLong("login_time");
			long loginCycle = PreferenceUtils.getLong("login_cycle") + sessionLength;
			PreferenceUtils.putLong("login_cycle", loginCycle);
			// The user info is overwritten with an empty string, then the login screen is started
			// and the host activity is finished, which removes it from the back stack.
			PreferenceUtils.putString("key_user_info", "");
			startActivity(new Intent(getActivity(),LoginActivity.class));
			getActivity().finish();
			break;
		}
		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 处理错误
	 */
	@Override
	public void handleError() {
		super.handleError();
	}
	
	private static class MainHandler extends ImageHelperHandler {
		/**
		 * MainHandler is static and reaches the fragment through this weak reference, so this
		 * field alone does not keep the fragment alive.
		 */
		private WeakReference<BaseFragment> mFragment;
		
		public MainHandler(BaseFragment fragment) {
			super(fragment);
			mFragment = new WeakReference<BaseFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// get() returns null once the fragment has been collected.
			BaseFragment fragment = mFragment.get();
			// 页面已被回收或已离开时不再处理
			if (fragment == null || !fragment.isAdded()) {
				return;
			}
			// Runs for every message once the fragment is attached, before the what check, so the
			// refreshing indicator is hidden even for codes that are otherwise ignored.
			fragment.hideRefreshingView();
			switch (msg.what) {
			case 10004:{
				// Only what 10004 is acted on, and its obj must be a HandleInfo or the cast throws
				// ClassCastException.
				HandleInfo handleInfo = (HandleInfo)msg.obj;
				fragment.handleResult(handleInfo);
				break;
			}		
			default:
				break;
			}
		}

		@Override
		protected void handleError() {
			super.handleError();
			mFragment.get().handleError();
		};
		
	}
	
	
}

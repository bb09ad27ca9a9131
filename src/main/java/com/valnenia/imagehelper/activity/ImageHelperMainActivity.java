/*
 * Hosts the main screen: a sliding side menu behind a content frame that starts on the home
 * fragment, restored from saved state when the activity is recreated. Other screens call into it
 * to switch the fragment on show, to read the home fragment's photo list and pending counts, and
 * to upload photos one at a time. The back key goes first to a registered fragment listener, then
 * opens the menu. A second press within two seconds while the menu is open exits. Weibo share
 * replies arrive through onNewIntent.
 */
package com.valnenia.imagehelper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseSlideActivity;
import com.valnenia.imagehelper.common.ImageHelperHandler;
import com.valnenia.imagehelper.common.http.HttpUtils;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.fragment.BaseFragment;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.fragment.MenuFragment;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.share.WeiboShare;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;

public class ImageHelperMainActivity extends BaseSlideActivity implements
		IWeiboHandler.Response {

	private HomeFragment homeFragment = null;
	
	protected MenuFragment mFrag;
	private SlidingMenu slidingMenu = null;
	private Fragment mContent;
	private long mExitTime;

	// 页面返回点击回调接口
	public interface OnFragmentBackListener {
		boolean onFragmentBackClick();
	}

	/**
	 * Only one listener is kept; setting a new one replaces the old.
	 */
	private OnFragmentBackListener onFragmentBackListener = null;

	@Override
	protected void readIntent() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {

		// set the Behind View
		setBehindContentView(R.layout.menu_frame);
		// On first creation the menu fragment is added. On recreation the fragment manager has
		// already restored it, so it is looked up instead of adding a second copy.
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			mFrag = new MenuFragment();
			t.replace(R.id.menu_frame, mFrag);
			t.commit();
		} else {
			mFrag = (MenuFragment) this.getSupportFragmentManager()
					.findFragmentById(R.id.menu_frame);
		}

		// set the Above View
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
			homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(
					savedInstanceState, "homeFragment");
		}
		// Falls back to the home fragment when nothing was restored, reusing a restored
		// homeFragment if there is one.
		if (mContent == null) {
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			mContent = homeFragment;
		}
		// set the Above View
		setContentView(R.layout.fragment_content_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();

		// customize the SlidingMenu
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A scale of zero keeps the menu behind the content still while the content slides.
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setTouchModeAbove(2);
		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {

				// The menu's info is refreshed every time it opens.
				mFrag.refreshInfo();
			}
		});

		// 自动更新检测
		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both are saved under the keys that initControls reads back on recreation.
		getSupportFragmentManager().putFragment(outState, "mContent", mContent);
		getSupportFragmentManager().putFragment(outState, "homeFragment", homeFragment);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);

		WeiboShare.mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {

		// All response codes reach the empty default branch, so the response is ignored.
		switch (baseResp.errCode) {
		default:
			break;
		}
	}

	public ArrayList<PhotoInfo> getPhotoInfos() {

		return homeFragment.getPhotoInfos();
	}

	/**
	 * Counts every photo whose backup flag is not 1; flags 1, 0 and 2 give 2.
	 */
	public int getUnBackupPhotoNum() {

		int unBackupNum = 0;
		for (PhotoInfo photoInfo : homeFragment.getPhotoInfos()) {
			if (photoInfo.getImageBackUp() != 1) {
				unBackupNum++;
			}
		}

		return unBackupNum;
	}

	public void updateMessageNum() {

		// Counts kinds of pending work, not images: five images waiting for backup and none
		// waiting for a label give 1.
		if (mFrag != null) {
			int num = 0;
			if (ImageHelperApplication.getInstance().getUnBackupNum() > 0) {
				num += 1;
			}
			if (ImageHelperApplication.getInstance().getUnLabelNum() > 0) {
				num += 1;
			}

			mFrag.setMessageNum(num);
		}
	}

	public void switchHomeContent() {

		switchMenuContent(null, homeFragment);
	}

	public void switchHomeUnLabel() {

		// Switches to the home fragment first, then asks it to show only unlabeled photos.
		switchMenuContent(null, homeFragment);

		homeFragment.closeTopMenu();
		homeFragment.showUnLabelType();
	}

	/**
	 * Unlike switchMenuContent, this replaces what is in the content frame instead of hiding it.
	 */
	public void switchContent(Fragment fragment) {

		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
	}

	/**
	 * Uploads at most one photo per call, the first one not yet backed up at or after index whose
	 * file still exists.
	 */
	public void backupPhotos(ImageHelperHandler handler, int index) {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// The bound is size + 1 so the loop can reach i == size and send 10006 when no photo is
		// left to upload. With three photos, index 1 and photos 1 and 2 backed up, i runs 1, 2, 3
		// and the third pass sends 10006.
		for (int i = index; i < homeFragment.getPhotoInfos().size() + 1; i++) {
			
			if (i == homeFragment.getPhotoInfos().size()) {
				handler.sendEmptyMessage(10006);
				break;
			} else {
				final PhotoInfo photoInfo = homeFragment.getPhotoInfos().get(
						i);
				if (photoInfo.getImageBackUp() == 1) {
					continue;
				} else {
					File file = new File(photoInfo.getImagePath());
					// A photo whose file is gone is skipped and keeps its flag.
					if (file.exists()) {
						// The photo is marked before the request is sent, so the next call of this
						// round skips it; it is stored as backed up only when the upload succeeds,
						// and a failed one is unmarked after the round has moved on.
						photoInfo.setImageBackUp(1);
						HttpUtils
								.backupPhoto(
										new ImageHelperHandler(homeFragment) {
											@Override
											public void handleMessage(Message msg) {
												// The caller's handler sees every reply first; the
												// flag is then saved on success or reset otherwise.
												handler.handleMessage(msg);
												if (msg.what == 10004) {
													PhotoDatabase.getInstance().updatePhoto(photoInfo);
												} else {
													photoInfo.setImageBackUp(0);
												}
											}
										},
										Utils.getUserToken(),
										String.valueOf(photoInfo
												.getImageCreateTime()),
										photoInfo.getImagePath(), photoInfo
												.getImageLatude(), photoInfo
												.getImageLotude(), photoInfo
												.getImagePosition(),
										tm.getDeviceId(),
										photoInfo.getFormatImageTags(","), file);
					} else {
						continue;
					}

					break;
				}
			}
		}
	}

	public void setOnFragmentBackListener(OnFragmentBackListener listener) {
		this.onFragmentBackListener = listener;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back counts as handled in every branch except a confirmed exit, where false is returned
		// after finish.
		boolean isContinue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (onFragmentBackListener != null
					&& onFragmentBackListener.onFragmentBackClick()) {
				// 事件消费
			} else if (!slidingMenu.isMenuShowing()) {
				slidingMenu.showMenu();
			} else {
				isContinue = exitApplication();
			}
		} else {
			isContinue = super.onKeyUp(keyCode, event);
		}

		return isContinue;
	}

	/**
	 * Fragments stay in the frame and are hidden or shown, so a hidden one keeps its state;
	 * lastFragment, when given, is removed entirely.
	 */
	public void switchMenuContent(BaseFragment lastFragment,
			BaseFragment newFragment) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (lastFragment != null) {
			transaction.remove(lastFragment);
		}
		if (newFragment.isAdded()) {
			transaction.hide(mContent).show(newFragment);
		} else {
			transaction.hide(mContent).add(R.id.content_frame, newFragment);
		}
		transaction.commit();
		mContent = newFragment;

		getSlidingMenu().showContent();
	}

	private boolean exitApplication() {

		boolean isContinue = true;

		// mExitTime starts at 0, so the first press always shows the tip. Presses at 0 ms and then
		// 1500 ms exit on the second press, while a gap over 2000 ms only shows the tip again.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			MyToast.showMsg(this, getResources().getString(R.string.exit_tip));
			mExitTime = System.currentTimeMillis();

			isContinue = true;
		} else {
			ImageHelperApplication.exitApplication();

			finish();

			isContinue = false;
		}

		return isContinue;
	}
}

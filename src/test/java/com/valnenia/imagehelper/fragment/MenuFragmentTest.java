/*
 * Drives the sliding menu beside the main screen: which content each row shows, logged-out routing
 * to login, the header's user name and avatar, the message badge and message center, rebuilding
 * the activity, and the invite-friend share panel. setUp writes three photos one day apart and
 * prepares TestHost. Each test then opens the main screen and reads the menu fragment's view and
 * private fields. Message-center results are passed back to the main activity through Robolectric,
 * just as the real screen would return them.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.MessageCenterActivity;
import com.valnenia.imagehelper.activity.login.LoginActivity;
import com.valnenia.imagehelper.adapter.PhotoItemAdapter;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.ShareView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 16: the sliding menu, its header, the message center and inviting friends. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ImageHelperMainActivity main;
	private HomeFragment home;
	private View menu;

	@Before
	public void setUp() throws Exception {
		File dir = folder.newFolder("DCIM");
		for (int i = 0; i < 3; i++) {
			// 86400000 ms is one day, so the three photos fall into separate date groups.
			TestHost.photo(dir, i + ".jpg", 1500000000000L + i * 86400000L);
		}
		TestHost.setUp(dir);
	}

	private void open() {
		home = TestHost.openHome();
		main = (ImageHelperMainActivity) home.getActivity();
		// The menu fragment's view, found through the main activity's fragment manager.
		menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
	}

	/** The main screen after a rescan with one photo labelled: 2 unlabelled, 3 not backed up. */
	private void openWithOneLabelled() {
		TestHost.login();
		open();
		PhotoInfo photo = home.getPhotoInfos().get(0);
		photo.setImageTags(new ArrayList<String>(Arrays.asList("旅行")));
		PhotoDatabase.getInstance().insertPhoto(photo);
		// Opened again so the rescan counts the stored label.
		open();
	}

	private void slideMenuOpen() {
		main.getSlidingMenu().showMenu();
		// Lets the menu's slide animation finish before its state is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(main.getSlidingMenu().isMenuShowing());
	}

	private Fragment menuFragment(String field) {
		// Reads a private field of the menu fragment that holds one of its content fragments.
		return ReflectionHelpers.getField(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame), field);
	}

	/** Only this row is highlighted and only this content shows. */
	private void assertShown(int row, Fragment content) {
		for (int id : new int[] { R.id.lv_home, R.id.lv_personal_center, R.id.lv_cloud_asyn, R.id.lv_setting }) {
			// A row counts as highlighted when it has a background, so exactly the given row may
			// have one.
			assertEquals(id == row, menu.findViewById(id).getBackground() != null);
		}
		assertTrue(content.isVisible());
		if (content != home) {
			assertTrue(home.isHidden());
		}
	}

	private MessageCenterActivity messageCenter(ShadowActivity.IntentForResult request) {
		assertEquals(MessageCenterActivity.class.getName(), request.intent.getComponent().getClassName());
		// Builds the screen that the menu actually asked for, from its own intent, after checking
		// the target.
		return Robolectric.buildActivity(MessageCenterActivity.class, request.intent).setup().get();
	}

	/** A message center row tapped: the screen closes and the menu reads its answer. */
	private void answer(ShadowActivity.IntentForResult request, MessageCenterActivity center, int row) {
		ListView list = center.findViewById(R.id.list_message);
		// The row's result is read from the finished screen and delivered to main, and the main
		// looper then runs what the menu does with it.
		shadowOf(list).performItemClick(row);
		assertTrue(center.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void afterTheScreenIsRebuiltHomeRowBackupAndSpinnerFindTheirScreen() {
		ActivityController<ImageHelperMainActivity> controller = Robolectric.buildActivity(ImageHelperMainActivity.class).setup();
		TestHost.waitFor(() -> controller.get().getPhotoInfos() != null);
		BaseFragment kept = (BaseFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// Shown and hidden once before the rebuild, so the refresh view already exists when the
		// window is replaced.
		kept.showRefreshingView();
		kept.hideRefreshingView();
		controller.recreate();
		main = controller.get();
		menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		TestHost.tap(menu.findViewById(R.id.lv_cloud_asyn));
		// The cloud screen must still find all 3 photos after a rebuild.
		assertEquals(3, main.getUnBackupPhotoNum());
		controller.recreate(); // rebuilt again, now on the cloud screen
		main = controller.get();
		menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		assertEquals(3, main.getUnBackupPhotoNum());
		TestHost.tap(menu.findViewById(R.id.lv_home));
		assertSame(ReflectionHelpers.getField(main, "homeFragment"), ReflectionHelpers.getField(main, "mContent"));
		// The menu fragment after the rebuilds is the same instance as before.
		assertSame(kept, main.getSupportFragmentManager().findFragmentById(R.id.menu_frame));
		kept.showRefreshingView();
		// Its refresh view must now belong to the new window, not the one that was destroyed.
		assertSame(main.getWindow().getDecorView(), ((View) ReflectionHelpers.getField(kept, "refreshView")).getRootView());
	}

	@Test
	public void menuSwitchesToCloudAndMessageCenterJumpsToUnlabelledPhotos() {
		openWithOneLabelled();
		slideMenuOpen();
		TestHost.tap(menu.findViewById(R.id.lv_cloud_asyn));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		assertShown(R.id.lv_cloud_asyn, menuFragment("cloudAsynFragment"));
		ImageView icon = menu.findViewById(R.id.im_cloud_asyn);
		// The cloud row's icon switches to its selected drawable.
		assertEquals(R.drawable.ic_cloud_asyn_selected, shadowOf(icon.getBackground()).getCreatedFromResId());

		TestHost.tap(menu.findViewById(R.id.im_message_tip));
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		// Row 0 is the label reminder. It returns to home with the unlabelled filter, where 2 of
		// the 3 photos lack labels.
		answer(request, messageCenter(request), 0);
		assertShown(R.id.lv_home, home);
		assertEquals(main.getString(R.string.unlabel), ((TextView) home.getView().findViewById(R.id.tv_title_type)).getText());
		PhotoItemAdapter shown = ReflectionHelpers.getField(home, "photoItemAdapter");
		assertEquals(2, shown.getPhotoInfos().size());
	}

	@Test
	public void loginRowsOpenLoginWhenLoggedOutAndEveryRowSwitchesWhenLoggedIn() {
		open();
		// While logged out, each of these controls opens login and leaves home showing.
		for (int id : new int[] { R.id.lv_personal_center, R.id.im_avatar, R.id.tv_name, R.id.lv_cloud_asyn,
				R.id.im_message_tip, R.id.tv_feedback }) {
			TestHost.tap(menu.findViewById(id));
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertShown(R.id.lv_home, home);
		}
		// Settings opens even when logged out.
		TestHost.tap(menu.findViewById(R.id.lv_setting));
		assertShown(R.id.lv_setting, menuFragment("settingFragment"));

		TestHost.login();
		TestHost.tap(menu.findViewById(R.id.lv_personal_center));
		assertShown(R.id.lv_personal_center, menuFragment("personalCenterFragment"));
		TestHost.tap(menu.findViewById(R.id.lv_home));
		assertShown(R.id.lv_home, home);
	}

	@Test
	public void headerShowsStoredUserAndIsRefreshedWhenTheMenuOpens() throws Exception {
		String phone = TestHost.login();
		open();
		assertEquals(phone, ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
		ImageView cover = menu.findViewById(R.id.im_head_cover);
		// No avatar address is stored yet, so the cover stays empty.
		assertNull(cover.getDrawable());

		// A file that the local test server hands out by name.
		File avatar = TestHost.photo(new File("target/server-files"), "t5avatar.jpg", 1500000000000L);
		JSONObject user = new JSONObject(PreferenceUtils.getString("key_user_info"));
		PreferenceUtils.putString("key_user_info", user.put("userName", "小明")
				.put("userHeadimage", "http://127.0.0.1:18090/files/" + avatar.getName()).toString());
		// Opening the menu reads the stored user again, so the new name and avatar appear without
		// a restart.
		slideMenuOpen();
		assertEquals("小明", ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
		TestHost.waitFor(() -> cover.getDrawable() != null);
		assertNotNull(((ImageView) menu.findViewById(R.id.im_avatar)).getDrawable());
		// The downloaded avatar is kept under this name in the app's temp folder.
		File cached = new File(Utils.getTempDir() + "avatar_tmp.jpg");
		assertTrue(cached.exists());

		// A blank avatar address makes the next opening delete the cached file.
		PreferenceUtils.putString("key_user_info", user.put("userHeadimage", "").toString());
		main.getSlidingMenu().showContent();
		slideMenuOpen();
		assertFalse("no avatar: the cached one is dropped", cached.exists());
	}

	@Test
	public void badgeCountsPendingKindsAndMessagesShowTheCounts() {
		openWithOneLabelled();
		TextView badge = menu.findViewById(R.id.tv_message_num);
		// The badge counts the kinds of pending work, not photos: both 2 unlabelled and 3 not
		// backed up are non-zero, so it reads "2". With backups at 0 it reads "1".
		assertEquals("2", badge.getText().toString());
		ImageHelperApplication.getInstance().setUnBackupNum(0);
		main.updateMessageNum();
		assertEquals("1", badge.getText().toString());
		// Restored so the message center lists both reminders.
		ImageHelperApplication.getInstance().setUnBackupNum(3);

		TestHost.tap(menu.findViewById(R.id.im_message_tip));
		// Opening the message center hides the badge.
		assertEquals(View.GONE, badge.getVisibility());
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		MessageCenterActivity center = messageCenter(request);
		ListView list = center.findViewById(R.id.list_message);
		assertEquals(main.getString(R.string.photo_label_tip, 2),
				((TextView) list.getChildAt(0).findViewById(R.id.tv_message_content)).getText().toString());
		assertEquals(main.getString(R.string.photo_backup_tip, 3),
				((TextView) list.getChildAt(1).findViewById(R.id.tv_message_content)).getText().toString());
		// Row 1 is the backup reminder, and it switches to the cloud screen.
		answer(request, center, 1);
		assertShown(R.id.lv_cloud_asyn, menuFragment("cloudAsynFragment"));

		ImageHelperApplication.getInstance().setUnLabelNum(0);
		ImageHelperApplication.getInstance().setUnBackupNum(0);
		main.updateMessageNum();
		// With nothing pending the badge is hidden, not shown as zero.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/**
	 * Depth-first search of the view tree for the first ShareView that is itself VISIBLE; returns
	 * null if there is none. Its parents' visibility is not checked.
	 */
	private static ShareView shownShareView(View view) {
		if (view instanceof ShareView && view.getVisibility() == View.VISIBLE) {
			return (ShareView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ShareView found = shownShareView(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void inviteFriendSharesTheAccountsCodeOnThreeChannels() throws Exception {
		ActivityController<ImageHelperMainActivity> controller = Robolectric.buildActivity(ImageHelperMainActivity.class).setup();
		main = controller.get();
		menu = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView();
		View decor = main.getWindow().getDecorView();
		TestHost.tap(menu.findViewById(R.id.tv_invite_friend));
		// logged out: no token, the server's refusal is toasted
		TestHost.waitFor(() -> ShadowToast.showedToast("登录已过期，请重新登录"));
		assertNull(shownShareView(decor));

		TestHost.login();
		String token = new JSONObject(PreferenceUtils.getString("key_user_info")).getString("userToken");
		// Fetched from the server directly, so the share text can be checked against the account's
		// own code.
		String code = new JSONObject(TestHost.call("GetInviteCodeAction?&token=" + token, null)).getJSONObject("data")
				.getString("inviteCode");
		// The share panel is opened again for each channel, because every button hides it.
		for (int button : new int[] { R.id.im_weibo, R.id.im_weixin, R.id.im_qq }) {
			TestHost.tap(menu.findViewById(R.id.tv_invite_friend));
			TestHost.waitFor(() -> shownShareView(decor) != null);
			ShareView share = shownShareView(decor);
			assertEquals(main.getString(R.string.invite_friend_content, code),
					((TextView) share.findViewById(R.id.tv_invite_friend_content)).getText().toString());
			TestHost.tap(share.findViewById(button));
			assertEquals(View.GONE, share.getVisibility());
			if (button == R.id.im_qq) {
				assertTrue(ShadowToast.showedToast("分享成功"));
			} else {
				// Weibo and WeChat answer by starting the main screen again
				Intent answer = shadowOf(main).getNextStartedActivity();
				assertEquals(ImageHelperMainActivity.class.getName(), answer.getComponent().getClassName());
				// The main screen's start is delivered to the same activity, so the next loop pass
				// taps the same menu.
				controller.newIntent(answer);
			}
		}
	}
}

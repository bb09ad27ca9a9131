/*
 * Robolectric tests of the settings page, opened from the main activity's menu row lv_setting.
 * Each switch tap flips a boolean preference and the switch's drawable together, and the page
 * reads the preferences back when it opens. The home screen's reminders stop once both switches
 * are off. The other rows start activities (gesture lock, about, and login on logout) or show a
 * toast, and the rate row is shown only when a market app resolves the app's market URI.
 * settings() opens a fresh home each call, so a test that changes package-manager state calls it
 * again to see the effect.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.AboutActivity;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.gesture.LockSetupActivity;
import com.valnenia.imagehelper.activity.login.LoginActivity;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 17: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// A single photo file is in the folder handed to TestHost.setUp.
		TestHost.photo(folder.getRoot(), "a.jpg", 1400000000000L);
		TestHost.setUp(folder.getRoot());
	}

	/** The main screen with the settings opened from the menu. */
	private static ImageHelperMainActivity settings() {
		ImageHelperMainActivity main = (ImageHelperMainActivity) TestHost.openHome().getActivity();
		TestHost.tap(main.findViewById(R.id.lv_setting));
		return main;
	}

	private static int icon(ImageHelperMainActivity main, int id) {
		// Robolectric's shadow remembers the resource a drawable was created from, so icons are
		// compared by drawable resource id, not by pixels.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settingsRowsDoTheirWork() {
		// Logged in so that logout has stored user info to clear.
		TestHost.login();
		ImageHelperMainActivity main = settings();
		TestHost.tap(main.findViewById(R.id.im_cloud_switch));
		TestHost.tap(main.findViewById(R.id.im_label_switch));
		// Nothing set these keys before, so one tap each must turn the switch on and store true.
		assertTrue(PreferenceUtils.getBoolean("key_cloud_remind_on", false));
		assertTrue(PreferenceUtils.getBoolean("key_label_remind_on", false));
		assertEquals(R.drawable.ic_switch_on, icon(main, R.id.im_cloud_switch));
		assertEquals(R.drawable.ic_switch_on, icon(main, R.id.im_label_switch));

		TestHost.tap(main.findViewById(R.id.lv_gesture_lock));
		// The gesture-lock row must start LockSetupActivity.
		TestHost.next(main, LockSetupActivity.class);
		// Clearing earlier toasts lets toast() return the update check's message.
		ShadowToast.reset();
		TestHost.tap(main.findViewById(R.id.lv_check_update));
		assertEquals("当前已是最新版本", TestHost.toast());
		TestHost.tap(main.findViewById(R.id.lv_about));
		AboutActivity about = TestHost.next(main, AboutActivity.class);
		// The about screen shows the app name followed by " V1.0".
		assertEquals(main.getString(R.string.app_name) + " V1.0",
				((TextView) about.findViewById(R.id.tv_app_info)).getText().toString());

		TestHost.tap(main.findViewById(R.id.tv_logout));
		// After logout key_user_info reads as empty; the login screen follows and the main
		// activity finishes.
		assertEquals("", PreferenceUtils.getString("key_user_info"));
		TestHost.next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchesAreRestoredThenTurnedOffAndTheHomeStopsReminding() {
		// Set before the page opens, so the switches must be restored from preferences.
		PreferenceUtils.putBoolean("key_cloud_remind_on", true);
		PreferenceUtils.putBoolean("key_label_remind_on", true);
		ImageHelperMainActivity main = settings();
		assertEquals(R.drawable.ic_switch_on, icon(main, R.id.im_cloud_switch));
		assertEquals(R.drawable.ic_switch_on, icon(main, R.id.im_label_switch));
		// the home reminds of both counts (its scan's last toast comes 4 s late)
		TestHost.waitFor(() -> TestHost.titleToasted(main.getString(R.string.photo_label_tip, 1)));

		// From the restored on state, one tap each turns both off.
		TestHost.tap(main.findViewById(R.id.im_cloud_switch));
		TestHost.tap(main.findViewById(R.id.im_label_switch));
		assertEquals(R.drawable.ic_switch_off, icon(main, R.id.im_cloud_switch));
		assertEquals(R.drawable.ic_switch_off, icon(main, R.id.im_label_switch));
		assertFalse(PreferenceUtils.getBoolean("key_cloud_remind_on", false));
		assertFalse(PreferenceUtils.getBoolean("key_label_remind_on", false));
		// Only toasts from the reopened home are counted after this.
		ShadowToast.reset();
		TestHost.openHome();
		// Five seconds covers the scan's toast that comes 4 s late, so a reminder that still fired
		// would be counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("only the update check", 1, ShadowToast.shownToastCount());
	}

	@Test
	public void rateRowShowsOnlyWhenAMarketAppResolves() {
		ImageHelperMainActivity main = settings();
		// Robolectric's package manager resolves no market intent here, so the row is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.lv_good_mark).getVisibility());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = "com.market";
		info.activityInfo.name = "com.market.Details";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(market, info);
		// Visibility is decided when the page is built, so the page is opened again after the
		// package manager changes.
		main = settings();
		assertEquals(View.VISIBLE, main.findViewById(R.id.lv_good_mark).getVisibility());
		TestHost.tap(main.findViewById(R.id.lv_good_mark));
		Intent started = shadowOf(main).getNextStartedActivity();
		// The row starts an intent carrying the same market URI that was resolved.
		assertEquals(market.getData(), started.getData());
	}
}

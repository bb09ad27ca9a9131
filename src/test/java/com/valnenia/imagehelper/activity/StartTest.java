/*
 * Covers the splash delay, the first-start guide and leaving the main screen with the back key.
 * The splash helper builds SplashActivity and checks that nothing has started after 900 ms. It
 * then idles 100 ms more so the one-second timer fires. The tests read what the splash started
 * afterwards.
 */
package com.valnenia.imagehelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.common.consts.Consts;
import com.valnenia.imagehelper.service.PushService;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Jobs 1, 2 and 19: the start, the guide and leaving the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	private SplashActivity splash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling 900 ms and then 100 ms pins the delay between 0.9 s and 1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull("the splash waits 1 s", shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return splash;
	}

	@Test
	public void firstStartShowsGuideWhichLeadsToMainScreenForGood() {
		SplashActivity splash = splash();
		// Alongside the next screen, the splash starts PushService with the START_SERVICE action.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		assertEquals(Consts.START_SERVICE, service.getAction());
		assertTrue(splash.isFinishing());

		GuideActivity guide = TestHost.next(splash, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_guide);
		assertEquals(4, pager.getAdapter().getCount());
		// Back on the guide stores key_first_login as false. Reading it with the default true
		// shows the value was written.
		guide.onBackPressed();
		assertFalse(PreferenceUtils.getBoolean("key_first_login", true));
		TestHost.next(guide, ImageHelperMainActivity.class);

		// A second splash in the same test goes straight to the main screen, because the stored
		// flag skips the guide.
		TestHost.next(splash(), ImageHelperMainActivity.class);
	}

	@Test
	public void backKeyOpensMenuThenExitsOnSecondPressWithinTwoSeconds() {
		TestHost.openHome();
		ImageHelperMainActivity main = (ImageHelperMainActivity) Robolectric.buildActivity(ImageHelperMainActivity.class)
				.setup().get();
		// One ACTION_UP back event is reused for all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		// The first back opens the sliding menu. The second shows exit_tip without finishing. The
		// third comes with the clock unmoved, well within two seconds, and finishes the activity.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.getSlidingMenu().isMenuShowing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(TestHost.toasted(R.string.exit_tip));
		assertFalse(main.isFinishing());
		main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}
}

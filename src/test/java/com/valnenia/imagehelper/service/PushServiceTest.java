/*
 * Robolectric tests of PushService, which polls the running tasks and, while a gallery or camera
 * app is in front, adds a floating label view to the window manager; tapping it swaps it for a
 * grid of the user's tags. The helpers fake the front app through ActivityManager's task list,
 * advance the main looper by set times and read the views added to the window manager, so each
 * check of showing or hiding follows a front() change and an idle. The chosen tags and the label's
 * dragged position are kept in preferences. The screen qualifiers give a 1080 × 1920 px display at
 * density 3, which the position and size numbers depend on.
 */
package com.valnenia.imagehelper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.common.consts.Consts;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.view.AddLableView;
import com.valnenia.imagehelper.view.LableView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** Job 18: the floating label over a gallery or camera app and its label grid overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PushServiceTest {

	/**
	 * Built in setUp; each test drives its own startCommand calls.
	 */
	private ServiceController<PushService> service;

	@Before
	public void setUp() throws Exception {
		Context app = TestHost.setUp();
		TestHost.login();
		String token = new JSONObject(PreferenceUtils.getString("key_user_info")).getString("userToken");
		// Adds three tags on the server and stores the returned profile as key_user_info, so the
		// grid lists 旅行, 美食, 家人.
		String reply = TestHost.call("AddUserTagAction?&token=" + token + "&tags=" + TestHost.encode("旅行,美食,家人"), null);
		PreferenceUtils.putString("key_user_info", new JSONObject(reply).getJSONObject("data").toString());
		// Only create() runs here, so no command runs until a test has chosen the front app.
		service = Robolectric.buildService(PushService.class, command(Consts.START_SERVICE)).create();
	}

	private static Intent command(String action) {
		// The action, START_SERVICE or CLOSE_SERVICE, selects what startCommand does.
		return new Intent(RuntimeEnvironment.getApplication(), PushService.class).setAction(action);
	}

	/** The app in front, as getRunningTasks reports it. */
	private static void front(String packageName) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The package decides which app counts as in front; the class name is just built from it.
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	private static void idle(long millis) {
		// Advances the fake clock by exactly millis and runs the tasks due in that span, so a test
		// can stop 1 ms before a poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The views added to the window manager. */
	private static List<View> windows() {
		// Views in the order they were added; an empty list means nothing is showing.
		return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time and event time 0, meta state 0; idling afterwards runs work posted by the
		// touch before anything is asserted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static TextView label(GridView grid, int position) {
		// Only valid for positions the grid has laid out as children.
		return (TextView) grid.getChildAt(position).findViewById(R.id.tv_label);
	}

	/** Starts the service over the gallery; 1 s later the floating label shows; a tap opens the grid. */
	private AddLableView openGrid() {
		front("com.android.gallery3d");
		service.startCommand(0, 1);
		// The service's first check runs 1 s after the start command.
		idle(1000);
		LableView floating = (LableView) windows().get(0);
		assertTrue(floating.isAttachedToWindow());
		assertEquals(View.VISIBLE, floating.findViewById(R.id.im_label).getVisibility());
		// Down and up at the same point count as a tap.
		touch(floating, MotionEvent.ACTION_DOWN, 20, 20);
		touch(floating, MotionEvent.ACTION_UP, 20, 20);
		// Still one window: the grid replaced the floating label instead of being added beside it.
		assertEquals(1, windows().size());
		return (AddLableView) windows().get(0);
	}

	@Test
	public void labelFloatsOverGalleryAndItsGridStoresTheChosenLabels() {
		GridView grid = openGrid().findViewById(R.id.grid_labels);
		// The three tags from setUp, in that order, so position 1 is 美食.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("美食", label(grid, 1).getText().toString());
		TestHost.tap(label(grid, 0));
		TestHost.tap(label(grid, 2));
		// Tags 0 and 2 are stored joined by '#'.
		assertEquals("旅行#家人", PreferenceUtils.getString("key_label_selected"));

		front("com.android.launcher3");
		// A front app outside the gallery removes the window by the next poll, within 2 s.
		idle(2000);
		assertTrue(windows().isEmpty());
	}

	@Test
	public void pollsEveryTwoSecondsShowsOncePerEntryAndCloseHidesIt() {
		front("com.android.launcher3");
		service.startCommand(0, 1);
		idle(1000);
		// The launcher is in front at the 1000 ms poll, so nothing shows.
		assertTrue(windows().isEmpty());
		front("com.android.camera2");
		// The first poll ran at 1000 ms, so at 2999 ms the next is still 1 ms away.
		idle(1999);
		assertTrue("next poll 2 s after the first", windows().isEmpty());
		// This last millisecond reaches the 3000 ms poll, which sees the camera.
		idle(1);
		assertEquals(1, windows().size());

		// The close action removes the label at once.
		service.withIntent(command(Consts.CLOSE_SERVICE)).startCommand(0, 2);
		assertTrue(windows().isEmpty());
		idle(2000);
		assertTrue("still the same app: stays closed", windows().isEmpty());
		// Leaving for the launcher and returning, here to another gallery package, shows the label
		// again.
		front("com.android.launcher3");
		idle(2000);
		front("com.sec.android.gallery3d");
		idle(2000);
		assertEquals(1, windows().size());

		// a drag is no tap: the label moves and keeps its place
		View floating = windows().get(0);
		// The moves travel far from the down point, so the up ends a drag and opens no grid.
		touch(floating, MotionEvent.ACTION_DOWN, 20, 20);
		for (int i = 0; i < 6; i++) {
			touch(floating, MotionEvent.ACTION_MOVE, 100 + 100 * i, 500 + 100 * i);
		}
		touch(floating, MotionEvent.ACTION_UP, 600, 1000);
		assertTrue(windows().get(0) instanceof LableView);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
		// At 1080 × 1920 px the centre is (540, 960); the up point x 600 is stored as the offset
		// 600 − 540 = 60.
		assertEquals(600 - 540, params.x);
		// y = 1000 − 960 − 25 = 15.
		assertEquals(1000 - 960 - 25, params.y);
		// The offsets are also saved to preferences, for the next showing.
		assertEquals(params.x, PreferenceUtils.getInt("key_label_x"));
		assertEquals(params.y, PreferenceUtils.getInt("key_label_y"));

		// left of and above the centre the offsets are negative; the next showing keeps them
		touch(floating, MotionEvent.ACTION_DOWN, 20, 20);
		for (int i = 0; i < 6; i++) {
			// Every move goes to (100, 200), left of and above the centre.
			touch(floating, MotionEvent.ACTION_MOVE, 100, 200);
		}
		touch(floating, MotionEvent.ACTION_UP, 100, 200);
		// Closed, then launcher and gallery in turn, to force a fresh showing.
		service.withIntent(command(Consts.CLOSE_SERVICE)).startCommand(0, 3);
		front("com.android.launcher3");
		idle(2000);
		front("com.android.gallery3d");
		idle(2000);
		params = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		// 100 − 540 = −440, read back from preferences.
		assertEquals(100 - 540, params.x);
		// 200 − 960 − 25 = −785.
		assertEquals(200 - 960 - 25, params.y);
	}

	@Test
	public void gridRestoresChoiceFoldsBackAndItsFivePointsFitTheScreen() {
		// A stored choice from before the grid opens.
		PreferenceUtils.putString("key_label_selected", "美食");
		AddLableView overlay = openGrid();
		GridView grid = overlay.findViewById(R.id.grid_labels);
		// Chosen tags are drawn in bg_title_red and the others are not.
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.bg_title_red);
		assertEquals(red, label(grid, 1).getCurrentTextColor());
		assertFalse(red == label(grid, 0).getCurrentTextColor());
		TestHost.tap(label(grid, 1));
		// Tapping the only chosen tag deselects it and leaves "".
		assertEquals("", PreferenceUtils.getString("key_label_selected"));

		int width = overlay.getResources().getDisplayMetrics().widthPixels;
		float density = overlay.getResources().getDisplayMetrics().density;
		// With 1080 px and density 3: (1080 − 144) / 4 = 234 px per step.
		int part = (width - (int) (48 * density)) / 4;
		int[] ids = { R.id.im_point_one, R.id.im_point_two, R.id.im_point_three, R.id.im_point_four,
				R.id.im_point_five };
		View line = overlay.findViewById(R.id.im_line_red);
		int last = -1;
		for (int id : ids) {
			ImageView point = overlay.findViewById(id);
			// Each point is one step wide.
			assertEquals(part, point.getLayoutParams().width);
			TestHost.tap(point);
			assertEquals(R.drawable.ic_move, shadowOf(point.getDrawable()).getCreatedFromResId());
			// Each tap must lengthen the red line.
			assertTrue(line.getLayoutParams().width > last);
			last = line.getLayoutParams().width;
		}
		// the fifth dot (16dp, drawn at its view's left) ends inside the screen; the line reaches it
		View five = overlay.findViewById(R.id.im_point_five);
		// The fifth dot's right edge, its parent's left plus its own left plus 48 px, must be at
		// most 1080.
		assertTrue(((View) five.getParent()).getLeft() + five.getLeft() + 16 * density <= width);
		// After the fifth dot the line is 4 × 234 = 936 px long.
		assertEquals(4 * part, last);

		// Tapping the overlay's im_label folds it back into the floating label.
		TestHost.tap(overlay.findViewById(R.id.im_label));
		assertTrue("folded back into the floating label", windows().get(0) instanceof LableView);
		// Closing also removes the folded-back label.
		service.withIntent(command(Consts.CLOSE_SERVICE)).startCommand(0, 2);
		assertTrue(windows().isEmpty());
	}
}

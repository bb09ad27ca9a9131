/*
 * Covers the private album behind a gesture lock. A photo given status 1 in the photo database is
 * left out of the normal grid. Setting up a gesture needs the same path drawn twice, and drawing
 * the saved path on the lock screen switches the grid to the private photos. draw turns a list of
 * cell numbers into a real touch sequence on LockPatternView. tapPrivateFilter opens the title
 * menu and picks the private album entry.
 */
package com.valnenia.imagehelper.activity.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.adapter.PhotoItemAdapter;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.LockPatternView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Job 10: the private album behind the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class PrivateAlbumTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// Two photos: hidden.jpg is later given status 1, and open.jpg stays in the normal grid.
		TestHost.photo(folder.getRoot(), "open.jpg", 1400000000000L);
		TestHost.photo(folder.getRoot(), "hidden.jpg", 1410000000000L);
		TestHost.setUp(folder.getRoot());
	}

	/** Draws cells (row * 3 + column) on the screen's pattern as a finger does: down, moves, up. */
	private static void draw(Activity activity, int... cells) {
		LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern);
		// One cell is a third of the shorter side of the view, with the pattern centered in it.
		float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
		long time = SystemClock.uptimeMillis();
		// The loop runs one step past the list. Step 0 is DOWN on the first cell, later steps
		// MOVE, and the extra step is UP on the last cell, held by the Math.min clamp. For 0,1,2,5
		// this gives DOWN 0, MOVE 1, MOVE 2, MOVE 5, UP 5.
		for (int i = 0; i <= cells.length; i++) {
			int c = cells[Math.min(i, cells.length - 1)];
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < cells.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Cell c sits at column c % 3 and row c / 3, offset by -1 to 1 cells from the center,
			// with events 50 ms apart. For example, cell 5 is column 2, row 1: one cell right of
			// center, vertically centered.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 50, action,
					view.getWidth() / 2f + (c % 3 - 1) * cell, view.getHeight() / 2f + (c / 3 - 1) * cell, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapPrivateFilter(ImageHelperMainActivity main) {
		TestHost.tap(main.findViewById(R.id.tv_title_type));
		TestHost.tap(main.findViewById(R.id.tv_priavte_album));
	}

	@Test
	public void gestureSetUpThenTheRightGestureOpensThePrivatePhotos() {
		// Marks hidden.jpg with status 1 in the database before home opens, so the first grid
		// shows only the other photo.
		for (PhotoInfo info : Utils.getImageColumnData(RuntimeEnvironment.getApplication().getContentResolver())) {
			if (info.getImagePath().endsWith("hidden.jpg")) {
				info.setImageStatus(1);
				PhotoDatabase.getInstance().updatePhoto(info);
			}
		}
		HomeFragment home = TestHost.openHome();
		ImageHelperMainActivity main = (ImageHelperMainActivity) home.getActivity();
		assertEquals(1, home.getPhotoInfos().size());

		tapPrivateFilter(main);
		// With no gesture saved yet, the private filter opens LockSetupActivity.
		LockSetupActivity setup = TestHost.next(main, LockSetupActivity.class);
		draw(setup, 0, 1, 2, 5);
		draw(setup, 0, 1, 2, 5);
		// The same path drawn twice is saved as its cell digits.
		assertEquals("0125", PreferenceUtils.getString("key_gesture_lock"));
		assertTrue(setup.isFinishing());

		tapPrivateFilter(main);
		// With a gesture saved, the filter starts LockActivity for a result instead.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LockActivity.class.getName(), request.getComponent().getClassName());
		LockActivity lock = Robolectric.buildActivity(LockActivity.class, request).setup().get();
		draw(lock, 0, 1, 2, 5);
		assertTrue(lock.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
		// Delivering RESULT_OK back to main switches the title and the grid to the private album.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.private_album),
				((TextView) main.findViewById(R.id.tv_title_type)).getText().toString());
		// The list on show is read from the home fragment's adapter through its private field.
		ArrayList<PhotoInfo> shown = ((PhotoItemAdapter) ReflectionHelpers.getField(home, "photoItemAdapter")).getPhotoInfos();
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).getImagePath().endsWith("hidden.jpg"));
	}

	@Test
	public void setupRefusesShortAndDifferingPaths() {
		LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
		TextView tip = (TextView) setup.findViewById(R.id.tv_getsture_tip);
		// Three cells are too short: a toast is shown, and the tip does not move on to the confirm
		// step.
		draw(setup, 0, 1, 2);
		assertTrue(TestHost.toasted(R.string.lockpattern_recording_incorrect_too_short));
		assertFalse(tip.getText().toString().equals(setup.getString(R.string.draw_gesture_path_ensure)));
		// Four cells are accepted as the first drawing, and the tip asks for it again.
		draw(setup, 0, 4, 8, 7);
		assertEquals(setup.getString(R.string.draw_gesture_path_ensure), tip.getText().toString());
		// A second drawing that differs shows the error tip and saves nothing.
		draw(setup, 0, 4, 8, 5);
		assertEquals(setup.getString(R.string.gesture_path_error_tip), tip.getText().toString());
		assertNull(PreferenceUtils.getString("key_gesture_lock"));
		assertFalse(setup.isFinishing());
		// The mismatch keeps the first drawing: drawing it again now saves "0487".
		draw(setup, 0, 4, 8, 7);
		assertEquals("0487", PreferenceUtils.getString("key_gesture_lock"));
	}

	@Test
	public void wrongGestureToastsAndForgotLeadsThroughLoginToANewGesture() throws Exception {
		// The gesture is stored directly, skipping setup.
		PreferenceUtils.putString("key_gesture_lock", "0125");
		LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
		// The last cell differs from the saved path, so the lock shows lockpattern_error and stays
		// open.
		draw(lock, 0, 1, 2, 4);
		assertTrue(TestHost.toasted(R.string.lockpattern_error));
		assertFalse(lock.isFinishing());

		// A fresh number for each run, "137" followed by digits from nanoTime, so registering does
		// not collide with an earlier account.
		String phone = "137" + System.nanoTime() % 100000000;
		// The account is created on the server first. A verify code is fetched for the number,
		// then it is registered with the MD5 of the password.
		String code = new JSONObject(TestHost.call("GetVerifyCodeAction?&cellNum=" + phone, null))
				.getJSONObject("data").getString("verifyCode");
		TestHost.call("RegisterAction?", "cellNum=" + phone + "&password=" + Utils.getMD5Code("secret") + "&verifyCode=" + code);
		// Forgot leads to AuthActivity. Logging in there stores the phone and user info with a
		// token, then goes on to LockSetupActivity to draw a new gesture.
		TestHost.tap(TestHost.byText(lock, R.string.forget_psd));
		AuthActivity auth = TestHost.next(lock, AuthActivity.class);
		((EditText) auth.findViewById(R.id.edit_phone)).setText(phone);
		((EditText) auth.findViewById(R.id.edit_psd)).setText("secret");
		TestHost.tap(TestHost.byText(auth, R.string.next));
		TestHost.waitFor(auth::isFinishing);
		assertEquals(phone, PreferenceUtils.getString("key_user_phone"));
		assertTrue(PreferenceUtils.getString("key_user_info").contains("userToken"));
		TestHost.next(auth, LockSetupActivity.class);
	}
}

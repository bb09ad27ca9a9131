/*
 * Exercises cloud backup and recovery on the cloud-sync fragment reached from the main menu, with
 * two photo files in a temporary folder given to TestHost.setUp. Helpers tap menu rows, open the
 * fragment, drag its pull handles with synthetic touch events, and read the progress view and
 * labels. Tests then check the server's list through RecoverImageAction, the backup flag in
 * PhotoDatabase, recovered files on disk and the toasts for failures. Native graphics mode makes
 * Robolectric decode real bitmaps, whose widths the tests check.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.CloudImageActivity;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/** Job 15: cloud sync backs up and recovers photos; the home's cloud album shows the server's. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAsynFragmentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File older;

	@Before
	public void setUp() {
		// The photos are written before TestHost.setUp runs; a.jpg has the earlier timestamp and
		// is kept as older.
		older = TestHost.photo(folder.getRoot(), "a.jpg", 1600000000000L);
		TestHost.photo(folder.getRoot(), "b.jpg", 1600100000000L);
		TestHost.setUp(folder.getRoot());
	}

	/** Taps a row of the main screen's menu. */
	static MenuFragment menuRow(HomeFragment home, int id) {
		// The menu is the fragment in menu_frame of the home's activity, and the row is tapped in
		// its view.
		MenuFragment menu = (MenuFragment) home.getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		TestHost.tap(menu.getView().findViewById(id));
		return menu;
	}

	static CloudAsynFragment openCloud(HomeFragment home) {
		// The menu keeps the opened fragment in its private cloudAsynFragment field; the wait
		// lasts until the fragment's view exists.
		CloudAsynFragment cloud = ReflectionHelpers.getField(menuRow(home, R.id.lv_cloud_asyn), "cloudAsynFragment");
		TestHost.waitFor(() -> cloud.getView() != null);
		return cloud;
	}

	/** Drags the view by dy pixels, as a finger does. */
	static void drag(CloudAsynFragment cloud, int id, int dy) {
		// Down at y 500, then a move and an up at 500 plus dy, 50 ms apart; a negative dy drags
		// upward, so -100 ends at y 400.
		View view = cloud.getView().findViewById(id);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	static boolean progressShown(CloudAsynFragment cloud) {
		return cloud.getView().findViewById(R.id.lv_cloud_anim).getVisibility() == View.VISIBLE;
	}

	static String text(CloudAsynFragment cloud, int id) {
		return ((TextView) cloud.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void pullUpBacksUpEveryPhotoAndCloudAlbumShowsThem() throws Exception {
		TestHost.login();
		HomeFragment home = TestHost.openHome();
		CloudAsynFragment cloud = openCloud(home);
		// The tip is read right after the drag, so the backup must have started and named the
		// first of two photos before any reply arrives.
		drag(cloud, R.id.im_pull_up, -100);
		assertEquals("正在备份第1张，共2张", text(cloud, R.id.tv_progress_tip));
		TestHost.waitFor(() -> !progressShown(cloud));
		JSONArray photos = new JSONObject(TestHost.call("RecoverImageAction?", "token=" + Utils.getUserToken()))
				.getJSONArray("data");
		assertEquals(2, photos.length());
		// The older photo is the second entry in the server's list.
		assertEquals(older.getPath(), photos.getJSONObject(1).getString("imageLocalUrl"));
		for (PhotoInfo photo : PhotoDatabase.getInstance().getAllPhotoDataInfo()) {
			assertEquals(1, photo.getImageBackUp());
		}
		assertEquals("上次备份：" + PreferenceUtils.getString("key_last_backup_time"),
				text(cloud, R.id.tv_last_backup_time));
		View handle = cloud.getView().findViewById(R.id.im_pull_up);
		// Down and up at the same point with no move, which is a tap rather than a pull.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 500, 0));
		assertFalse("a plain tap after a pull starts nothing", progressShown(cloud));

		menuRow(home, R.id.lv_home);
		// Back on the home screen, the title opens the choice of albums and the cloud album is
		// picked; the wait lasts until both server photos are in the grid and a cell has been laid
		// out.
		TestHost.tap(home.getView().findViewById(R.id.tv_title_type));
		TestHost.tap(home.getView().findViewById(R.id.tv_cloud_album));
		GridView grid = (GridView) home.getView().findViewById(R.id.grid_photos);
		TestHost.waitFor(() -> grid.getAdapter().getCount() == 2 && grid.findViewById(R.id.im_grid_item) != null);
		TestHost.tap(grid.findViewById(R.id.im_grid_item));
		CloudImageActivity image = TestHost.next(home.getActivity(), CloudImageActivity.class);
		ImageView picture = (ImageView) image.findViewById(R.id.im_picture);
		// The cloud image must load as a bitmap 64 pixels wide, the same width the recovered file
		// decodes to later.
		TestHost.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void pullDownRecoversMissingPhotoAndFinishesWhenItIsTheLast() throws Exception {
		TestHost.login();
		CloudAsynFragment cloud = openCloud(TestHost.openHome());
		drag(cloud, R.id.im_pull_up, -100);
		TestHost.waitFor(() -> !progressShown(cloud));
		// the older photo, backed up last, is deleted; the app starts again without it
		assertTrue(older.delete());
		// The media store is told the file is gone and the looper idled, so the reopened home
		// lists only one photo.
		Utils.updateGallery(RuntimeEnvironment.getApplication(), older.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		HomeFragment home = TestHost.openHome();
		assertEquals(1, home.getPhotoInfos().size());
		CloudAsynFragment again = openCloud(home);
		// A 30-pixel pull is below what starts a recovery, while 100 pixels starts one.
		drag(again, R.id.im_pull_down, 30);
		assertFalse("a short pull does nothing", progressShown(again));
		drag(again, R.id.im_pull_down, 100);
		assertTrue(progressShown(again));
		TestHost.waitFor(() -> TestHost.toasted(R.string.recover_finish));
		assertFalse(progressShown(again));
		assertEquals(64, BitmapFactory.decodeFile(older.getPath()).getWidth());

		// the back key stops a recovery: nothing more is saved
		assertTrue(older.delete());
		drag(again, R.id.im_pull_down, 100);
		// The back key is handled by the fragment (true), and two seconds of wall-clock time pass
		// without the deleted file being written again.
		assertTrue(again.onFragmentBackClick());
		long end = System.currentTimeMillis() + 2000;
		TestHost.waitFor(() -> System.currentTimeMillis() > end);
		assertFalse(older.exists());
	}

	@Test
	public void failedRequestsToastAndEndTheProgress() {
		// A token the server does not know, so each request is refused as an expired login.
		PreferenceUtils.putString("key_user_info", "{\"userToken\":\"unknown\"}");
		CloudAsynFragment cloud = openCloud(TestHost.openHome());
		drag(cloud, R.id.im_pull_down, 100);
		TestHost.waitFor(() -> "登录已过期，请重新登录".equals(TestHost.toast()) && !progressShown(cloud));
		// Runs main-looper work due within the next second before the database is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue("a failed recovery backs nothing up", PhotoDatabase.getInstance().getAllPhotoDataInfo().isEmpty());
		// a failed upload moves on to the next photo; the batch still ends, and nothing counts as backed up
		int toasts = ShadowToast.shownToastCount();
		drag(cloud, R.id.im_pull_up, -100);
		// The wait needs exactly two new toasts and the progress gone; the unbacked-up count stays
		// at both photos.
		TestHost.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2 && !progressShown(cloud));
		assertTrue(PhotoDatabase.getInstance().getAllPhotoDataInfo().isEmpty());
		assertEquals(2, ((ImageHelperMainActivity) cloud.getActivity()).getUnBackupPhotoNum());
	}

	@Test
	public void backupSkipsAPhotoWhoseFileIsGone() throws Exception {
		TestHost.login();
		CloudAsynFragment cloud = openCloud(TestHost.openHome());
		// b.jpg is deleted before the pull, so the only server entry is the older photo.
		assertTrue(new File(folder.getRoot(), "b.jpg").delete());
		drag(cloud, R.id.im_pull_up, -100);
		TestHost.waitFor(() -> !progressShown(cloud));
		JSONArray photos = new JSONObject(TestHost.call("RecoverImageAction?", "token=" + Utils.getUserToken()))
				.getJSONArray("data");
		assertEquals(older.getPath(), photos.getJSONObject(0).getString("imageLocalUrl"));
	}
}

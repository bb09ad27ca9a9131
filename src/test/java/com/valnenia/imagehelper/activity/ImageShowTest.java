/*
 * Drives the photo viewer end to end. Each test seeds three photos in a temporary folder and opens
 * the home grid. It taps one cell and builds the viewer from the intent the grid started for a
 * result. The helpers find buttons by their visible label, read the stored database record for the
 * n-th grid photo, and report the pager's current page. The tests cover liking and describing a
 * swiped photo and handing the changes back to the grid. They also cover labels, rotation, voice
 * notes, the slideshow, the outgoing intents, delete and cloud backup.
 */
package com.valnenia.imagehelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.common.consts.Consts;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.fragment.HomeBatchTest;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.imageslider.SliderLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 9: the photo viewer, opened from the main screen's grid. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowTest {

	/**
	 * Holds the seeded photo files; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The fragment whose photo list is the reference for indexes and the receiver of the viewer's
	 * result.
	 */
	private HomeFragment home;
	/**
	 * Kept so the viewer's result can be fed back to the home activity with receiveResult against
	 * the same request.
	 */
	private Intent request;
	private ImageShowActivity viewer;

	@Before
	public void setUp() {
		// Each photo's timestamp is one day (86400000 ms) after the previous one, which fixes
		// their order in the grid.
		for (int i = 0; i < 3; i++) {
			TestHost.photo(tmp.getRoot(), "p" + i + ".jpg", 1600000000000L + i * 86400000L);
		}
		// TestHost is set up with the folder only after the three files have been written into it.
		TestHost.setUp(tmp.getRoot());
	}

	/** Opens the viewer by tapping the n-th photo of the grid (newest first). */
	private void open(int n) {
		home = TestHost.openHome();
		// The n-th cell of the grid is tapped, counting from 0.
		TestHost.tap(HomeBatchTest.cells((GridView) home.getView().findViewById(R.id.grid_photos)).get(n));
		// The grid starts the viewer for a result, so the intent is taken from the
		// started-for-result queue.
		request = shadowOf(home.getActivity()).getNextStartedActivityForResult().intent;
		viewer = Robolectric.buildActivity(ImageShowActivity.class, HomeBatchTest.parceled(request)).setup().get();
	}

	/** Taps the view showing this text (the viewer's buttons are android:onClick views). */
	private void tap(String text) {
		TestHost.tap(find(viewer.getWindow().getDecorView(), text));
	}

	/**
	 * Depth-first search: a TextView whose whole text equals text is returned at once. Otherwise
	 * the children are searched in order and the first match wins. Null is returned when nothing
	 * matches. The loop condition doubles as the ViewGroup check, so leaf views skip the loop.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private PhotoInfo stored(int n) {
		// Looks the row up by the image id of the n-th photo in home's list. It returns null when
		// that photo has no database row, as the delete and backup tests rely on.
		return PhotoDatabase.getInstance().getPhotoDataInfo(home.getPhotoInfos().get(n).getImageId());
	}

	private int page() {
		return ((ViewPager) viewer.findViewById(R.id.pager_image)).getCurrentItem();
	}

	private void describe(String text) {
		// Opens the description editor, fills edit_content and confirms. The description tests and
		// the voice test reuse it.
		tap("描述");
		((EditText) viewer.findViewById(R.id.edit_content)).setText(text);
		tap("确定");
	}

	@Test
	public void swipedPhotoIsLikedAndDescribedAndGridGetsTheChanges() {
		open(0);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_image);
		// A fake drag 70% of the pager width to the left moves one page forward. waitFor then
		// holds until the pager settles on page 1.
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		TestHost.waitFor(() -> page() == 1);
		TestHost.tap(viewer.findViewById(R.id.im_like));
		// The like is written to the database at once, before the viewer is left.
		assertEquals(1, stored(1).getImageLike());
		describe("海边");
		assertEquals("海边", ((TextView) viewer.findViewById(R.id.tv_desc)).getText().toString());
		assertEquals("海边", stored(1).getImageDesc());
		// Back ends the viewer with RESULT_OK because something changed. Its result intent goes to
		// the home activity through parceled, and item 1 of home's list must then carry the like
		// and the description.
		viewer.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
		shadowOf(home.getActivity()).receiveResult(request, Activity.RESULT_OK, HomeBatchTest.parceled(shadowOf(viewer).getResultIntent()));
		assertEquals(1, home.getPhotoInfos().get(1).getImageLike());
		assertEquals("海边", home.getPhotoInfos().get(1).getImageDesc());
	}

	@Test
	public void labelsNeedLoginAreAddedAndRemovedLastFirstAndEmptyDescriptionIsRefused() throws Exception {
		open(0);
		// The clickable target is the parent of the add-label icon, not the icon itself.
		View addLabel = (View) viewer.findViewById(R.id.im_add_label).getParent();
		TestHost.tap(addLabel);
		// Without a login the tap starts LoginActivity instead of showing the label grid.
		assertTrue(shadowOf(viewer).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
		HomeBatchTest.loginWithLabels();
		TestHost.tap(addLabel);
		GridView labels = (GridView) viewer.findViewById(R.id.grid_labels);
		// Three cells are expected. The first two are labels from loginWithLabels, and the last
		// one starts AddLabelActivity.
		TestHost.waitFor(() -> labels.getChildCount() == 3);
		labels.performItemClick(labels.getChildAt(0), 0, 0);
		labels.performItemClick(labels.getChildAt(1), 1, 1);
		// Chosen labels are shown space-separated in the order they were tapped.
		assertEquals("猫 狗", ((TextView) viewer.findViewById(R.id.tv_labels)).getText().toString());
		labels.performItemClick(labels.getChildAt(2), 2, 2);
		assertEquals(AddLabelActivity.class.getName(),
				shadowOf(viewer).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Back here closes the label panel rather than the viewer, since the test goes on in the
		// same viewer.
		viewer.onBackPressed();
		tap("删除标签");
		// Removing takes off the last label added: of the two chosen, only the first stays stored.
		assertEquals("[猫]", stored(0).getImageTags().toString());
		// An empty description is refused with desc_not_null, and nothing is stored as the
		// description.
		describe("");
		assertTrue(TestHost.toasted(R.string.desc_not_null));
		assertNull(stored(0).getImageDesc());
	}

	/**
	 * Native graphics are needed so files decode to real sizes that can be compared.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rotateRewritesFileTurnedAQuarter() {
		open(2);
		String path = home.getPhotoInfos().get(2).getImagePath();
		tap("更多");
		tap("旋转");
		// inJustDecodeBounds makes decodeFile read only the width and height, without building a
		// bitmap.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// The rewrite finishes in the background, so the file is polled. A quarter turn swaps the
		// sides, leaving 48 wide and 64 high.
		TestHost.waitFor(() -> {
			BitmapFactory.decodeFile(path, size);
			return size.outWidth == 48;
		});
		assertEquals(64, size.outHeight);
		// swiped away and back, the page is built again from the file, which is not turned again
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_image);
		// Jumping to page 0 and back without animation makes the pager build page 2 again from the
		// file.
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		// Waits until every child of the pager holds a BitmapDrawable whose width and height
		// differ.
		TestHost.waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
				if (!(shown instanceof BitmapDrawable) || shown.getIntrinsicWidth() == shown.getIntrinsicHeight()) {
					return false;
				}
			}
			return true;
		});
		// Still 48 wide, so rebuilding the page did not rotate the file a second time.
		BitmapFactory.decodeFile(path, size);
		assertEquals(48, size.outWidth);
		viewer.onBackPressed();
		// A rotation counts as a change, so back reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
	}

	@Test
	public void voiceIsRecordedWhileHeldAndPlayed() {
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records each MediaPlayer as it is created, so the test can tell whether playback was
		// started at all.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		open(0);
		describe("海边");
		// With no recording yet, play shows no_voice_desc and creates no player.
		tap("播放");
		assertTrue(TestHost.toasted(R.string.no_voice_desc));
		assertTrue(players.isEmpty());
		tap("描述");
		View voice = viewer.findViewById(R.id.im_voice);
		// The press starts at time 0. Idling 300 ms lets recording begin and the wave animation
		// show its first frame, RECORD_VOICE_WAVE[0].
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(Consts.RECORD_VOICE_WAVE[0], shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId());
		// Holding alone saves nothing yet.
		assertFalse(TestHost.toasted(R.string.voice_desc_added));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_UP, 10, 10, 0));
		TestHost.waitFor(() -> TestHost.toasted(R.string.voice_desc_added));
		// The recording is stored under VOICE_FILE_PATH followed by the photo's image id.
		String recording = Consts.VOICE_FILE_PATH + home.getPhotoInfos().get(0).getImageId();
		assertEquals(recording, stored(0).getImageVoice());
		assertEquals(View.GONE, viewer.findViewById(R.id.lv_voice).getVisibility());
		// ShadowMediaPlayer needs media info for the data source before it can play: a 2000 ms
		// duration and a 0 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(2000, 0));
		tap("播放");
		assertTrue(players.get(0).isPlaying());

		// a hold the system cancels stops the recording as a release does
		tap("描述");
		// The toast count is taken before the hold, so the wait below notices the new toast that
		// the cancel produces.
		int toasts = ShadowToast.shownToastCount();
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 900, MotionEvent.ACTION_CANCEL, 10, 10, 0));
		TestHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(View.GONE, viewer.findViewById(R.id.lv_voice).getVisibility());
	}

	/** Runs the main looper until the clock reads start + ms (taps and animations move it too). */
	private static void idleUntil(long start, long ms) {
		// Idles the remaining time from the current uptime, so each check lands at a fixed offset
		// from start however much time earlier steps used. For example, with start 1000, ms 2900
		// and a clock at 1500, the looper idles 2400 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + ms - SystemClock.uptimeMillis()));
	}

	@Test
	public void slideshowAdvancesEveryThreeSecondsFromCurrentPhotoAndBackKeepsSlide() {
		// Opens the middle photo, so the slideshow starts from index 1.
		open(1);
		tap("更多");
		SliderLayout slider = (SliderLayout) viewer.findViewById(R.id.lv_slider);
		find(viewer.getWindow().getDecorView(), "幻灯片").performClick();
		long start = SystemClock.uptimeMillis();
		// Each 3 s tick is checked just before and just after it. At 2900 the slide is still 1 and
		// at 3100 it is 2. At 5900 it is still 2, and at 6100 it wraps to 0 after the last photo.
		int[] slides = { 1, 2, 2, 0 };
		long[] times = { 2900, 3100, 5900, 6100 };
		for (int i = 0; i < slides.length; i++) {
			idleUntil(start, times[i]);
			assertEquals(slides[i], slider.getCurrentItem());
		}
		// The first back hides the slider and leaves the viewer on the slide that was showing,
		// index 0.
		viewer.onBackPressed();
		assertEquals(View.INVISIBLE, slider.getVisibility());
		assertEquals(0, page());
		// Still 0 at 12 s, so the hidden slideshow has stopped advancing.
		idleUntil(start, 12000);
		assertEquals(0, slider.getCurrentItem());
		// The second back finishes the viewer. Nothing was changed, so the result is
		// RESULT_CANCELED.
		viewer.onBackPressed();
		assertTrue(viewer.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
	}

	@Test
	public void shareBackgroundBeautifyCopyAndMoveHandTheShownPhotoOn() {
		open(1);
		// The expected URI is built from the file path of grid photo 1, the photo on show.
		Uri photo = Uri.fromFile(new File(home.getPhotoInfos().get(1).getImagePath()));
		tap("分享");
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share wraps an ACTION_SEND intent inside the chooser and carries the photo as
		// EXTRA_STREAM.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(photo, send.getParcelableExtra(Intent.EXTRA_STREAM));
		tap("更多");
		tap("设为背景");
		Intent attach = shadowOf(viewer).getNextStartedActivity();
		// Setting the background uses ACTION_ATTACH_DATA with the photo as the data URI.
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals(photo, attach.getData());
		tap("更多");
		tap("美化");
		assertEquals(Intent.ACTION_EDIT, shadowOf(viewer).getNextStartedActivity().getAction());
		// With activity checking on, starting an intent that nothing resolves throws, so the next
		// tap must show beautify_not_found.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap("美化");
		assertTrue(TestHost.toasted(R.string.beautify_not_found));
		// Type 0 is copy and type 1 is move. Both open ImageDirActivity with image_type and a
		// one-element list holding the photo path.
		for (int type = 0; type < 2; type++) {
			tap("更多");
			tap(type == 0 ? "复制到" : "移动到");
			Intent dir = shadowOf(viewer).getNextStartedActivity();
			assertEquals(ImageDirActivity.class.getName(), dir.getComponent().getClassName());
			assertEquals(type, dir.getIntExtra("image_type", -1));
			assertEquals("[" + photo.getPath() + "]", dir.getSerializableExtra("image_path").toString());
		}
	}

	@Test
	public void deleteConfirmedRemovesFileMediaRowDatabaseRowAndPage() {
		open(0);
		File file = new File(home.getPhotoInfos().get(0).getImagePath());
		// Liking first gives the photo a database row, so the final assertNull shows that the
		// delete removed that row.
		TestHost.tap(viewer.findViewById(R.id.im_like));
		tap("删除");
		// The delete waits for the confirmation dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_image);
		// The pager drops from three pages to two once the delete has finished in the background.
		TestHost.waitFor(() -> pager.getAdapter().getCount() == 2);
		assertFalse(file.exists());
		// Two media store rows remain out of the three seeded.
		assertEquals(2, Utils.getImageColumnData(viewer.getContentResolver()).size());
		assertNull(stored(0));
	}

	@Test
	public void backUpOneSendsShownPhotoToServerAndMarksIt() throws Exception {
		String token = HomeBatchTest.loginWithLabels();
		// a refused upload (the login has expired) leaves the photo not backed up
		String user = PreferenceUtils.getString("key_user_info");
		PreferenceUtils.putString("key_user_info", "{\"userToken\":\"unknown\"}");
		open(0);
		tap("更多");
		tap("云备份");
		// The refusal is shown as the server's expired-login message, and no row is written for
		// the photo.
		TestHost.waitFor(() -> "登录已过期，请重新登录".equals(TestHost.toast()));
		assertNull(stored(0));
		PreferenceUtils.putString("key_user_info", user);
		// open rebuilds both home and the viewer, so this run uses the restored login.
		open(0);
		tap("更多");
		tap("云备份");
		TestHost.waitFor(() -> TestHost.toasted(R.string.backuping_finish));
		assertEquals(View.GONE, viewer.findViewById(R.id.lv_option).getVisibility());
		// RecoverImageAction lists the account's backed-up images. The first entry's local URL
		// must be the photo's path.
		assertEquals(home.getPhotoInfos().get(0).getImagePath(), new JSONObject(TestHost.call("RecoverImageAction?",
				"token=" + token)).getJSONArray("data").getJSONObject(0).getString("imageLocalUrl"));
		assertEquals(1, stored(0).getImageBackUp());
	}
}

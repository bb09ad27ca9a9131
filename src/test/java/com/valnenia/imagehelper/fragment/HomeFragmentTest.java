/*
 * Drives the main screen through its photo fragment on a 360×640 dp screen, checking the grid, its
 * date-group headers, the title-menu filters, time and label searches, folder groups and group
 * renaming. Each test writes dated photos into a fresh DCIM folder, can store app records for them
 * before the scan, then opens the main screen through TestHost. It reads results back from the
 * grid's wrapped adapter and from the header views the sticky grid draws. Helpers tap views by id,
 * type into the search field or drive the editor screen for a header rename, then deliver its
 * result back to the main activity.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapterWrapper;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.valnenia.imagehelper.ImageHelperApplication;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.InfoEditActivity;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/** Jobs 3, 4, 5 and 8 on the main screen: browse, filter, search by labels, rename a date group. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeFragmentTest {

	/**
	 * Photo ages are built from these constants as offsets from now: for example, 7 * DAY - HOUR
	 * is 167 hours.
	 */
	private static final long HOUR = 3600 * 1000L;
	private static final long DAY = 24 * HOUR;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * A fresh folder for each test, made in setUp, so photos from one test never reach another.
	 */
	private File dir;
	/**
	 * Set once per test instance, so every photo age and every expected header date in a test is
	 * measured from the same instant.
	 */
	private final long now = System.currentTimeMillis();

	@Before
	public void setUp() throws IOException {
		dir = tmp.newFolder("DCIM");
	}

	@Test
	public void browseShowsPhotosNewestFirstInDateGroupsWithHeaders() {
		// Two photos share the 3-day age, giving three date groups. The expected order is c, then
		// b before d, then a.
		TestHost.photo(dir, "a.jpg", now - 10 * DAY);
		TestHost.photo(dir, "b.jpg", now - 3 * DAY);
		TestHost.photo(dir, "c.jpg", now);
		TestHost.photo(dir, "d.jpg", now - 3 * DAY);
		TestHost.setUp(dir);
		HomeFragment home = TestHost.openHome();

		assertEquals(Arrays.asList("c.jpg", "b.jpg", "d.jpg", "a.jpg"), shown(home));
		List<View> headers = headers(home);
		assertEquals(3, headers.size());
		SimpleDateFormat format = new SimpleDateFormat("dd MM yyyy");
		// The expected header date is formatted in this zone, so the test passes only if the app
		// groups days in the same zone.
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		View header = headers.get(1);
		assertEquals(format.format(new Date(now - 3 * DAY)),
				text(header, R.id.tv_day) + " " + text(header, R.id.tv_month) + " " + text(header, R.id.tv_year));
		assertEquals(home.getString(R.string.default_folder), text(header, R.id.tv_name));
		// The 3-day group holds b and d, so its count reads " (2)". The 10-day group holds only a.
		assertEquals(" (2)", text(header, R.id.tv_photo_num));
		assertEquals(" (1)", text(headers.get(2), R.id.tv_photo_num));
		assertEquals(View.GONE, header.findViewById(R.id.tv_location).getVisibility());
		// No records are stored in this test, so all four scanned photos count as unlabelled and
		// not backed up.
		assertEquals(4, ImageHelperApplication.getInstance().getUnLabelNum());
		assertEquals(4, ImageHelperApplication.getInstance().getUnBackupNum());
	}

	@Test
	public void scanMergesStoredPhotosCountsThemAndRemindsOfTheCounts() {
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg" }) {
			TestHost.photo(dir, name, now - 3 * DAY);
		}
		TestHost.setUp(dir);
		// Ids follow file name order, so a gets the label, a and b are backed up and c is liked.
		// That leaves b, c and d unlabelled (3) and c and d not backed up (2).
		store("1", 0, 1, "猫");
		store("2", 0, 1);
		store("3", 1, 0);
		PreferenceUtils.putBoolean("key_cloud_remind_on", true);
		PreferenceUtils.putBoolean("key_label_remind_on", true);
		HomeFragment home = TestHost.openHome();

		assertEquals(3, ImageHelperApplication.getInstance().getUnLabelNum());
		assertEquals(2, ImageHelperApplication.getInstance().getUnBackupNum());
		List<PhotoInfo> photos = home.getPhotoInfos();
		assertEquals(Arrays.asList("猫"), photos.get(0).getImageTags());
		assertEquals(1, photos.get(1).getImageBackUp());
		assertEquals(1, photos.get(2).getImageLike());
		assertTrue(TestHost.titleToasted(String.format(home.getString(R.string.photo_backup_tip), 2)));
		String labelTip = String.format(home.getString(R.string.photo_label_tip), 3);
		TestHost.waitFor(() -> TestHost.titleToasted(labelTip));
		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_unlabel);
		assertEquals(Arrays.asList("b.jpg", "c.jpg", "d.jpg"), shown(home));
		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_labeled);
		assertEquals(Arrays.asList("a.jpg"), shown(home));

		// the main screen closed within the 4 s before the label reminder: no reminder, no crash
		PausedExecutorService reminder = new PausedExecutorService();
		// Set before the activity is built so that the reminder task queues here instead of
		// running; runAll below then runs it only after the activity has been destroyed.
		ShadowPausedAsyncTask.overrideExecutor(reminder);
		ActivityController<ImageHelperMainActivity> left = Robolectric.buildActivity(ImageHelperMainActivity.class).setup();
		TestHost.waitFor(() -> left.get().getPhotoInfos() != null);
		left.pause().stop().destroy();
		reminder.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photoWithGpsGetsItsOwnPlaceShownInHeaderAndPositionFilterAndStored() throws IOException {
		// The rationals are degrees, minutes and seconds: 39 + 54/60 = 39.90 and 116 + 23/60 =
		// 116.383, shown as 116.38. For r, 31 + 14/60 = 31.233 and 121 + 28/60 = 121.467, shown as
		// 31.23 and 121.47.
		gps(TestHost.photo(dir, "p.jpg", now - 3 * DAY), "39/1,54/1,0/1", "116/1,23/1,0/1", now - 3 * DAY);
		TestHost.photo(dir, "q.jpg", now - 3 * DAY);
		gps(TestHost.photo(dir, "r.jpg", now), "31/1,14/1,0/1", "121/1,28/1,0/1", now);
		TestHost.setUp(dir);
		HomeFragment home = TestHost.openHome();

		List<View> headers = headers(home);
		// Header 0 is r's group, from today. Header 1 is the 3-day group of p and q, and it takes
		// p's place because q has no GPS data.
		assertEquals("北纬31.23 东经121.47", text(headers.get(0), R.id.tv_location));
		assertEquals("北纬39.90 东经116.38", text(headers.get(1), R.id.tv_location));
		assertEquals(View.VISIBLE, headers.get(1).findViewById(R.id.tv_location).getVisibility());
		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_position);
		assertEquals(Arrays.asList("r.jpg", "p.jpg"), shown(home));
		// p.jpg is first by file name, so its record has id "1". Its place must be stored, not
		// only shown.
		assertEquals("北纬39.90 东经116.38", PhotoDatabase.getInstance().getPhotoDataInfo("1").getImagePosition());
	}

	@Test
	public void titleMenuFiltersTheGridAndAnEmptyTimeFilterSaysSo() {
		TestHost.photo(dir, "a.jpg", now - 3 * DAY);
		TestHost.photo(dir, "b.jpg", now - 3 * DAY);
		TestHost.setUp(dir);
		// Only a is liked, so the like filter shows one photo.
		store("1", 1, 0);
		HomeFragment home = TestHost.openHome();

		tap(home, R.id.tv_title_type);
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.lv_top_menu).getVisibility());
		tap(home, R.id.tv_like);
		assertEquals(Arrays.asList("a.jpg"), shown(home));
		assertEquals(home.getString(R.string.like), text(home.getView(), R.id.tv_title_type));
		assertEquals(View.GONE, home.getView().findViewById(R.id.lv_top_menu).getVisibility());
		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_all_picture);
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), shown(home));

		tap(home, R.id.im_search);
		tap(home, R.id.tv_tip_today);
		// Both photos are three days old, so the today filter finds none and a toast says so.
		assertEquals(Collections.emptyList(), shown(home));
		assertEquals(home.getString(R.string.search_null), TestHost.toast());
	}

	@Test
	public void timeFiltersKeepLastDayDayBeforeSevenAndThirtyDays() {
		// Each age sits an hour to either side of a filter's edge. The asserts expect today to
		// keep under 24 h (a), yesterday 24–48 h (b, c, but not d at 49 h), the 7-day filter to
		// keep e at 167 h but not f, and the 30-day filter to keep g at 29 days but not h at 31.
		long[] ages = { 23 * HOUR, 25 * HOUR, 47 * HOUR, 49 * HOUR, 7 * DAY - HOUR, 7 * DAY + HOUR, 29 * DAY, 31 * DAY };
		for (int i = 0; i < ages.length; i++) {
			TestHost.photo(dir, (char) ('a' + i) + ".jpg", now - ages[i]);
		}
		TestHost.setUp(dir);
		HomeFragment home = TestHost.openHome();

		assertEquals(Arrays.asList("a.jpg"), timeFilter(home, R.id.tv_tip_today));
		assertEquals(Arrays.asList("b.jpg", "c.jpg"), timeFilter(home, R.id.tv_tip_yesterday));
		assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg"), timeFilter(home, R.id.tv_tip_7));
		assertEquals(Arrays.asList("a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "f.jpg", "g.jpg"),
				timeFilter(home, R.id.tv_tip_30));
		assertEquals(home.getString(R.string.past_tip_30), text(home.getView(), R.id.tv_title_type));
	}

	@Test
	public void labelGridSearchFindsPhotosWithEveryChosenLabel() throws Exception {
		HomeFragment home = labelledPhotos();

		tap(home, R.id.im_search);
		GridView labels = (GridView) home.getView().findViewById(R.id.grid_labels);
		// Labels load after the search panel opens, so the test waits until the grid has laid out
		// its 4 cells.
		TestHost.waitFor(() -> labels.getChildCount() == 4);
		labels.performItemClick(labels.getChildAt(0), 0, 0);
		labels.performItemClick(labels.getChildAt(1), 1, 1);
		// Tapping the first two label cells appends each label to the search field, separated by a
		// space.
		assertEquals("猫 狗", text(home.getView(), R.id.edit_info).trim());
		tap(home, R.id.im_label_search);
		// Only a carries both 猫 and 狗. b has 猫 alone, so it is left out.
		assertEquals(Arrays.asList("a.jpg"), shown(home));
		assertEquals(View.GONE, home.getView().findViewById(R.id.lv_label_search).getVisibility());
	}

	@Test
	public void typedSearchNeedsEveryWordAndSaysWhenNothingOrNoWordIsGiven() throws Exception {
		HomeFragment home = labelledPhotos();

		assertEquals(Arrays.asList("a.jpg", "b.jpg"), search(home, "猫"));
		// Extra and leading spaces are ignored, and word order does not matter.
		assertEquals(Arrays.asList("a.jpg"), search(home, " 狗  猫 "));
		// No photo has 鱼, so a search needing both words finds nothing.
		assertEquals(Collections.emptyList(), search(home, "猫 鱼"));
		assertEquals(home.getString(R.string.search_null), TestHost.toast());
		search(home, "");
		assertEquals(home.getString(R.string.input_search_info), TestHost.toast());
	}

	@Test
	public void folderFilterShowsLabelGroupsAndTappingOneShowsItsPhotos() throws Exception {
		HomeFragment home = labelledPhotos();

		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_folder);
		GridView folders = (GridView) home.getView().findViewById(R.id.grid_folder);
		// Only labels that photos carry become groups: 猫 for a and b, 狗 for a. 鱼 is in the account
		// but on no photo.
		TestHost.waitFor(() -> folders.getChildCount() == 2);
		List<String> groups = new ArrayList<String>();
		View cat = null;
		for (int i = 0; i < 2; i++) {
			View group = folders.getChildAt(i);
			groups.add(text(group, R.id.tv_folder_name) + text(group, R.id.tv_picture_num));
			cat = text(group, R.id.tv_folder_name).equals("猫") ? group : cat;
		}
		// Sorted so the check does not depend on the order of the group cells.
		Collections.sort(groups);
		assertEquals(Arrays.asList("狗1", "猫2"), groups);
		folders.performItemClick(cat, folders.indexOfChild(cat), 0);
		assertEquals(View.GONE, folders.getVisibility());
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), shown(home));
		// the folder's grid is the one its header edits act on
		rename(home, 0, "宠物");
		assertEquals("宠物", text(headers(home).get(0), R.id.tv_name));
	}

	@Test
	public void renamingDateGroupNamesAndStoresEachOfItsPhotos() {
		TestHost.photo(dir, "a.jpg", now);
		TestHost.photo(dir, "b.jpg", now);
		TestHost.photo(dir, "c.jpg", now - 3 * DAY);
		TestHost.setUp(dir);
		// Ids follow file name order, so a and c are liked.
		store("1", 1, 0);
		store("3", 1, 0);
		HomeFragment home = TestHost.openHome();

		rename(home, 0, "旅行");
		assertEquals("旅行", text(headers(home).get(0), R.id.tv_name));
		assertEquals(home.getString(R.string.default_folder), text(headers(home).get(1), R.id.tv_name));
		// in the like filter [a, c], c's header is the second
		tap(home, R.id.tv_title_type);
		tap(home, R.id.tv_like);
		rename(home, 1, "海边");
		List<String> names = new ArrayList<String>();
		// A new home screen reads the names back from storage, which shows that the rename was
		// saved for each photo of a group, not only on its header.
		for (PhotoInfo photo : TestHost.openHome().getPhotoInfos()) {
			names.add(photo.getImageName());
		}
		assertEquals(Arrays.asList("旅行", "旅行", "海边"), names);
	}

	/** Names the n-th header's group through its edit icon and the editor. */
	private static void rename(HomeFragment home, int n, String name) {
		Activity main = home.getActivity();
		String shown = text(headers(home).get(n), R.id.tv_name);
		tapHeaderEdit(home, n);
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull("a tap on the header's edit icon opens the editor", request);
		assertEquals(InfoEditActivity.class.getName(), request.intent.getComponent().getClassName());
		InfoEditActivity edit = Robolectric.buildActivity(InfoEditActivity.class, request.intent).setup().get();
		TextView info = (TextView) edit.findViewById(R.id.edit_info);
		assertEquals(shown, info.getText().toString());
		info.setText(name);
		TestHost.tap(edit.findViewById(R.id.tv_sure));
		assertTrue(edit.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** a.jpg labelled 猫 and 狗, b.jpg 猫, c.jpg none; logged in with the labels 猫 狗 鱼. */
	private HomeFragment labelledPhotos() throws Exception {
		TestHost.photo(dir, "a.jpg", now - 3 * DAY);
		TestHost.photo(dir, "b.jpg", now - 3 * DAY);
		TestHost.photo(dir, "c.jpg", now - 3 * DAY);
		TestHost.setUp(dir);
		store("1", 0, 0, "猫", "狗");
		store("2", 0, 0, "猫");
		TestHost.login();
		// The user-info preference is JSON holding the session token the server needs.
		String token = new JSONObject(PreferenceUtils.getString("key_user_info")).getString("userToken");
		String reply = TestHost.call("AddUserTagAction?", "token=" + token + "&tags=" + TestHost.encode("猫,狗,鱼"));
		// The server's reply replaces the stored user info, so the app sees the account's new
		// labels 猫, 狗 and 鱼.
		PreferenceUtils.putString("key_user_info", new JSONObject(reply).getJSONObject("data").toString());
		return TestHost.openHome();
	}

	/**
	 * Writes latitude and longitude as EXIF rationals, always as north and east.
	 */
	private static void gps(File photo, String lat, String lng, long time) throws IOException {
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, lat);
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, lng);
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		// Saving the EXIF data rewrites the file, so the modified time used for grouping is set
		// again afterwards.
		photo.setLastModified(time);
	}

	/** What the app keeps of a photo (MediaStore _id, given in file name order), stored before the scan. */
	private static void store(String id, int like, int backUp, String... tags) {
		// A record with only an id and the like, backup and tag fields set. updatePhoto keeps it
		// under that id until the scan merges it with the matching file.
		PhotoInfo photo = new PhotoInfo(id, null, null, 0, null, null, -1);
		photo.setImageLike(like);
		photo.setImageBackUp(backUp);
		photo.setImageTags(Arrays.asList(tags));
		PhotoDatabase.getInstance().updatePhoto(photo);
	}

	/**
	 * Opens the search panel and taps one of its time buttons, then returns what the grid shows.
	 */
	private static List<String> timeFilter(HomeFragment home, int id) {
		tap(home, R.id.im_search);
		tap(home, id);
		return shown(home);
	}

	private static List<String> search(HomeFragment home, String words) {
		tap(home, R.id.im_search);
		((TextView) home.getView().findViewById(R.id.edit_info)).setText(words);
		tap(home, R.id.im_label_search);
		return shown(home);
	}

	/** File names of the photos the grid shows, in order. */
	private static List<String> shown(HomeFragment home) {
		// The wrapper also places header cells among its positions, so the photo items are read
		// from the wrapped adapter in their own order.
		StickyGridHeadersBaseAdapterWrapper adapter = (StickyGridHeadersBaseAdapterWrapper) grid(home).getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			names.add(new File(((PhotoInfo) adapter.getWrappedAdapter().getItem(i)).getImagePath()).getName());
		}
		return names;
	}

	/** The date group headers on screen, top down. */
	private static List<View> headers(HomeFragment home) {
		StickyGridHeadersGridView grid = grid(home);
		// Headers exist only once the grid has laid out children, so this waits for that first.
		TestHost.waitFor(() -> grid.getChildCount() > 0);
		List<View> headers = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// getHeaderAt gives the header of child i, or null for a child that has none, so each
			// group header is added only once.
			if (grid.getHeaderAt(i) != null) {
				headers.add(grid.getHeaderAt(i));
			}
		}
		return headers;
	}

	/** A finger's tap on the edit icon of the n-th header, once the grid has drawn its headers. */
	private static void tapHeaderEdit(HomeFragment home, int n) {
		StickyGridHeadersGridView grid = grid(home);
		View header = headers(home).get(n);
		// Headers are positioned when the grid draws, so it is drawn into an offscreen bitmap
		// before the icon's bounds are read.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		View icon = header.findViewById(R.id.im_info_edit);
		int top = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// The header's top in the grid is the top of the child row it belongs to. The last
			// matching row wins.
			top = grid.getHeaderAt(i) == header ? grid.getChildAt(i).getTop() : top;
		}
		// Icon bounds are relative to the header, so the grid's left padding and the header row's
		// top are added. For example, an icon from 300 to 340 under 8 px of padding gives x = 328.
		float x = grid.getPaddingLeft() + (icon.getLeft() + icon.getRight()) / 2f;
		float y = top + (icon.getTop() + icon.getBottom()) / 2f;
		long time = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart form a single tap.
		grid.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		TestHost.waitFor(() -> true);
	}

	private static StickyGridHeadersGridView grid(HomeFragment home) {
		return (StickyGridHeadersGridView) home.getView().findViewById(R.id.grid_photos);
	}

	private static void tap(HomeFragment home, int id) {
		TestHost.tap(home.getView().findViewById(id));
	}

	/**
	 * The view with this id must be a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}

/*
 * Runs the main screen's batch mode over three photos in two folders of a temporary directory: a1
 * and a2 share one timestamp and b1 is newer. Helpers open the home fragment, tap the path menu
 * and the batch's more menu, read the selected-count label, and find photos in PhotoDatabase or in
 * the fragment's list. Tests select cells or a whole date group, then like, delete, label, make
 * private, copy, move or back up the selection. They check files on disk, media-store rows, stored
 * rows, the server's list and the grid. Activities the home starts for a result are built
 * directly, and their results are handed back through receiveResult.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.ImageDirActivity;
import com.valnenia.imagehelper.activity.ImageShowActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6 and 7: batch operations and the camera on the main screen; the viewer's result in the grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeBatchTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File a;
	private File b;
	private HomeFragment home;
	private View root;

	@Before
	public void setUp() {
		// a and b are folders; the photos go into them before TestHost.setUp is given the root.
		a = new File(tmp.getRoot(), "a");
		b = new File(tmp.getRoot(), "b");
		TestHost.photo(a, "a1.jpg", 1600000000000L);
		TestHost.photo(a, "a2.jpg", 1600000000000L);
		TestHost.photo(b, "b1.jpg", 1600100000000L);
		TestHost.setUp(tmp.getRoot());
	}

	/** The photo cells of the grid on screen. */
	public static List<View> cells(GridView grid) {
		List<View> cells = new ArrayList<View>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only children holding im_grid_item are counted, so header views in the grid are
			// skipped.
			if (grid.getChildAt(i).findViewById(R.id.im_grid_item) != null) {
				cells.add(grid.getChildAt(i).findViewById(R.id.im_grid_item));
			}
		}
		return cells;
	}

	/** The intent as the system hands it over: a copy (Robolectric passes the sender's own list). */
	public static Intent parceled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds the parcel to its start before reading the intent back, and recycle returns the
		// parcel to its pool once the copy exists.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Logs in with the labels 猫 and 狗 on the account; its token. */
	public static String loginWithLabels() throws Exception {
		TestHost.login();
		// Reads the token from the stored user info, adds the labels through AddUserTagAction with
		// the list URL-encoded, and stores the reply's data object as the new user info, so the
		// app sees the labels.
		String token = new JSONObject(PreferenceUtils.getString("key_user_info")).getString("userToken");
		PreferenceUtils.putString("key_user_info", new JSONObject(TestHost.call("AddUserTagAction?",
				"token=" + token + "&tags=" + TestHost.encode("猫,狗"))).getJSONObject("data").toString());
		return token;
	}

	private void open() {
		home = TestHost.openHome();
		root = home.getView();
	}

	private void tap(int id) {
		TestHost.tap(root.findViewById(id));
	}

	private void pathMenu(int id) {
		ViewGroup path = (ViewGroup) root.findViewById(R.id.lv_path_menu);
		// The last child of lv_path_menu is tapped first, and then the view with the given id.
		TestHost.tap(path.getChildAt(path.getChildCount() - 1));
		tap(id);
	}

	private void batchMenu(int id) {
		tap(R.id.im_more);
		tap(id);
	}

	/** Newest first: b1, then a1 and a2. */
	private List<View> cells() {
		return cells((GridView) root.findViewById(R.id.grid_photos));
	}

	private String selected() {
		return ((TextView) root.findViewById(R.id.tv_selected_num)).getText().toString();
	}

	private PhotoInfo stored(String name) {
		// Returns the first stored row whose path ends with the name, or null when the photo was
		// never stored; tests use null to show that a photo was left untouched.
		for (PhotoInfo info : PhotoDatabase.getInstance().getAllPhotoDataInfo()) {
			if (info.getImagePath().endsWith(name)) {
				return info;
			}
		}
		return null;
	}

	private boolean listed(File file) {
		for (PhotoInfo info : home.getPhotoInfos()) {
			if (info.getImagePath().equals(file.getPath())) {
				return true;
			}
		}
		return false;
	}

	/** A finger on the header icon of the a1/a2 group (headers are laid out when drawn). */
	private void tapGroupHeaderIcon() {
		StickyGridHeadersGridView grid = (StickyGridHeadersGridView) root.findViewById(R.id.grid_photos);
		// Drawing onto a bitmap of the grid's size lays out the sticky headers, which getHeaderAt
		// needs.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		int child = 0;
		// Keeps the last child index that has a header, which is the a1/a2 group's because that
		// group comes after b1's.
		for (int i = 0; i < grid.getChildCount(); i++) {
			child = grid.getHeaderAt(i) != null ? i : child;
		}
		View header = grid.getHeaderAt(child);
		View icon = header.findViewById(R.id.im_info_edit);
		// Starts from the icon's centre at the grid's left padding and the header row's top, then
		// adds each ancestor's offset up to the header to reach grid coordinates.
		float x = grid.getPaddingLeft() + icon.getWidth() / 2f;
		float y = grid.getChildAt(child).getTop() + icon.getHeight() / 2f;
		for (View v = icon; v != header; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
		TestHost.waitFor(() -> true);
	}

	@Test
	public void batchSelectsCellAndDateGroupThenSetsThemLiked() {
		open();
		pathMenu(101);
		// Cell 0 is b1; the header icon then adds a1 and a2, so the count goes from 1 to 3.
		TestHost.tap(cells().get(0));
		assertEquals("已选择1张", selected());
		tapGroupHeaderIcon();
		assertEquals("已选择3张", selected());
		batchMenu(R.id.tv_set_like);
		assertTrue(TestHost.toasted(R.string.set_as_liked));
		for (String name : new String[] { "a1.jpg", "a2.jpg", "b1.jpg" }) {
			assertEquals(1, stored(name).getImageLike());
		}
		// after a1 is deleted, its group's select-all takes a2 alone
		pathMenu(101);
		// Cell 1 is a1, which the confirmed delete removes, leaving two cells.
		TestHost.tap(cells().get(1));
		tap(R.id.im_remove);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(() -> cells().size() == 2);
		pathMenu(101);
		pathMenu(101);
		tapGroupHeaderIcon();
		assertEquals("已选择1张", selected());
	}

	@Test
	public void cameraButtonStartsCameraAndReturnRescans() {
		open();
		// The path menu's camera item must start the still-image camera for a result.
		pathMenu(100);
		Activity main = home.getActivity();
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.STILL_IMAGE_CAMERA", camera.getAction());
		File shot = TestHost.photo(a, "shot.jpg", System.currentTimeMillis());
		Utils.updateGallery(main, shot.getPath());
		// The shot is the newest file, and the media store must list all four before RESULT_OK is
		// handed back, so the rescan puts the shot first.
		TestHost.waitFor(() -> Utils.getImageColumnData(main.getContentResolver()).size() == 4);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		TestHost.waitFor(() -> home.getPhotoInfos().size() == 4);
		assertEquals(shot.getPath(), home.getPhotoInfos().get(0).getImagePath());
	}

	@Test
	public void everyBatchActionWithoutSelectionToastsAndDoesNothing() {
		open();
		pathMenu(101);
		// The first two actions are buttons on the screen; the rest sit in the more menu.
		int[] ids = { R.id.im_remove, R.id.im_label, R.id.tv_set_priavte, R.id.tv_set_like, R.id.tv_cloud_backup,
				R.id.tv_copy_to, R.id.tv_move_to };
		int toasts = ShadowToast.shownToastCount();
		for (int i = 0; i < ids.length; i++) {
			if (i < 2) {
				tap(ids[i]);
			} else {
				batchMenu(ids[i]);
			}
			// Each action must add exactly one toast, the please-select tip.
			assertEquals(toasts + i + 1, ShadowToast.shownToastCount());
			assertEquals(home.getString(R.string.please_select_image), TestHost.toast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
		assertTrue(PhotoDatabase.getInstance().getAllPhotoDataInfo().isEmpty());
	}

	@Test
	public void deleteAfterConfirmRemovesFilesMediaRowsAndDatabaseRows() {
		open();
		pathMenu(101);
		for (View cell : cells()) {
			TestHost.tap(cell);
		}
		// Liking every photo first gives each one a stored row, so the delete's effect on stored
		// rows can be counted.
		batchMenu(R.id.tv_set_like);
		pathMenu(101);
		tapGroupHeaderIcon();
		tap(R.id.im_remove);
		// Confirming the dialog deletes the a1/a2 group, leaving only b1 in files, media rows,
		// thumbnail rows, stored rows and the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestHost.waitFor(() -> cells().size() == 1);
		assertFalse(new File(a, "a1.jpg").exists() || new File(a, "a2.jpg").exists());
		List<PhotoInfo> media = Utils.getImageColumnData(home.getActivity().getContentResolver());
		assertTrue(media.size() == 1 && media.get(0).getImagePath().endsWith("b1.jpg"));
		assertEquals(1, Utils.getThumbnailsColumnData(home.getActivity().getContentResolver()).size());
		assertEquals(1, PhotoDatabase.getInstance().getAllPhotoDataInfo().size());
		assertEquals(1, home.getPhotoInfos().size());
	}

	@Test
	public void labelsAndPrivateOfSelectionAreStored() throws Exception {
		loginWithLabels();
		open();
		pathMenu(101);
		TestHost.tap(cells().get(0));
		tap(R.id.im_label);
		GridView labels = (GridView) root.findViewById(R.id.grid_select_labels);
		TestHost.waitFor(() -> labels.getChildCount() == 3);
		// Picks the first label cell, which gives b1 the tag list [猫].
		labels.performItemClick(labels.getChildAt(0), 0, 0);
		tap(R.id.tv_label_finish);
		assertTrue(TestHost.toasted(R.string.label_added));
		assertEquals("[猫]", stored("b1.jpg").getImageTags().toString());
		batchMenu(R.id.tv_set_priavte);
		assertTrue(TestHost.toasted(R.string.private_added));
		assertEquals(1, stored("b1.jpg").getImageStatus());
		// Only b1 was selected, so a1 never gets a stored row.
		assertNull(stored("a1.jpg"));
		// the private photo leaves the grid and the main list
		assertEquals(2, cells().size());
		assertFalse(listed(new File(b, "b1.jpg")));
	}

	/** Copies or moves the cell's photo into the folder chosen on ImageDirActivity; that photo. */
	private File copyOrMove(int menuId, int cell, String folder) {
		// The path is read from the list before selecting, so the caller can check what happened
		// to the original file.
		File photo = new File(home.getPhotoInfos().get(cell).getImagePath());
		pathMenu(101);
		TestHost.tap(cells().get(cell));
		batchMenu(menuId);
		Activity main = home.getActivity();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageDirActivity dir = Robolectric.buildActivity(ImageDirActivity.class, request).setup().get();
		GridView folders = (GridView) dir.findViewById(R.id.grid_folder);
		// Waits for both folder cells, then taps the one whose name matches.
		TestHost.waitFor(() -> folders.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			if (((TextView) folders.getChildAt(i).findViewById(R.id.tv_folder_name)).getText().toString().equals(folder)) {
				TestHost.tap(folders.getChildAt(i));
			}
		}
		dir.onFinishClick(null);
		TestHost.waitFor(dir::isFinishing);
		// The folder screen's result code is passed back with no data, as the home would get it.
		shadowOf(main).receiveResult(request, shadowOf(dir).getResultCode(), null);
		return photo;
	}

	@Test
	public void copyAndMovePutFileInChosenFolderAndRescanShowsIt() {
		open();
		// Cell 1 is a1, copied into b: the copy appears in b and a1 stays in place.
		File copied = copyOrMove(R.id.tv_copy_to, 1, "b");
		TestHost.waitFor(() -> listed(new File(b, copied.getName())));
		assertTrue(copied.exists() && listed(copied));
		// newest first: the copy, b1, a1, a2
		File moved = copyOrMove(R.id.tv_move_to, 1, "a");
		assertEquals("b1.jpg", moved.getName());
		TestHost.waitFor(() -> listed(new File(a, "b1.jpg")));
		assertFalse(listed(moved) || moved.exists());
		assertEquals(4, home.getPhotoInfos().size());
	}

	@Test
	public void backupUploadsSelectedPhotosOneByOneAndMarksThem() throws Exception {
		String token = loginWithLabels();
		open();
		pathMenu(101);
		// The header icon selects a1 and a2, which the server then lists, while b1 stays unstored.
		tapGroupHeaderIcon();
		batchMenu(R.id.tv_cloud_backup);
		TestHost.waitFor(() -> TestHost.toasted(R.string.backuping_finish));
		assertEquals(View.GONE, root.findViewById(R.id.lv_cloud_anim).getVisibility());
		JSONArray photos = new JSONObject(TestHost.call("RecoverImageAction?", "token=" + token)).getJSONArray("data");
		assertEquals(2, photos.length());
		String urls = photos.getJSONObject(0).getString("imageLocalUrl") + photos.getJSONObject(1).getString("imageLocalUrl");
		assertTrue(urls.contains(new File(a, "a1.jpg").getPath()) && urls.contains(new File(a, "a2.jpg").getPath()));
		assertEquals(1, stored("a1.jpg").getImageBackUp());
		assertEquals(1, stored("a2.jpg").getImageBackUp());
		assertNull(stored("b1.jpg"));

		// a refused upload (the login has expired) is not stored as backed up
		PreferenceUtils.putString("key_user_info", "{\"userToken\":\"unknown\"}");
		pathMenu(101);
		TestHost.tap(cells().get(0));
		batchMenu(R.id.tv_cloud_backup);
		TestHost.waitFor(() -> root.findViewById(R.id.lv_cloud_anim).getVisibility() == View.GONE);
		assertTrue(TestHost.toasted(R.string.backuping_finish));
		assertNull(stored("b1.jpg"));
	}

	private void viewerTogglesPrivate() {
		// Opens the viewer on cell 0 with a parceled copy of the request, taps the private
		// toggle's parent, leaves with back, and hands back a parceled copy of the result.
		TestHost.tap(cells().get(0));
		Activity main = home.getActivity();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, parceled(request)).setup().get();
		TestHost.tap((View) viewer.findViewById(R.id.im_add_secret).getParent());
		viewer.onBackPressed();
		shadowOf(main).receiveResult(request, shadowOf(viewer).getResultCode(), parceled(shadowOf(viewer).getResultIntent()));
	}

	@Test
	public void photoMadePrivateInViewerMovesToPrivateListAndBack() {
		open();
		viewerTogglesPrivate();
		// b1 leaves the main grid and list once it is made private.
		TestHost.waitFor(() -> cells().size() == 2);
		assertFalse(listed(new File(b, "b1.jpg")));
		// A gesture lock is stored before the private album is opened; the activity the home
		// starts is answered with RESULT_OK, after which the private grid shows b1.
		PreferenceUtils.putString("key_gesture_lock", "0123");
		tap(R.id.tv_title_type);
		tap(R.id.tv_priavte_album);
		Activity main = home.getActivity();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		TestHost.waitFor(() -> cells().size() == 1);
		viewerTogglesPrivate();
		// Toggling again empties the private grid and returns b1 to the main list of three.
		TestHost.waitFor(() -> cells().isEmpty());
		assertTrue(listed(new File(b, "b1.jpg")));
		assertEquals(3, home.getPhotoInfos().size());
	}
}

/*
 * Robolectric tests of adding labels. Each test writes one photo, resets app state and logs in a
 * fresh account. It then drives AddLabelActivity directly or through a caller (home search, photo
 * viewer). The checks cover the counter text, toasts, the server's userTags and the caller grid
 * reloading. choose, addedCell and sure are the helpers that work the screen.
 */
package com.valnenia.imagehelper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 14: choosing or typing labels, sent to the server; the callers reload the user's labels. */
@RunWith(RobolectricTestRunner.class)
public class AddLabelActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The photo is written before setUp installs its folder.
		TestHost.photo(folder.getRoot(), "a.jpg", 1600000000000L);
		TestHost.setUp(folder.getRoot());
	}

	/**
	 * Passes a null view and uses the position as the id too.
	 */
	static void choose(AddLabelActivity add, int position) {
		((GridView) add.findViewById(R.id.grid_all_labels)).performItemClick(null, position, position);
	}

	static View addedCell(AddLabelActivity add, int position) {
		GridView grid = (GridView) add.findViewById(R.id.grid_added_labels);
		// Waits until the grid has a child for every adapter item, so getChildAt(position) is
		// valid.
		TestHost.waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
		return grid.getChildAt(position);
	}

	static void sure(AddLabelActivity add) {
		ArrayList<View> views = new ArrayList<View>();
		// Taps the first view showing the "sure" text; get(0) throws if there is none.
		add.getWindow().getDecorView().findViewsWithText(views, add.getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
		TestHost.tap(views.get(0));
	}

	@Test
	public void chosenAndTypedLabelsReachServerAndHomeSearchGridReloads() throws Exception {
		TestHost.login();
		HomeFragment home = TestHost.openHome();
		TestHost.tap(home.getView().findViewById(R.id.im_search));
		GridView labels = (GridView) home.getView().findViewById(R.id.grid_labels);
		// A new account's search grid starts with one cell.
		assertEquals(1, labels.getAdapter().getCount());
		labels.performItemClick(null, 0, 0);
		PersonalInfoEditActivityTest.answer(home.getActivity(), AddLabelActivity.class, add -> {
			choose(add, 0);
			choose(add, 6);
			// Two chosen labels show (2/8); the typed one makes (3/8).
			assertEquals("(2/8)", ((TextView) add.findViewById(R.id.tv_label_num)).getText().toString());
			// Cell 2, right after the two chosen labels, holds the input field.
			View input = addedCell(add, 2);
			((TextView) input.findViewById(R.id.edit_label)).setText("长城");
			TestHost.tap(input.findViewById(R.id.im_submit));
			assertEquals("(3/8)", ((TextView) add.findViewById(R.id.tv_label_num)).getText().toString());
			sure(add);
		});
		assertTrue(TestHost.toasted(R.string.label_added_success_tip));
		// Server order follows the adding order: choice 0, choice 6, then the typed label.
		assertEquals("[\"家人\",\"旅行\",\"长城\"]",
				PersonalInfoEditActivityTest.serverUser().getJSONArray("userTags").toString());
		// 4 is the starting cell plus the three new labels.
		TestHost.waitFor(() -> labels.getAdapter().getCount() == 4);
		assertTrue(PreferenceUtils.getString("key_user_info").contains("长城"));
	}

	@Test
	public void atMostEightLabelsAndNothingChosenSendsNothing() {
		TestHost.login();
		AddLabelActivity add = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
		// With nothing chosen, sure only shows a tip and the screen stays open.
		sure(add);
		assertTrue(TestHost.toasted(R.string.add_label_tip));
		assertFalse(add.isFinishing());
		// Nine choices against a cap of eight; the extra ninth and the repeat of 0 are expected to
		// raise the limit tip.
		for (int i = 0; i < 9; i++) {
			choose(add, i);
		}
		choose(add, 0);
		assertTrue(TestHost.toasted(R.string.label_most_tip));
		TextView num = (TextView) add.findViewById(R.id.tv_label_num);
		assertEquals("(8/8)", num.getText().toString());
		// At eight there is no input cell; after one delete, seven labels free cell 7 for input
		// again.
		assertNull("no input cell at eight", addedCell(add, 7).findViewById(R.id.edit_label));
		TestHost.tap(addedCell(add, 0).findViewById(R.id.im_delete));
		assertEquals("(7/8)", num.getText().toString());
		// Deleting cell 0 shifts the next label into it.
		assertEquals("朋友", ((TextView) addedCell(add, 0).findViewById(R.id.tv_label)).getText().toString());
		assertTrue(addedCell(add, 7).findViewById(R.id.edit_label) != null);
	}

	@Test
	public void viewerReloadsUserLabelsAfterAdding() {
		TestHost.login();
		HomeFragment home = TestHost.openHome();
		GridView photos = (GridView) home.getView().findViewById(R.id.grid_photos);
		TestHost.waitFor(() -> photos.findViewById(R.id.im_grid_item) != null);
		TestHost.tap(photos.findViewById(R.id.im_grid_item));
		ImageShowActivity viewer = TestHost.next(home.getActivity(), ImageShowActivity.class);
		// The tap goes to the icon's parent view.
		TestHost.tap((View) viewer.findViewById(R.id.im_add_label).getParent());
		GridView labels = (GridView) viewer.findViewById(R.id.grid_labels);
		assertEquals(1, labels.getAdapter().getCount());
		labels.performItemClick(null, 0, 0);
		PersonalInfoEditActivityTest.answer(viewer, AddLabelActivity.class, add -> {
			choose(add, 3);
			sure(add);
		});
		// 2 is the starting cell plus the one chosen label.
		TestHost.waitFor(() -> labels.getAdapter().getCount() == 2);
	}
}

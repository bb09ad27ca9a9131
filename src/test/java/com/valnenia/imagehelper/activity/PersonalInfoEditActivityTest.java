/*
 * Edits the profile from the personal center against the server. Each field is changed in its own
 * InfoEditActivity started for a result. Saving must reach the server, and the center must then
 * reload it. A second test removes and adds labels and sets an avatar from a camera shot through a
 * crop step. The answer helper builds each started screen from the captured intent, lets a lambda
 * act in it, waits for it to finish and delivers its result back. Nested screens are therefore
 * answered in the order they were started.
 */
package com.valnenia.imagehelper.activity;

import static com.valnenia.imagehelper.fragment.PersonalCenterFragmentTest.labels;
import static com.valnenia.imagehelper.fragment.PersonalCenterFragmentTest.modify;
import static com.valnenia.imagehelper.fragment.PersonalCenterFragmentTest.openCenter;
import static com.valnenia.imagehelper.fragment.PersonalCenterFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.fragment.PersonalCenterFragment;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.Utils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URL;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

/** Job 13: editing the profile from the personal center. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoEditActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// One seeded photo is written into the folder before TestHost is set up with it.
		TestHost.photo(folder.getRoot(), "a.jpg", 1600000000000L);
		TestHost.setUp(folder.getRoot());
		// a phone's storage is mounted; Robolectric's starts "removed"
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Opens the screen that from started for a result, lets act work in it and returns its result. */
	static <T extends Activity> void answer(Activity from, Class<T> type, Consumer<T> act) {
		// The caller must already have triggered the start. Each call takes the next
		// started-for-result intent and fails unless it targets type.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), request.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, request).setup().get();
		act.accept(screen);
		// Waits for the screen to finish, since it may close only after background work.
		TestHost.waitFor(screen::isFinishing);
		// The screen's result code and intent are handed back to from as its answer to request.
		shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/**
	 * Fills the edit field and confirms with tv_sure.
	 */
	static void type(InfoEditActivity info, String text) {
		((TextView) info.findViewById(R.id.edit_info)).setText(text);
		TestHost.tap(info.findViewById(R.id.tv_sure));
	}

	static JSONObject serverUser() throws Exception {
		// Reads the user's data object from GetUserAction using the stored token. This gives the
		// server's record, apart from what the app shows.
		return new JSONObject(TestHost.call("GetUserAction?", "token=" + Utils.getUserToken())).getJSONObject("data");
	}

	@Test
	public void savedProfileReachesServerAndCenterReloadsIt() throws Exception {
		TestHost.login();
		// The server starts with sex female and birthday 1988-02-03 before the center loads.
		modify("userSex=female&userBirthday=1988-02-03");
		PersonalCenterFragment center = openCenter();
		TestHost.tap(center.getView().findViewById(R.id.im_option));
		answer(center.getActivity(), PersonalInfoEditActivity.class, edit -> {
			TestHost.tap(edit.findViewById(R.id.lv_account));
			answer(edit, InfoEditActivity.class, info -> {
				// The delete icon clears the field. Confirming empty gives edit_not_null and keeps
				// the screen open.
				TestHost.tap(info.findViewById(R.id.im_delete));
				TestHost.tap(info.findViewById(R.id.tv_sure));
				assertTrue(TestHost.toasted(R.string.edit_not_null));
				assertFalse(info.isFinishing());
				type(info, "小红");
			});
			TestHost.tap(edit.findViewById(R.id.lv_sex));
			answer(edit, InfoEditActivity.class, info -> {
				Spinner sex = (Spinner) info.findViewById(R.id.sp_sex);
				// The spinner's first item and its starting position 1 follow from the server's
				// female value.
				assertEquals("男 女 1", sex.getAdapter().getItem(0) + " " + sex.getSelectedItem() + " "
						+ sex.getSelectedItemPosition());
				// Choosing position 0 is sent as male, as the server check below expects.
				sex.setSelection(0);
				TestHost.tap(info.findViewById(R.id.tv_sure));
			});
			TestHost.tap(edit.findViewById(R.id.lv_birthday));
			answer(edit, InfoEditActivity.class, info -> {
				TestHost.tap(info.findViewById(R.id.edit_info));
				DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
				DatePicker picker = dialog.getDatePicker();
				// the picker's month counts from 0
				assertEquals("1988-1-3", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
				// Month 4 counts from 0, so this is the sixth of May, saved as 1990-05-06.
				dialog.updateDate(1990, 4, 6);
				TestHost.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
				TestHost.tap(info.findViewById(R.id.tv_sure));
			});
			TestHost.tap(edit.findViewById(R.id.lv_sign));
			answer(edit, InfoEditActivity.class, info -> type(info, "你好"));
			// Saving sends all four changes together; the server and the center are checked after
			// the edit screen has returned.
			TestHost.tap(edit.findViewById(R.id.tv_save));
		});
		assertTrue(TestHost.toasted(R.string.info_modify_success));
		JSONObject user = serverUser();
		assertEquals("小红 male 1990-05-06 你好", user.getString("userName") + " " + user.getString("userSex") + " "
				+ user.getString("userBirthday") + " " + user.getString("userSignature"));
		// The center reloads in the background, so the account name is polled before the other
		// fields are read.
		TestHost.waitFor(() -> text(center, R.id.tv_account).equals("小红"));
		assertEquals("男 1990-05-06 你好", text(center, R.id.tv_sex) + " " + text(center, R.id.tv_birthday) + " "
				+ text(center, R.id.tv_sign));
	}

	@Test
	public void labelRemovedOrAddedAndCameraAvatarReachServer() throws Exception {
		TestHost.login();
		// Three tags are stored on the server as an encoded comma-separated list.
		modify("userTags=" + TestHost.encode("家人,旅行,美食"));
		// The edit screen is built directly from the server's user data, parsed with Gson into
		// UserInfo and passed as user_info.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoEditActivity.class)
				.putExtra("user_info", GsonUtils.getObjectFromJson(serverUser().toString(), UserInfo.class));
		PersonalInfoEditActivity edit = Robolectric.buildActivity(PersonalInfoEditActivity.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) edit.findViewById(R.id.lv_labels);
		// Colors go by position, not by label. After the first label is removed, the remaining two
		// take the first two colors.
		assertEquals("家人#E53935 旅行#8E24AA 美食#3949AB", labels(layout));
		TestHost.tap(layout.getChildAt(0).findViewById(R.id.im_delete));
		TestHost.waitFor(() -> labels(layout).equals("旅行#E53935 美食#8E24AA"));
		// The removal reaches the server at once, with no save tap.
		assertEquals("[\"旅行\",\"美食\"]", serverUser().getJSONArray("userTags").toString());

		TestHost.tap(edit.findViewById(R.id.tv_add_label));
		answer(edit, AddLabelActivity.class, add -> {
			AddLabelActivityTest.choose(add, 4);
			AddLabelActivityTest.sure(add);
		});
		// The added label goes to the end and takes the third color.
		TestHost.waitFor(() -> labels(layout).endsWith("宠物#3949AB"));

		// the camera writes its photo to the output it was given, then the crop answers the avatar
		TestHost.tap(edit.findViewById(R.id.im_avatar));
		// The dialog's first item starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes avatar_tmp.jpg in the temp directory itself, as the camera would to its
		// output.
		File shot = TestHost.photo(new File(Utils.getTempDir()), "avatar_tmp.jpg", System.currentTimeMillis());
		// without a crop app the user is told; with one the crop gets the photo
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(TestHost.toasted(R.string.image_app_not_found));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		// With checking off, the same camera result starts the crop on the shot file's URI.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Uri.fromFile(shot), crop.getData());
		Bitmap avatar = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		// The crop answers with an 80 by 80 bitmap in the data extra.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
		TestHost.waitFor(edit::isFinishing);
		assertTrue(TestHost.toasted(R.string.avatar_modify_success));
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// Downloading the server's head image and reading its width as 80 shows that the cropped
		// bitmap was uploaded.
		assertEquals(80, ImageIO.read(new URL(serverUser().getString("userHeadimage"))).getWidth());
	}
}

/*
 * Robolectric tests for the personal center: a logged-in user's profile is changed on the server
 * through TestHost.call, then the center is opened from the main screen's menu, and its text
 * views, label chips and counts are read back. The public static helpers openCenter, text and
 * labels carry the view lookups. openCenter must come after login and any profile change, because
 * it waits for the account name to appear. The first test also follows the invite code through its
 * share dialog to each channel; the second checks how charm, level, worth and label colours come
 * out.
 */
package com.valnenia.imagehelper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.model.PhotoInfo;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 12: the personal center, reached by the menu row, shows the server's profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// The two photo files written here are the "2 photos" the profile test expects.
		TestHost.photo(folder.getRoot(), "a.jpg", 1600000000000L);
		TestHost.photo(folder.getRoot(), "b.jpg", 1600100000000L);
		TestHost.setUp(folder.getRoot());
	}

	/** The main screen, then the menu's personal center row, once the profile has come back. */
	public static PersonalCenterFragment openCenter() {
		// The menu is the fragment in menu_frame of the home activity that openHome brings up.
		MenuFragment menu = (MenuFragment) TestHost.openHome().getActivity().getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame);
		TestHost.tap(menu.getView().findViewById(R.id.lv_personal_center));
		// The center is read from the menu's private field personalCenterFragment rather than
		// found by id, so renaming that field breaks this helper.
		PersonalCenterFragment center = ReflectionHelpers.getField(menu, "personalCenterFragment");
		// The profile arrives asynchronously, so this polls until the view exists and the account
		// name is non-empty; after that, callers read fields without waiting.
		TestHost.waitFor(() -> center.getView() != null && text(center, R.id.tv_account).length() > 0);
		return center;
	}

	public static String text(PersonalCenterFragment center, int id) {
		// The id must name a TextView in the center's view, or the cast throws.
		return ((TextView) center.getView().findViewById(id)).getText().toString();
	}

	/** Each label shown in the layout lv_labels of root: its text and background colour. */
	public static String labels(View root) {
		ViewGroup layout = (ViewGroup) root.findViewById(R.id.lv_labels);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < layout.getChildCount(); i++) {
			TextView label = (TextView) layout.getChildAt(i).findViewById(R.id.tv_label);
			// Each chip's background must be a ColorDrawable, or this cast throws.
			int colour = ((ColorDrawable) label.getBackground()).getColor();
			// Masking with 0xFFFFFF drops the alpha byte, so each entry is the text, then '#' and
			// six hex digits and a space, e.g. 家人#E53935.
			sb.append(label.getText()).append(String.format("#%06X ", colour & 0xFFFFFF));
		}
		// trim removes the last space; a layout with no chips gives "".
		return sb.toString().trim();
	}

	public static void modify(String form) throws Exception {
		// Needs a prior login for the token; non-ASCII values must already be URL-encoded by the
		// caller, as the tests do with TestHost.encode.
		TestHost.call("ModifyUserAction?", "token=" + Utils.getUserToken() + "&" + form);
	}

	@Test
	public void centerShowsServerProfileAndInviteCodeSharesToEachChannel() throws Exception {
		TestHost.login();
		modify("userName=" + TestHost.encode("小明") + "&userSex=female&userBirthday=1990-05-06&userSignature="
				+ TestHost.encode("你好") + "&userTags=" + TestHost.encode("家人,旅行"));
		PersonalCenterFragment center = openCenter();
		// The form value female shows as 女, so the row compares display text, not what was sent.
		assertEquals("小明 女 1990-05-06 你好", text(center, R.id.tv_account) + " " + text(center, R.id.tv_sex) + " "
				+ text(center, R.id.tv_birthday) + " " + text(center, R.id.tv_sign));
		assertEquals("家人#E53935 旅行#8E24AA", labels(center.getView()));
		// Two labels from the two tags 家人 and 旅行; two photos from the files of setUp.
		assertEquals("2 labels, 2 photos", text(center, R.id.tv_label_num) + " labels, "
				+ text(center, R.id.tv_picture_num) + " photos");
		// The fetched profile is also cached in preferences under key_user_info.
		assertTrue(PreferenceUtils.getString("key_user_info").contains("小明"));

		// The expected code is fetched from the server directly, so the check needs no fixed
		// value.
		String code = new JSONObject(TestHost.call("GetInviteCodeAction?&token=" + Utils.getUserToken(), null))
				.getJSONObject("data").getString("inviteCode");
		Activity main = center.getActivity();
		TestHost.tap(center.getView().findViewById(R.id.tv_invite_code));
		TestHost.waitFor(() -> main.findViewById(R.id.tv_invite_friend_content) != null);
		TextView content = (TextView) main.findViewById(R.id.tv_invite_friend_content);
		assertTrue(content.getText().toString().endsWith(code));
		TestHost.tap(main.findViewById(R.id.im_weibo));
		// Choosing a channel dismisses the dialog, so its content is no longer shown.
		assertTrue("dismissed", !content.isShown());
		// Robolectric records started activities instead of running them; each channel is
		// recognised by the response error-code extra on its intent.
		assertTrue(shadowOf(main).getNextStartedActivity().hasExtra("_weibo_resp_errcode"));
		TestHost.tap(main.findViewById(R.id.im_weixin));
		assertTrue(shadowOf(main).getNextStartedActivity().hasExtra("_wxapi_baseresp_errcode"));
		TestHost.tap(main.findViewById(R.id.im_qq));
		// The QQ row reports with a toast instead of a started activity.
		assertEquals("分享成功", TestHost.toast());
	}

	@Test
	public void charmLevelWorthAndLabelColoursFollowTheirRules() throws Exception {
		TestHost.login();
		modify("userSex=male&userTags=a,b,c,d,e,f,g,h,i");
		// login_cycle is in milliseconds: 3 × 86400000 + 5000 is three days and five seconds,
		// which must show level 3.
		PreferenceUtils.putLong("login_cycle", 3 * 86400000L + 5000);
		// the scan counts the labels of the photos stored
		PhotoDatabase.getInstance().insertPhoto(new PhotoInfo("1", null, null, null, null, null, null, null, "0",
				null, 0, "x###y###z", null, null, 0, 0));
		// Expected: charm 3 from x###y###z split on ###, level 3 from the login cycle, worth 11 as
		// the nine tags a to i plus the 2 photo files.
		PersonalCenterFragment center = openCenter();
		// charm: labels on photos; level: days logged in; worth: user labels plus photos
		assertEquals("魅力 3 等级 3 身价 11", text(center, R.id.tv_charm) + " " + text(center, R.id.tv_level) + " "
				+ text(center, R.id.tv_worth));
		// userSex=male shows as 男.
		assertEquals("男", text(center, R.id.tv_sex));
		// colours repeat after eight
		assertTrue(labels(center.getView()).endsWith("h#6D4C41 i#E53935"));
	}
}

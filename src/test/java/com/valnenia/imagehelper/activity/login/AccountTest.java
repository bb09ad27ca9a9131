/*
 * Drives the login, register, forgotten-password and third-party sign-in screens under Robolectric
 * against the server replacement that TestHost reaches, typing into fields and tapping views as a
 * user would. Helpers create fresh phone numbers, register them straight through server calls, and
 * read verification codes from the server's reply. Each test then waits for a screen to finish or
 * for a toast to appear. Tests that log in check the stored token, and refusal and empty-field
 * tests check that nothing is saved under the user-info key.
 */
package com.valnenia.imagehelper.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.activity.gesture.AuthActivity;
import com.valnenia.imagehelper.activity.gesture.LockSetupActivity;
import com.valnenia.imagehelper.common.http.ImageHelperHttpClient;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;


/** Job 11: register, log in, forgotten password and third-party sign-in (also from the menu). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		// Runs before every test, so each test starts from whatever TestHost.setUp prepares.
		TestHost.setUp();
	}

	private static String newPhone() {
		// The remainder runs from 0 to 99999999, so the number is 136 followed by up to eight
		// digits, for example nanoTime 123456789012 gives remainder 56789012 and phone
		// 13656789012; successive calls give different numbers, which lets tests register a new
		// account each time.
		return "136" + System.nanoTime() % 100000000;
	}

	/** The SMS the server replacement sends: a new code for the number, as its reply carries it. */
	private static String sms(String phone) throws Exception {
		// Calls GetVerifyCodeAction with no body and takes data.verifyCode from the JSON reply; a
		// reply without that object or key throws a JSONException, which fails the test.
		return new JSONObject(TestHost.call("GetVerifyCodeAction?&cellNum=" + phone, null)).getJSONObject("data")
				.getString("verifyCode");
	}

	private static String registered(String password) throws Exception {
		// Registers through the server directly, skipping the register screen. The password is
		// sent as its Utils.getMD5Code digest, and sms(phone) runs while the body string is built,
		// so the code is requested before RegisterAction is sent.
		String phone = newPhone();
		TestHost.call("RegisterAction?", "cellNum=" + phone + "&password=" + Utils.getMD5Code(password)
				+ "&verifyCode=" + sms(phone));
		return phone;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void logIn(LoginActivity login, String phone, String password) {
		// Only fills and taps; it does not wait, so callers wait for the screen to finish or for a
		// toast.
		type(login, R.id.edit_phone, phone);
		type(login, R.id.edit_psd, password);
		TestHost.tap(login.findViewById(R.id.btn_login));
	}

	/** Taps, checks the tip it toasts at once, then fills in the field (if any) it asked for. */
	private static void tip(View button, int tip, int field, String text) {
		// The toast is compared right after the tap, so the tip must appear without any server
		// round trip.
		TestHost.tap(button);
		// A field of 0 leaves the screen as it is. Otherwise the field is looked up from the
		// button's root view, so the helper works on any screen, and filling it lets the next tap
		// pass this check and reach the next one.
		assertEquals(button.getContext().getString(tip), TestHost.toast());
		if (field != 0) {
			((EditText) button.getRootView().findViewById(field)).setText(text);
		}
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// Walks the whole sign-up path on screen, then logs in on the same login screen that
		// opened the register screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestHost.tap(login.findViewById(R.id.tv_register));
		RegisterActivity register = TestHost.next(login, RegisterActivity.class);
		String phone = newPhone();
		type(register, R.id.edit_phone, phone);
		TestHost.tap(register.findViewById(R.id.tv_get_code));
		// Waits until the get-code button is disabled before the server is asked for the code that
		// the typed field needs.
		TestHost.waitFor(() -> !register.findViewById(R.id.tv_get_code).isEnabled());
		type(register, R.id.edit_code, sms(phone));
		type(register, R.id.edit_psd, "secret");
		type(register, R.id.edit_repsd, "secret");
		// The register button is found by its text, not by an id.
		TestHost.tap(TestHost.byText(register, R.string.register));
		TestHost.waitFor(register::isFinishing);
		assertTrue(TestHost.toasted(R.string.register_seccess));

		// the password goes in the request body, never into a URL that logs keep
		ArrayList<String> urls = new ArrayList<String>();
		// Swaps the static client field, by reflection, for a subclass that records the full URL
		// and query string of every GET. Only get is overridden, so requests sent another way are
		// not recorded; an empty list means the login put nothing in a GET URL.
		ReflectionHelpers.setStaticField(ImageHelperHttpClient.class, "client", new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				urls.add(getUrlWithQueryString(true, url, params));
				return super.get(url, params, handler);
			}
		});
		logIn(login, phone, "secret");
		TestHost.waitFor(login::isFinishing);
		// The plain client is put back before the asserts, so a failed assert does not leave the
		// recording client in place; the list's text is the failure message.
		ReflectionHelpers.setStaticField(ImageHelperHttpClient.class, "client", new AsyncHttpClient());
		assertTrue(urls.toString(), urls.isEmpty());
		assertNotNull(Utils.getUserToken());
		assertEquals(phone, PreferenceUtils.getString("key_user_phone"));
		// Passes only if finishing the login started the main screen.
		TestHost.next(login, ImageHelperMainActivity.class);
	}

	@Test
	public void emptyOrMismatchedFieldsToastTheirTips() {
		// Each screen's checks are walked in order: every tip names the field that the next tap
		// needs filled, for example on the register screen an empty form gives the phone tip, then
		// the password tip, the repeat tip, the mismatch tip for a versus b, and finally the code
		// tip once the repeat matches.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		View next = login.findViewById(R.id.btn_login);
		tip(next, R.string.phone_null_tip, R.id.edit_phone, "13600000000");
		tip(next, R.string.psd_null_tip, 0, null);

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		next = TestHost.byText(register, R.string.register);
		tip(register.findViewById(R.id.tv_get_code), R.string.phone_null_tip, 0, null);
		tip(next, R.string.phone_null_tip, R.id.edit_phone, "13600000000");
		tip(next, R.string.psd_null_tip, R.id.edit_psd, "a");
		tip(next, R.string.repsd_null_tip, R.id.edit_repsd, "b");
		tip(next, R.string.psd_consistent_tip, R.id.edit_repsd, "a");
		tip(next, R.string.code_null_tip, 0, null);

		GetCodeActivity code = Robolectric.buildActivity(GetCodeActivity.class).setup().get();
		next = TestHost.byText(code, R.string.next);
		tip(code.findViewById(R.id.tv_get_code), R.string.phone_null_tip, 0, null);
		tip(next, R.string.phone_null_tip, R.id.edit_phone, "13600000000");
		tip(next, R.string.code_null_tip, R.id.edit_code, "123456");
		// A code is typed but none was requested, so the screen refuses it at once with the
		// input-error tip.
		tip(next, R.string.code_input_error, 0, null);

		ModifyPsdActivity modify = Robolectric.buildActivity(ModifyPsdActivity.class).setup().get();
		next = TestHost.byText(modify, R.string.finish);
		tip(next, R.string.psd_null_tip, R.id.edit_psd, "a");
		tip(next, R.string.repsd_null_tip, R.id.edit_repsd, "b");
		tip(next, R.string.psd_consistent_tip, 0, null);

		AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
		next = TestHost.byText(auth, R.string.next);
		tip(next, R.string.phone_null_tip, R.id.edit_phone, "13600000000");
		tip(next, R.string.psd_null_tip, 0, null);

		// None of these taps may leave a screen or save a user.
		assertNull(shadowOf(code).getNextStartedActivity());
		assertNull(PreferenceUtils.getString("key_user_info"));
	}

	@Test
	public void serverRefusalsAreToastedAndNothingIsStored() throws Exception {
		// The number is registered first, so registering it again from the screen must be refused
		// by the server.
		String phone = registered("secret");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.edit_phone, phone);
		type(register, R.id.edit_psd, "other");
		type(register, R.id.edit_repsd, "other");
		type(register, R.id.edit_code, "000000");
		TestHost.tap(TestHost.byText(register, R.string.register));
		// The refusal text comes from the server, so the test waits for it rather than reading the
		// toast at once.
		TestHost.waitFor(() -> "该手机号已注册".equals(TestHost.toast()));
		String fresh = newPhone();
		// Asks the server for a code for the fresh number but discards it, so the screen still
		// sends 000000 and the server answers with a code refusal.
		sms(fresh);
		type(register, R.id.edit_phone, fresh);
		TestHost.tap(TestHost.byText(register, R.string.register));
		TestHost.waitFor(() -> "验证码错误".equals(TestHost.toast()));
		assertFalse(register.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A registered number with the wrong password: the login screen stays open and no user
		// info is stored.
		logIn(login, phone, "wrong");
		TestHost.waitFor(() -> "密码错误".equals(TestHost.toast()));
		assertFalse(login.isFinishing());
		assertNull(PreferenceUtils.getString("key_user_info"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeThenLogsIn() throws Exception {
		String phone = registered("old");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestHost.tap(login.findViewById(R.id.tv_forget_psd));
		// Tapping the forgotten-password link must start GetCodeActivity.
		GetCodeActivity code = TestHost.next(login, GetCodeActivity.class);
		type(code, R.id.edit_phone, phone);
		TestHost.tap(code.findViewById(R.id.tv_get_code));
		// Waits for the get-code button to be disabled before its code is read from the screen.
		TestHost.waitFor(() -> !code.findViewById(R.id.tv_get_code).isEnabled());
		// the code the phone got (the server's reply carries it)
		type(code, R.id.edit_code, ReflectionHelpers.<String>getField(code, "verifyCode"));
		TestHost.tap(TestHost.byText(code, R.string.next));
		// Next finishes the code screen at once, without waiting on the server, and starts the
		// password screen.
		assertTrue(code.isFinishing());
		ModifyPsdActivity modify = TestHost.next(code, ModifyPsdActivity.class);
		type(modify, R.id.edit_psd, "new");
		type(modify, R.id.edit_repsd, "new");
		TestHost.tap(TestHost.byText(modify, R.string.finish));
		TestHost.waitFor(modify::isFinishing);
		assertTrue(TestHost.toasted(R.string.modify_psd_success));

		// The login screen from the start of the test is still open, since it only started the
		// code screen; the old password is now refused and the new one accepted.
		logIn(login, phone, "old");
		TestHost.waitFor(() -> "密码错误".equals(TestHost.toast()));
		logIn(login, phone, "new");
		TestHost.waitFor(login::isFinishing);
		assertNotNull(Utils.getUserToken());
	}

	@Test
	public void thirdPartySignInLogsInThroughTheServer() throws Exception {
		// Each round starts from the main screen so that the sign-in is reached through a menu
		// item.
		ImageHelperMainActivity main = (ImageHelperMainActivity) TestHost.openHome().getActivity();
		String last = null;
		for (int choice : new int[] { 3, 0, 1 }) { // QQ, Weibo, Renren in the row of sign-ins
			// Overwrites the stored user info and phone before each round, so every round starts
			// alike and the later null check shows the sign-in removed the phone.
			PreferenceUtils.putString("key_user_info", "");
			PreferenceUtils.putString("key_user_phone", "13600000000");
			TestHost.tap(main.findViewById(R.id.lv_cloud_asyn)); // a menu item that needs a login
			LoginActivity login = TestHost.next(main, LoginActivity.class);
			// The tip switches the login screen to its sign-in row, and the normal login button is
			// hidden.
			TestHost.tap(login.findViewById(R.id.tv_login_tip));
			assertEquals(View.GONE, login.findViewById(R.id.btn_login).getVisibility());
			// The row of sign-in icons is the first child of lv_third_party_info, and choice picks
			// an icon inside it.
			TestHost.tap(((ViewGroup) ((ViewGroup) login.findViewById(R.id.lv_third_party_info)).getChildAt(0)).getChildAt(choice));
			TestHost.waitFor(login::isFinishing);
			assertNotNull(Utils.getUserToken());
			// Each round must yield a new token; in the first round last is null and equals(null)
			// is false.
			assertFalse(Utils.getUserToken().equals(last));
			last = Utils.getUserToken();
			assertNull(PreferenceUtils.getString("key_user_phone"));
			assertNull("back to the main screen", shadowOf(login).getNextStartedActivity());
		}

		// a QQ session that is still valid (an earlier sign-in whose server login failed) signs in again
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Sets mAccessToken on the screen's mQQAuth object by reflection before QQ, the fourth
		// icon, is tapped.
		ReflectionHelpers.setField(ReflectionHelpers.getField(login, "mQQAuth"), "mAccessToken", "still valid");
		TestHost.tap(login.findViewById(R.id.tv_login_tip));
		TestHost.tap(((ViewGroup) ((ViewGroup) login.findViewById(R.id.lv_third_party_info)).getChildAt(0)).getChildAt(3));
		TestHost.waitFor(login::isFinishing);
		// AuthActivity gets the same QQ session by reflection and signs in through its own QQ icon
		// after tv_sns_auth shows the icons.
		AuthActivity qq = Robolectric.buildActivity(AuthActivity.class).setup().get();
		ReflectionHelpers.setField(ReflectionHelpers.getField(qq, "mQQAuth"), "mAccessToken", "still valid");
		TestHost.tap(qq.findViewById(R.id.tv_sns_auth));
		TestHost.tap(qq.findViewById(R.id.im_qq));
		TestHost.waitFor(qq::isFinishing);

		// Both QQ and Weibo on AuthActivity must give a token unlike the previous one, and each
		// must then start LockSetupActivity.
		for (int id : new int[] { R.id.im_qq, R.id.im_weibo }) {
			AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
			TestHost.tap(auth.findViewById(R.id.tv_sns_auth));
			TestHost.tap(auth.findViewById(id));
			TestHost.waitFor(auth::isFinishing);
			assertFalse(Utils.getUserToken().equals(last));
			last = Utils.getUserToken();
			TestHost.next(auth, LockSetupActivity.class);
		}
	}
}

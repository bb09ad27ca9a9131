/*
 * Builds each listed activity and fragment, finds every nested class of it that extends
 * ImageHelperHandler, and constructs that handler reflectively with the screen passed for every
 * constructor argument. Each handler is then fed a reply message, a refusal message and a network
 * failure: for fragments once while the fragment was never attached, and for every screen after
 * all WeakReference fields in the handler's class chain are cleared. The test has no asserts, so
 * it passes only when none of these deliveries throws.
 */
package com.valnenia.imagehelper.common;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.valnenia.imagehelper.TestHost;
import com.valnenia.imagehelper.activity.AddLabelActivity;
import com.valnenia.imagehelper.activity.ImageShowActivity;
import com.valnenia.imagehelper.activity.PersonalInfoEditActivity;
import com.valnenia.imagehelper.activity.gesture.AuthActivity;
import com.valnenia.imagehelper.activity.login.GetCodeActivity;
import com.valnenia.imagehelper.activity.login.LoginActivity;
import com.valnenia.imagehelper.activity.login.ModifyPsdActivity;
import com.valnenia.imagehelper.activity.login.RegisterActivity;
import com.valnenia.imagehelper.common.http.ImageHelperHttpResponseHandler;
import com.valnenia.imagehelper.fragment.CloudAsynFragment;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.fragment.MenuFragment;
import com.valnenia.imagehelper.fragment.PersonalCenterFragment;
import com.valnenia.imagehelper.fragment.SettingFragment;
import com.valnenia.imagehelper.model.HandleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Every screen's request handler holds its screen weakly: a reply, a refusal or a network error
 * that comes after the screen has been collected (or a fragment has left) is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LateReplyTest {

	@Test
	public void repliesAfterTheScreenIsGoneAreDropped() throws Exception {
		TestHost.setUp();
		// Activities are listed as classes to be built, and fragments as new instances that are
		// never added to an activity.
		Object[] screens = { AddLabelActivity.class, ImageShowActivity.class, PersonalInfoEditActivity.class,
				AuthActivity.class, GetCodeActivity.class, LoginActivity.class, ModifyPsdActivity.class,
				RegisterActivity.class, new HomeFragment(), new MenuFragment(), new PersonalCenterFragment(),
				new SettingFragment(), new CloudAsynFragment() };
		for (Object screen : screens) {
			if (screen instanceof Class) {
				// get() without setup() returns the activity before onCreate has run.
				screen = Robolectric.buildActivity((Class<? extends Activity>) screen).get();
			}
			for (Class<?> type : screen.getClass().getDeclaredClasses()) {
				if (ImageHelperHandler.class.isAssignableFrom(type)) {
					// Uses the first declared constructor and fills every argument with the
					// screen, which fits a parameter that takes the screen and, for an inner
					// class, the hidden outer instance, which is the screen as well.
					Constructor<?> constructor = type.getDeclaredConstructors()[0];
					constructor.setAccessible(true);
					Object[] args = new Object[constructor.getParameterCount()];
					Arrays.fill(args, screen);
					ImageHelperHandler handler = (ImageHelperHandler) constructor.newInstance(args);
					if (screen instanceof Fragment) {
						deliver(handler); // a fragment that has left its activity
					}
					// Walks from the handler type up to Object, so WeakReference fields declared
					// in ImageHelperHandler or above are cleared too; null fields are skipped.
					for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
						for (Field field : c.getDeclaredFields()) {
							field.setAccessible(true);
							if (field.getType() == WeakReference.class && field.get(handler) != null) {
								((WeakReference<?>) field.get(handler)).clear();
							}
						}
					}
					deliver(handler); // a screen that has been collected
				}
			}
		}
	}

	private static void deliver(ImageHelperHandler handler) {
		// Calls handleMessage directly, so both messages are handled at once rather than queued:
		// what 10004 carries is a HandleInfo holding an empty JSON object, and 10005 carries a
		// string.
		handler.handleMessage(Message.obtain(handler, 10004, new HandleInfo("{}")));
		handler.handleMessage(Message.obtain(handler, 10005, "请求失败"));
		// A failure with status 0, no headers, no body and an IOException; idling the main looper
		// then runs anything that delivery posted.
		new ImageHelperHttpResponseHandler(handler).onFailure(0, null, (String) null, new IOException("no network"));
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.valnenia.imagehelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenia.imagehelper.activity.ImageHelperMainActivity;
import com.valnenia.imagehelper.db.PhotoDatabase;
import com.valnenia.imagehelper.fragment.HomeFragment;
import com.valnenia.imagehelper.host.MediaStoreStandIn;
import com.valnenia.imagehelper.server.ImageHelperServer;
import com.valnenia.imagehelper.utils.PreferenceUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Shared set-up of the job tests: the server replacement on 127.0.0.1, the media store stand-in
 * filled with photo files, accounts, and running the paused main looper until a job has answered.
 */
public final class TestHost {

	private static int accounts = 0;

	/** Fresh app state: the server, the phone permission a pre-23 install grants, the photos. */
	public static Application setUp(File... photoFolders) {
		// A successful connect on port 18090 means the server is already up in this JVM, so it is
		// not started twice.
		try (Socket socket = new Socket("127.0.0.1", 18090)) {
			// already running (an earlier test class started it)
		} catch (IOException e) {
			try {
				ImageHelperServer.start(18090, new File("target/server-files"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
		}
		// PhotoDatabase keeps its first application's database; each test has a new application.
		ReflectionHelpers.setStaticField(PhotoDatabase.class, "instance", null);
		Application app = RuntimeEnvironment.getApplication();
		// The app reads the phone state, which the test must grant explicitly.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		MediaStoreStandIn.install(app, photoFolders);
		return app;
	}

	/** Runs the main looper until cond holds: threads, loopj and the image loader post to it. */
	public static void waitFor(BooleanSupplier cond) {
		// The deadline is 20 seconds; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// idle runs only the tasks queued so far. Background threads post later, so the loop
			// sleeps and retries.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A small JPEG file taken at time (ms since 1970). */
	public static File photo(File dir, String name, long time) {
		try {
			dir.mkdirs();
			File file = new File(dir, name);
			// The file is a blank 64×48 JPEG, and its last-modified time is set to the given time.
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
			file.setLastModified(time);
			return file;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The main screen as the splash opens it, once its photo scan has come back. */
	public static HomeFragment openHome() {
		ImageHelperMainActivity main = Robolectric.buildActivity(ImageHelperMainActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		waitFor(() -> home.getPhotoInfos() != null);
		return home;
	}

	/** A new account registered on the server replacement, logged in as LoginActivity stores it. */
	public static String login() {
		// The number is "1390000", a four-digit counter and nanoTime % 1000 (0–999). Account 1
		// with suffix 42 gives "1390000000142", and the counter keeps numbers distinct within a
		// run.
		String phone = "1390000" + String.format("%04d", ++accounts) + (System.nanoTime() % 1000);
		try {
			// The verification code is read from the reply itself, so registration needs no other
			// channel.
			String code = new JSONObject(call("GetVerifyCodeAction?&cellNum=" + phone, null)).getJSONObject("data")
					.getString("verifyCode");
			call("RegisterAction?", "cellNum=" + phone + "&password=pw&verifyCode=" + code);
			String info = new JSONObject(call("LoginAction?&cellNum=" + phone + "&password=pw", null))
					.getJSONObject("data").toString();
			PreferenceUtils.putString("key_user_info", info);
			return phone;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A request to the server replacement, as the app's client sends it; its reply. */
	public static String call(String action, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18090/Image/" + action)
				.openConnection();
		// A non-null form makes this a POST with the form as the UTF-8 body; null sends a GET.
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws IOException when the reply has an error status.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Taps a view as a user does. */
	public static void tap(View view) {
		view.performClick();
		// Idling runs the work the click posted before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a toast with this string's text was shown. */
	public static boolean toasted(int stringId) {
		return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(stringId));
	}

	/** The first tappable view of a screen showing this string (for buttons without an id). */
	public static View byText(Activity activity, int stringId) {
		ArrayList<View> found = new ArrayList<View>();
		// The text match is case-insensitive and also finds views whose text only contains the
		// string.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view.isClickable()) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + activity.getString(stringId));
	}

	/** Whether Utils.showTitleToast has shown this text (ShadowToast.showedCustomToast trips over text toasts). */
	public static boolean titleToasted(String text) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Only toasts with a custom view are checked, and that view must contain
			// R.id.tv_value.
			if (toast.getView() != null
					&& text.equals(((TextView) toast.getView().findViewById(R.id.tv_value)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	/** The activity the given one started last, opened as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// Reading the intent consumes it, so each started activity can be taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		// The activity is built with the started intent so that it receives the caller's extras.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private TestHost() {
	}
}

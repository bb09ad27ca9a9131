/*
 * Checks the feedback screen reached from the main screen's menu. A blank message is refused with
 * a prompt toast and the screen stays open. Real text gives a success toast and finishes the
 * screen. The test logs in, builds the main activity, taps the menu entry and follows the started
 * screen. It then drives the confirm button, which it finds by its label.
 */
package com.valnenia.imagehelper.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 16: feedback from the menu, sent through the feedback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Before
	public void setUp() {
		TestHost.setUp();
	}

	@Test
	public void feedbackFromMenuNeedsTextThenIsSentAndCloses() {
		TestHost.login();
		ImageHelperMainActivity main = Robolectric.buildActivity(ImageHelperMainActivity.class).setup().get();
		TestHost.tap(main.findViewById(R.id.tv_feedback));
		FeedbackActivity feedback = TestHost.next(main, FeedbackActivity.class);
		// The confirm button has no id lookup here, so it is collected by its displayed string
		// from the whole decor view. Each tap uses the first match.
		ArrayList<View> sure = new ArrayList<View>();
		feedback.getWindow().getDecorView().findViewsWithText(sure, feedback.getString(R.string.sure),
				View.FIND_VIEWS_WITH_TEXT);
		EditText text = feedback.findViewById(R.id.edit_info);

		// Text made only of spaces counts as empty: the expected result is the input_feedback
		// prompt, not a send.
		text.setText("   ");
		TestHost.tap(sure.get(0));
		assertTrue(TestHost.toasted(R.string.input_feedback));
		assertFalse("the first sync's answer does not close it", feedback.isFinishing());

		// Clears the toasts shown so far, so the assertFalse on input_feedback below judges only
		// the second tap.
		ShadowToast.reset();
		text.setText("希望能按地点分组");
		TestHost.tap(sure.get(0));
		assertTrue(TestHost.toasted(R.string.feedback_success));
		assertFalse(TestHost.toasted(R.string.input_feedback));
		assertTrue(feedback.isFinishing());
	}
}

/*
 * Gesture setup screen that runs a small state machine over step. The user draws a pattern of at
 * least four cells, then draws it again to confirm it. When both drawings are equal,
 * LockPatternView.patternToString encodes the pattern, the result is saved under key_gesture_lock
 * in preferences and the screen leaves through onBackPressed. The first drawing is held in
 * choosePattern between the two attempts. A mismatch shows an error and waits for another confirm
 * drawing against that same first pattern.
 */
package com.valnenia.imagehelper.activity.gesture;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.utils.MyToast;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.view.LockPatternView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码设置界面
 * 
 */
public class LockSetupActivity extends Activity implements LockPatternView.OnPatternListener {
	private static final int STEP_1 = 1; // 开始
	private static final int STEP_2 = 2; // 第一次录入手势
	private static final int STEP_3 = 3; // 确认手势
	private static final int STEP_4 = 4; // 设置手势
	/**
	 * Steps 1 to 4. STEP_2 never persists, because updateView moves straight on to STEP_3.
	 */
	private int step;
	/**
	 * Set by onPatternDetected before it moves to STEP_4, and read by updateView to choose between
	 * saving and showing an error.
	 */
	private boolean confirm = false;
	/**
	 * A null value means the first drawing has not been taken yet. That decides which branch of
	 * onPatternDetected runs.
	 */
	private List<LockPatternView.Cell> choosePattern;
	private LockPatternView lockPatternView;
	private TextView gestureTipView;
	private static final String TAG = "LockSetupActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		lockPatternView = (LockPatternView) this.findViewById(R.id.lock_pattern);
		lockPatternView.setTactileFeedbackEnabled(false);
		lockPatternView.setOnPatternListener(this);
		gestureTipView = (TextView) this.findViewById(R.id.tv_getsture_tip);
		step = STEP_1;
		updateView();
	}

	//返回键点击事件
	public void onBackClick(View v) {
		
		this.onBackPressed();
	}

	private void updateView() {
		switch (step) {
		case STEP_1:
			// Resets all state so the next valid drawing counts as the first.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			gestureTipView.setText(R.string.draw_gesture_path_ensure);
			gestureTipView.setTextColor(Color.WHITE);
			// Input is disabled only briefly, since the recursive call to STEP_3 clears the
			// pattern and enables input again.
			lockPatternView.disableInput();
			step = STEP_3;
			updateView();
			break;
		case STEP_3:
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			// Example: the first drawing is cells A-B-C-D. If the second drawing is also A-B-C-D,
			// confirm is true and the pattern is saved. If it is A-B-C-E, the error branch runs.
			if(confirm) {
				lockPatternView.disableInput();
				MyToast.show(this, R.string.gesture_path_success);
				//保存到偏好中
				PreferenceUtils.putString("key_gesture_lock", LockPatternView.patternToString(choosePattern));
				this.onBackPressed(); 
			} else {
				gestureTipView.setText(R.string.gesture_path_error_tip);
				gestureTipView.setTextColor(getResources().getColor(R.color.bg_title_red));
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// After an error, step stays STEP_4 and choosePattern keeps the first drawing. The
				// next drawing is compared with it again; there is no way back to STEP_1 short of
				// leaving the screen.
				lockPatternView.enableInput();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// Example: a three-cell drawing only shows the toast and Wrong mode. step and
		// choosePattern are unchanged, so the same attempt can be repeated.
		if (pattern.size() < 4) {
			
			Toast.makeText(
					this,
					R.string.lockpattern_recording_incorrect_too_short,
					Toast.LENGTH_LONG).show();
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		} else {
			if (choosePattern == null) {
				// The first drawing is copied into a new list, so later changes to the list the
				// view passed in do not alter it.
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				Log.d(TAG, "choosePattern = "+Arrays.toString(choosePattern.toArray()));
				step = STEP_2;
				updateView();
			} else {
				Log.d(TAG, "choosePattern = "+Arrays.toString(choosePattern.toArray()));
				Log.d(TAG, "pattern = "+Arrays.toString(pattern.toArray()));
				// Equal only when both lists hold equal cells in the same order.
				if (choosePattern.equals(pattern)) {
					Log.d(TAG, "pattern = "+Arrays.toString(pattern.toArray()));
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	} 

}

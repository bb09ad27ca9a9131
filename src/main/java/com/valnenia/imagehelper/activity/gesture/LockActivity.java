/*
 * Unlock screen for the saved gesture pattern. onCreate binds the annotated views and shows the
 * saved user name and avatar. Each onResume reloads the stored pattern, or finishes at once if
 * none is saved. A drawn pattern that matches sets RESULT_OK and closes the screen; a wrong one
 * puts the view in Wrong mode and shows a toast, leaving the screen open for another try.
 */
package com.valnenia.imagehelper.activity.gesture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.annotation.Injector;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;
import com.valnenia.imagehelper.view.LockPatternView;
import com.valnenia.imagehelper.view.RoundedImageView;

import java.util.List;

/**
 * 手势密码解锁界面
 * 
 */
public class LockActivity extends Activity implements LockPatternView.OnPatternListener {

	@ViewId(R.id.lock_pattern)
	private LockPatternView lockPatternView;
	@ViewId(R.id.im_avatar)
	private RoundedImageView avatarView = null;
	@ViewId(R.id.tv_phone)
	private TextView phoneView = null;
	/**
	 * Decoded from preferences in onResume with LockPatternView.stringToPattern. onPatternDetected
	 * compares against it.
	 */
	private List<LockPatternView.Cell> lockPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock);
		// Runs after setContentView so the annotated view fields can be bound before initValues
		// uses them.
		Injector.inject(this, this);
		initValues();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, so a pattern saved while this screen was in the
		// background is the one checked.
		String gesturePass = PreferenceUtils.getString("key_gesture_lock");
		if(gesturePass == null) {
			finish();
		} else {
			lockPattern = LockPatternView.stringToPattern(gesturePass);
		}
		
	}
	private void initValues() {
		lockPatternView.setTactileFeedbackEnabled(false);
		lockPatternView.setOnPatternListener(this);
		String userInfoJson = PreferenceUtils.getString("key_user_info");
		// With no saved user info, the name and avatar are left as the layout defines them.
		if (!TextUtils.isEmpty(userInfoJson)) {
			UserInfo info = GsonUtils.getObjectFromJson(userInfoJson, UserInfo.class);
			phoneView.setText(info.getUserName());
			// 从本地文件中加载图片
			Bitmap bitmap = Utils.getImage(this, Utils.getTempDir()+"avatar_tmp.jpg");
            if(bitmap != null) {
            	avatarView.setImageBitmap(bitmap);
            }
		}
	}

	public void onBackClick(View v) {
		this.onBackPressed();
	}

	/**
	 * 忘记密码，点击跳转到登录页面
	 * 
	 * @param v
	 */
	public void onForgetPsdClick(View v) {
		// Opens login on top of this screen without finishing it.
		startActivity(new Intent(this, AuthActivity.class));
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Uses List.equals, which compares element by element and in order, so the same cells
		// drawn in a different order do not match.
		if(pattern.equals(lockPattern)) {
			setResult(Activity.RESULT_OK);
			this.finish();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			Toast.makeText(
					this,
					R.string.lockpattern_error,
					Toast.LENGTH_LONG).show();
		}
		
	}

}

/*
 * An invite overlay that shows an invite code and lets the user send it through one of three share
 * helpers, fading in and out like the other overlays. show stores the code and fills the content
 * text. A click on a share button formats R.string.invite_code with that code and passes the text
 * to WeiboShare, WXShare or QQHelperShare. Every click, including cancel and the background, then
 * dismisses the overlay.
 */
package com.valnenia.imagehelper.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.share.QQHelperShare;
import com.valnenia.imagehelper.share.WXShare;
import com.valnenia.imagehelper.share.WeiboShare;

/**
 * 邀请好友 View(微博、微信、QQ)
 */
public class ShareView extends RelativeLayout implements View.OnClickListener {
	private boolean isShown;
	private Animation fadein;
	private Animation fadeout;
	private TextView inviteContentView = null;
	private ImageView weiboView = null;
	private ImageView weixinView = null;
	private ImageView qqView = null;
	private TextView cancelView = null;
	/**
	 * Written by every show call, even while the overlay is already shown, and read by onClick.
	 */
	private String inviteCode = null;

	public ShareView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_share, this, true);
		inviteContentView = (TextView) findViewById(R.id.tv_invite_friend_content);
		weiboView = (ImageView) findViewById(R.id.im_weibo);
		weixinView = (ImageView) findViewById(R.id.im_weixin);
		qqView = (ImageView) findViewById(R.id.im_qq);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		initializeAnimation();
		setListeners();
	}

	private void setListeners() {
		// The overlay itself is clickable, so a tap outside the buttons matches no case in onClick
		// and only dismisses.
		this.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	private void initializeAnimation() {
		fadein = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		fadeout = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_weibo: {
			// Each target gets the same text, built from R.string.invite_code with the stored code
			// as its argument.
			WeiboShare.sendMessage(getContext(),
					String.format(getResources().getString(R.string.invite_code), inviteCode));
			break;
		}
		case R.id.im_weixin: {
			WXShare.shareToFriend(getContext(), null,
					String.format(getResources().getString(R.string.invite_code), inviteCode));
			break;
		}
		case R.id.im_qq: {
				// This helper takes an Activity, so the view's context is cast to one; it also
				// gets the app name and a fixed web address.
				QQHelperShare.shareToQQ((Activity)getContext(), getContext().getString(R.string.app_name),
						String.format(getResources().getString(R.string.invite_code), inviteCode),
						"http://www.sample-app.example");
			break;
		}
		}
		dismiss();
	}

	public void show(String inviteCode) {
		// Stored before the isShown check, so show("A") then show("B") keeps displaying A, while
		// the buttons share B.
		this.inviteCode = inviteCode;
		if (isShown == false) {
			isShown = true;
			inviteContentView.setText(String.format(getResources().getString(
                    R.string.invite_friend_content), inviteCode));
			this.setVisibility(VISIBLE);
			this.clearAnimation();
			this.startAnimation(fadein);
		}
	}

	public void dismiss() {
		if (isShown == true) {
			isShown = false;
			this.setVisibility(GONE);
			this.clearAnimation();
			this.startAnimation(fadeout);
		}
	}
}

/*
 * A login chooser overlay with three provider buttons and a cancel text, fading in and out in the
 * same way as RefreshView. Every click closes it, whether on a provider, on cancel or on the
 * overlay background. A provider click first calls the matching method of the OnSNSLoginListener
 * set through setSNSLoginListener. isShown keeps show and dismiss from repeating.
 */
package com.valnenia.imagehelper.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnenia.imagehelper.R;

public class SNSView extends RelativeLayout implements View.OnClickListener {
	private boolean isShown;
	private Animation fadein;
	private Animation fadeout;
	private ImageView weiboView = null;
	private ImageView weixinView = null;
	private ImageView qqView = null;
	private TextView cancelView = null;
    private OnSNSLoginListener onSNSLoginListener = null;

	public SNSView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_sns, this, true);
		weiboView = (ImageView) findViewById(R.id.im_weibo);
		weixinView = (ImageView) findViewById(R.id.im_weixin);
		qqView = (ImageView) findViewById(R.id.im_qq);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		initializeAnimation();
		setListeners();
	}
	
	private void setListeners() {
		// The overlay itself is clickable, so a tap outside the buttons reaches onClick, matches
		// no case and only dismisses.
		this.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
		qqView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

    /**
     * Needs to be set before any provider button is clicked, because onClick calls the listener
     * directly.
     */
    public void setSNSLoginListener(OnSNSLoginListener onSNSLoginListener) {
        this.onSNSLoginListener = onSNSLoginListener;
    }

	private void initializeAnimation() {
		fadein = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_in);
		fadeout = AnimationUtils.loadAnimation(getContext(),
				android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		// Cancel and the background match no case, so only dismiss runs for them.
		switch (v.getId()) {
		case R.id.im_weibo:
            onSNSLoginListener.onWeiboLoginClick();
			break;
		case R.id.im_weixin:
            onSNSLoginListener.onWeiXinLoginClick();
			break;
		case R.id.im_qq:
            onSNSLoginListener.onQQLoginClick();
			break;
		}
		dismiss();
	}

	public void show() {
		if (isShown == false) {
			isShown = true;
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

    /**
     * Implemented by the host to start the chosen login. Each method is called once per click,
     * before the overlay is dismissed.
     */
    public interface OnSNSLoginListener {
        void onWeiboLoginClick();

        void onWeiXinLoginClick();

        void onQQLoginClick();
    }
}

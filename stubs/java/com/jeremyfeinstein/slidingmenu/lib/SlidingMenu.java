// Stand-in for the SlidingMenu library's SlidingMenu: content slides aside to show the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private static final int SLIDE_DURATION = 250;
	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private Drawable mShadowDrawable;
	private int mShadowWidth;
	private int mBehindOffset;
	private float mBehindScrollScale = 0.33f;
	private boolean mMenuShowing;
	private ObjectAnimator mAnimator;
	private OnOpenedListener mOpenedListener;

	public interface OnOpenedListener {
		void onOpened();
	}

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		mAbove = new FrameLayout(context);
		// The content gets the window's background so that it hides the menu behind.
		TypedArray a = context.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.windowBackground });
		mAbove.setBackgroundResource(a.getResourceId(0, 0));
		a.recycle();
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		LayoutInflater.from(getContext()).inflate(res, mBehind, true);
	}

	public void setContent(int res) {
		LayoutInflater.from(getContext()).inflate(res, mAbove, true);
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** How much of the content stays visible while the menu shows; the menu is that much narrower. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = mBehindOffset;
		mBehind.requestLayout();
	}

	/** How far the menu moves along with the content, 0 = it stays still. */
	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/** Only mode 2 (TOUCHMODE_NONE, the app's) exists here: the content is never dragged. */
	public void setTouchModeAbove(int mode) {
		// Nothing to set: no drag gesture is made; taps on the content close an open menu.
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		if (!mMenuShowing) {
			mMenuShowing = true;
			mBehind.setVisibility(VISIBLE);
			slideTo(getWidth() - mBehindOffset);
		}
	}

	public void showContent() {
		if (mMenuShowing) {
			mMenuShowing = false;
			slideTo(0);
		}
	}

	private void slideTo(float x) {
		if (mAnimator != null) {
			mAnimator.removeAllListeners();
			mAnimator.cancel();
		}
		mAnimator = ObjectAnimator.ofFloat(mAbove, "translationX", x).setDuration(SLIDE_DURATION);
		mAnimator.addUpdateListener(animation -> {
			mBehind.setTranslationX((mAbove.getTranslationX() - mBehind.getWidth()) * mBehindScrollScale);
			invalidate();
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mMenuShowing) {
					mBehind.setVisibility(INVISIBLE);
				} else if (mOpenedListener != null) {
					mOpenedListener.onOpened();
				}
			}
		});
		mAnimator.start();
	}

	private boolean isOnContent(MotionEvent ev) {
		return mMenuShowing && ev.getX() >= mAbove.getX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return isOnContent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && !isOnContent(ev)) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies along the content's left edge.
		if (mShadowDrawable != null && mBehind.getVisibility() == VISIBLE) {
			int left = (int) mAbove.getX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}

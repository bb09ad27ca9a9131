/*
 * Grabs gestures that start on a clickable, visible child of a header. On DOWN it records the
 * child under the finger and, while one is recorded, consumes the whole gesture. On UP it clicks
 * the child if the finger is still over it. Any other gesture goes to the library grid.
 * findHeaderChild converts grid coordinates into header coordinates using the left padding and the
 * top of row child i.
 */
package com.valnenia.imagehelper.view.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分组标题里的改名/全选图标要能点：所用的库只把标题上的点击交给OnHeaderClickListener，
 * 标题视图又不在窗口里，这里在标题上按下并抬起时点击手指下的可点控件
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {
	/**
	 * Kept across the events of one gesture and cleared on UP or CANCEL.
	 */
	private View mPressedView = null;	// 按下时手指下标题里的可点控件

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mPressedView = findHeaderChild(ev.getX(), ev.getY());
		}
		if (mPressedView == null) {
			return super.onTouchEvent(ev);
		}
		// The same-child check cancels the click if the finger slides off before lifting.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPressedView == findHeaderChild(ev.getX(), ev.getY())) {
			mPressedView.performClick();
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mPressedView = null;
		}
		// Returning true keeps the rest of the gesture coming here.
		return true;
	}

	// 标题画在(左内边距, 占位格顶部)处
	private View findHeaderChild(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View header = getHeaderAt(i);
			int top = getChildAt(i).getTop();
			// Only ViewGroup headers are searched, and only when y falls within the header's
			// height below that top.
			if (header instanceof ViewGroup && y >= top && y < top + header.getHeight()) {
				ViewGroup group = (ViewGroup) header;
				for (int j = 0; j < group.getChildCount(); j++) {
					View child = group.getChildAt(j);
					// Child bounds are relative to the header: with padding 16, touch x 100 is
					// compared as 84.
					if (child.isClickable() && child.getVisibility() == VISIBLE
							&& x - getPaddingLeft() >= child.getLeft() && x - getPaddingLeft() < child.getRight()
							&& y - top >= child.getTop() && y - top < child.getBottom()) {
						return child;
					}
				}
			}
		}
		return null;
	}
}

/*
 * Runs the first-launch guide: a ViewPager of four cropped full-screen images whose pages are
 * built on demand by an anonymous PagerAdapter. Three paths leave the guide, all through
 * enterMain: tapping the last image, pressing back, or dragging past the last page. The last case
 * is tracked across the pager's scroll callbacks in isLastPageOnly. It is set when a drag starts
 * on the last page, cleared as soon as an earlier page scrolls into view, and acted on when the
 * pager goes idle. enterMain records that the guide has been seen before it opens the main screen.
 */
package com.valnenia.imagehelper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.base.BaseActivity;
import com.valnenia.imagehelper.annotation.ViewId;
import com.valnenia.imagehelper.utils.PreferenceUtils;

/**
 * 首次启动的引导页：逐页展示，点最后一页、在最后一页继续左滑或按返回键进入主界面
 * */
public class GuideActivity extends BaseActivity {

	private static final int[] GUIDE_IMAGES = { R.drawable.im_guide_1, R.drawable.im_guide_2,
			R.drawable.im_guide_3, R.drawable.im_guide_4 };

	@ViewId(R.id.pager_guide)
	private ViewPager guidePager = null;

	private boolean isLastPageOnly = false;		// 本次拖动一直停在最后一页（即向后滑过了头）

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void readIntent() {

	}

	@Override
	protected void initControls(Bundle savedInstanceState) {
		guidePager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return GUIDE_IMAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is the ImageView itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(GuideActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageResource(GUIDE_IMAGES[position]);
				// Only the final page gets a click listener, so tapping earlier pages does
				// nothing.
				if (position == GUIDE_IMAGES.length - 1) {
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							enterMain();
						}
					});
				}
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the same view that instantiateItem added, so the container holds only
				// the pages the pager keeps alive.
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void setListeners() {
		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					// Evaluated once per drag: with four images, a drag that starts on index 3
					// sets true, and one that starts on 0 to 2 sets false.
					isLastPageOnly = guidePager.getCurrentItem() == GUIDE_IMAGES.length - 1;
				} else if (state == ViewPager.SCROLL_STATE_IDLE && isLastPageOnly) {
					// The drag settled without ever showing an earlier page, so the user swiped
					// beyond the end; the flag is reset before leaving.
					isLastPageOnly = false;
					enterMain();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// 滑向前面的页时不算
				if (position < GUIDE_IMAGES.length - 1) {
					isLastPageOnly = false;
				}
			}

			@Override
			public void onPageSelected(int position) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not step to the previous page; it leaves the guide the same way as finishing
		// it.
		enterMain();
	}

	// 记下引导已看过，进入主界面
	private void enterMain() {
		// Written before the main screen starts; PreferenceUtils commits it synchronously.
		PreferenceUtils.putBoolean("key_first_login", false);
		startActivity(new Intent(this, ImageHelperMainActivity.class));
		// Finishing removes the guide from the back stack, so back from the main screen does not
		// return here.
		finish();
	}
}

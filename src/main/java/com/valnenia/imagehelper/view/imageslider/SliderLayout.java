/*
 * Shows slides added through addSlider in a ViewPager, whose adapter asks each slider for its page
 * view. While a scroll is in progress, the page listener scales the pages if ZoomOut is set. On
 * selection, it moves the indicator and runs the description animation on the page found by its
 * position tag. Auto-cycling posts cycleRunnable on a Handler, and the runnable advances and
 * reposts itself. startAutoCycle, stopAutoCycle, setDuration and detach manage it, with isCycling
 * recording the state. The indicator appears only after setPresetIndicator adds it.
 */
package com.valnenia.imagehelper.view.imageslider;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valnenia.imagehelper.view.imageslider.Animations.DescriptionAnimation;
import com.valnenia.imagehelper.view.imageslider.Indicators.PagerIndicator;
import com.valnenia.imagehelper.view.imageslider.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯片：ViewPager逐张显示，每隔duration自动切到下一张（最后一张后回到第一张），
 * 切换时页面缩小淡出，底部圆点指示当前张。点一下幻灯片相当于点这个控件
 */
public class SliderLayout extends RelativeLayout {

    /** 切换效果（support-v4 r7的ViewPager没有PageTransformer，滚动时自行缩放页面） */
    public enum Transformer {
        ZoomOut
    }

    /** 指示器位置 */
    public enum PresetIndicators {
        Center_Bottom
    }

    /**
     * A page a full width away shrinks to 85%.
     */
    private static final float MIN_SCALE = 0.85f;

    private ViewPager viewPager;
    private PagerIndicator pagerIndicator;
    private List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();
    private Transformer transformer = null;
    private DescriptionAnimation customAnimation = null;
    private long duration = 4000;
    private boolean isCycling = false;
    /**
     * Bound to the looper of the thread that builds the view, so the cycle steps run there.
     */
    private Handler handler = new Handler();

    private Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with three slides, index 2 goes to 0. Reposting keeps cycling until
            // removeCallbacks.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % sliders.size(), true);
            handler.postDelayed(this, duration);
        }
    };

    private PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return sliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Tagging with the position lets onPageSelected find the page with findViewWithTag,
            // which compares by equals.
            View view = sliders.get(position).getView();
            view.setTag(position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a page becomes a click on this layout.
                    performClick();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (transformer == Transformer.ZoomOut) {
                    zoomOutPages();
                }
            }

            @Override
            public void onPageSelected(int position) {
                pagerIndicator.setCurrent(position);
                // May be null if that page isn't instantiated yet, hence the guard.
                View view = viewPager.findViewWithTag(position);
                if (customAnimation != null && view != null) {
                    customAnimation.onNextItemAppear(view);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The indicator is created here but only added in setPresetIndicator.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pagerIndicator = new PagerIndicator(context);
    }

    // 每页按离开当前位置的距离（0~1页）缩小、变淡
    private void zoomOutPages() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View page = viewPager.getChildAt(i);
            // Distance of the page's left edge from the scroll position, in page widths and capped
            // at 1. Width 1000, scrollX 1300 and left 1000 give offset 0.3, scale 0.955 and alpha
            // 0.85.
            float offset = Math.min(1f,
                    Math.abs(page.getLeft() - viewPager.getScrollX()) / (float) viewPager.getWidth());
            float scale = 1 - (1 - MIN_SCALE) * offset;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - offset / 2);
        }
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        // The adapter is notified first so the pager knows about the new page.
        adapter.notifyDataSetChanged();
        pagerIndicator.setCount(sliders.size());
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    /**
     * The argument isn't read; the indicator always sits at the bottom center, 10dp above the
     * edge.
     */
    public void setPresetIndicator(PresetIndicators presetIndicator) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        params.bottomMargin = (int) (getResources().getDisplayMetrics().density * 10);
        // Removing it first lets repeated calls re-add the view without it already having a
        // parent.
        removeView(pagerIndicator);
        addView(pagerIndicator, params);
    }

    public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
        pagerIndicator.setIndicatorVisibility(visibility);
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        customAnimation = animation;
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** 轮播间隔(ms) */
    public void setDuration(long duration) {
        // While cycling, the timer restarts so the new interval counts from now.
        this.duration = duration;
        if (isCycling) {
            startAutoCycle();
        }
    }

    public void startAutoCycle() {
        // Removing first keeps repeated starts from queuing two runnables, which would double the
        // pace.
        handler.removeCallbacks(cycleRunnable);
        handler.postDelayed(cycleRunnable, duration);
        isCycling = true;
    }

    public void stopAutoCycle() {
        handler.removeCallbacks(cycleRunnable);
        isCycling = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending step; isCycling is left as it was.
        handler.removeCallbacks(cycleRunnable);
    }
}

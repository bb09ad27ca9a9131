/*
 * Builds a corner pop-up menu. init adds one hidden ImageView per image, then the main button, all
 * anchored at the same gravity corner. Tapping the button flips isOpen through switchState, which
 * animates each item's translation from the button's center to a point on a quarter circle of the
 * given radius and back. An item click closes the menu first, then passes the view to the outside
 * listener. switchState reads laid-out positions, so it only gives correct targets after layout.
 */
package com.valnenia.imagehelper.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 角落里的弹出菜单：点圆形主按钮，子按钮沿以它为圆心的四分之一圆弧展开，再点一次收回。
 * 本身不接收触摸，只有主按钮和展开的子按钮响应点击
 */
public class PathComposerLayout extends FrameLayout {

    /**
     * switchState splits this into its horizontal and vertical gravity with masks to pick the
     * spread direction.
     */
    public static final int LEFTBOTTOM = Gravity.LEFT | Gravity.BOTTOM;     // 左下角

    private ImageView button = null;
    /**
     * List order matches ids 100+i and the order along the arc.
     */
    private List<View> items = new ArrayList<View>();
    private int align;
    private int radius;
    private int duration;
    /**
     * Read again when each animation ends, so an item hides only if the menu is still closed then.
     */
    private boolean isOpen = false;
    private OnClickListener buttonsOnClickListener = null;

    // 子按钮点击后先收回菜单，再交给外部的监听
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switchState(false);
            if (buttonsOnClickListener != null) {
                buttonsOnClickListener.onClick(v);
            }
        }
    };

    public PathComposerLayout(Context context) {
        super(context);
    }

    public PathComposerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imgResIds  子按钮图片，子按钮依次得到id 100、101……
     * @param buttonBg   主按钮背景
     * @param buttonIcon 主按钮图标
     * @param align      所在角落，如LEFTBOTTOM
     * @param radius     展开半径(px)
     * @param duration   展开、收回用时(ms)
     */
    public void init(int[] imgResIds, int buttonBg, int buttonIcon, int align, int radius, int duration) {
        this.align = align;
        this.radius = radius;
        this.duration = duration;
        // Items are added before the button, so the button draws above them while they sit at its
        // center.
        for (int i = 0; i < imgResIds.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setId(100 + i);
            item.setImageResource(imgResIds[i]);
            item.setVisibility(INVISIBLE);
            item.setOnClickListener(itemClickListener);
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, align));
            items.add(item);
        }
        button = new ImageView(getContext());
        button.setBackgroundResource(buttonBg);
        button.setImageResource(buttonIcon);
        button.setScaleType(ImageView.ScaleType.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchState(!isOpen);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, align));
    }

    public void setButtonsOnClickListener(OnClickListener listener) {
        buttonsOnClickListener = listener;
    }

    // 展开时子按钮从主按钮中心移到圆弧上（第一个在角落的竖直方向，最后一个在水平方向），收回时移回后隐藏
    private void switchState(boolean open) {
        isOpen = open;
        // Right-aligned menus spread left (-1), others right. Top corners open downward (+1),
        // others upward (-1), since screen y grows down.
        int sx = (align & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? -1 : 1;
        int sy = (align & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 1 : -1;
        for (int i = 0; i < items.size(); i++) {
            final View item = items.get(i);
            // Angles are evenly spread from 0 to π/2: three items get 0, π/4 and π/2. A single
            // item takes π/4, the diagonal, which also avoids dividing by zero.
            double angle = items.size() == 1 ? Math.PI / 4 : Math.PI / 2 * i / (items.size() - 1);
            // Translation that puts the item's center on the button's center, measured from the
            // item's laid-out position.
            float homeX = button.getLeft() + button.getWidth() / 2f - item.getLeft() - item.getWidth() / 2f;
            float homeY = button.getTop() + button.getHeight() / 2f - item.getTop() - item.getHeight() / 2f;
            // Only hidden items jump to the center first; a visible item, for example one still
            // closing, animates from where it is.
            if (open && item.getVisibility() != VISIBLE) {
                item.setTranslationX(homeX);
                item.setTranslationY(homeY);
                item.setVisibility(VISIBLE);
            }
            // Example: radius 200, sx 1, sy -1. Angle 0 gives offset (0, -200), straight up; angle
            // π/2 gives about (200, 0), to the side.
            item.animate()
                    .translationX(open ? homeX + (float) (sx * radius * Math.sin(angle)) : homeX)
                    .translationY(open ? homeY + (float) (sy * radius * Math.cos(angle)) : homeY)
                    .setDuration(duration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (!isOpen) {
                                item.setVisibility(INVISIBLE);
                            }
                        }
                    });
        }
    }
}

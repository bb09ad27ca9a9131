/*
 * A small floating label button that sits over other apps in its own window. setData, called with
 * PushService, places it at the position saved by the last drag or at a default, attaches it
 * through the WindowManager and marks the inner label visible. A drag moves it on both axes and
 * saves x and y. A touch that ends within 10 pixels of where it began counts as a tap: it closes
 * this window and asks the service to show the add-label panel. The inner label's visibility
 * serves as the shown flag: setData does nothing while it is VISIBLE, and closeView sets it GONE.
 */
package com.valnenia.imagehelper.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.service.PushService;
import com.valnenia.imagehelper.utils.PreferenceUtils;

/**
 * 类功能描述:悬浮标签窗口，点击后打开添加标签窗口
 */
public class LableView extends RelativeLayout implements View.OnTouchListener {

    private View labelView;
    float downX = 0f;
    float downY = 0f;
    /**
     * 按下时的屏幕坐标
     */
    private float lastX;
    private float lastY;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Candidate window offsets, recomputed from each touch event before the switch runs.
     */
    private float x;
    private float y;

    private PushService mContext;
    private Handler mCloseViewHandler = null;
    /**
     * Moves counted since the last down; the first five do not drag the label.
     */
    private int mMoveTime = 0;
    WindowManager.LayoutParams wmParams;

    WindowManager windowManager;

    public LableView(Context context) {
        super(context);
    }

    public LableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCloseViewHandler(Handler closeHandler) {
        this.mCloseViewHandler = closeHandler;
    }

    @Override
    protected void onFinishInflate() {
        // A content-sized window. The type, flags and format given here are replaced by the
        // assignments below.
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.OPAQUE
        );
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // Final flags: no key focus, and touches outside the label reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        labelView = findViewById(R.id.im_label);
        setOnTouchListener(this);

    }


    public void setXY(float x, float y) {
        wmParams.x = (int) x;
        wmParams.y = (int) y;
    }

    public void setData(PushService pushService) {
        // While the label is VISIBLE, a second call changes nothing; closeView resets this by
        // hiding the label.
        if (labelView.getVisibility() != View.VISIBLE) {
            // Saved coordinates are offsets from the screen centre and may be negative. With none
            // saved, x is the screen width less 100 and y is 400, offsets from the centre too.
            int labelX = PreferenceUtils.getInt("key_label_x", Integer.MIN_VALUE);
            int labelY = PreferenceUtils.getInt("key_label_y", Integer.MIN_VALUE);
            // Integer.MIN_VALUE marks a missing coordinate, and both must be present for the saved
            // pair to be used.
            if (labelX != Integer.MIN_VALUE && labelY != Integer.MIN_VALUE) {
                wmParams.x = labelX;
                wmParams.y = labelY;
            } else {
                DisplayMetrics dm = getResources().getDisplayMetrics();
                wmParams.x = dm.widthPixels - 100;
                wmParams.y = 400;
            }

            mContext = pushService;
            if (windowManager == null) {
                windowManager = (WindowManager) pushService.getSystemService(Context.WINDOW_SERVICE);
            }

            // If addView throws because the label is still attached, updateViewLayout below still
            // applies the chosen position; a label that could not be added is not shown.
            try {
                windowManager.addView(this, wmParams);
            } catch (Exception e) {
            }
            try {
                windowManager.updateViewLayout(this, wmParams);
            } catch (IllegalArgumentException e) {
                // If the window is not attached, return before the label is made visible, so the
                // next setData tries again.
                return;
            }
            // Set only after the window is in place; the guard at the top of setData checks this.
            labelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Same formula as the panel drag: raw position, minus half the screen size, plus the press
        // point inside the view, with y moved up 25 pixels. updateViewPosition subtracts that
        // press point again, so during a drag the label's offset tracks the finger's offset from
        // the centre.
        x = event.getRawX() - dm.widthPixels / 2 + downX;
        y = event.getRawY() - dm.heightPixels / 2 + downY - 25;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mMoveTime = 0;
                // Raw screen position at press, compared on release to tell a tap from a drag.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                downX = mTouchStartX;
                downY = mTouchStartY;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mMoveTime < 5) {
                    mMoveTime++;
                    break;
                }
                updateViewPosition();
                break;

            case MotionEvent.ACTION_UP: {
                float nowX = event.getRawX();
                float nowY = event.getRawY();
                // A tap is movement under 10 pixels on both axes. Pressing at (500, 800) and
                // lifting at (506, 795) opens the panel; lifting at (512, 800) does not.
                if (Math.abs(nowX - lastX) < 10 && Math.abs(nowY - lastY) < 10) {
                    closeView();
                    mContext.showAddLabelView();
                }
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
            }
        }
        return true;
    }

    /**
     * mTouchStartY ｜ mTouchStartX 整个popWindow（就是labelView容器）的左/上 的计算准则
     */
    private void updateViewPosition() {
        // Both offsets are saved on every move, so setData restores the last dragged position.
        wmParams.x = (int) (x - mTouchStartX);
        wmParams.y = (int) (y - mTouchStartY);
        PreferenceUtils.putInt("key_label_x", wmParams.x);
        PreferenceUtils.putInt("key_label_y", wmParams.y);
        windowManager.updateViewLayout(this, wmParams);
    }

    public void closeView() {
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
        }
        if (mCloseViewHandler != null) {
            mCloseViewHandler.sendEmptyMessage(0);
        }
        // Hiding the label reopens the guard in setData, so the next call shows the window again.
        labelView.setVisibility(View.GONE);
    }

    public float getResultX() {
        return wmParams.x;
    }

    public float getResultY() {
        return wmParams.y;
    }

}

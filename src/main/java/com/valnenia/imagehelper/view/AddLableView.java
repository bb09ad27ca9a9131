/*
 * A label panel that floats over other apps as its own window, with a grid of the user's tags, an
 * add button, a close button and a row of five points with a red line beneath them. PushService
 * hands itself in through setData, which attaches the window, sizes the points, and loads the tags
 * and the selected tags from preferences into a new grid adapter. Dragging moves the window only
 * vertically and saves its y offset under "key_label_view_y", which setData reads back the next
 * time. Tapping a point highlights it and stretches the red line towards it. onFinishInflate must
 * run before setData, setXY or the getters, because it builds wmParams and looks up the child
 * views.
 */
package com.valnenia.imagehelper.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnenia.imagehelper.R;
import com.valnenia.imagehelper.activity.AddLabelActivity;
import com.valnenia.imagehelper.adapter.LabelAddViewAdapter;
import com.valnenia.imagehelper.model.UserInfo;
import com.valnenia.imagehelper.service.PushService;
import com.valnenia.imagehelper.utils.GsonUtils;
import com.valnenia.imagehelper.utils.PreferenceUtils;
import com.valnenia.imagehelper.utils.Utils;

import java.util.ArrayList;

public class AddLableView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    private View labelView = null;
    private GridView labelsView = null;
    private View addLabelButton;
    private ImageView pointOneView = null;
    private ImageView pointTwoView = null;
    private ImageView pointThreeView = null;
    private ImageView pointFourView = null;
    private ImageView pointFiveView = null;
    private ImageView redLineView = null;


    /**
     * Width in pixels of each of the five point views, and also the step by which the red line
     * grows per point; set once in onFinishInflate.
     */
    private int partPointWidth;

    /**
     * The owning service, set only by setData and used by onClick to switch to the floating label
     * or start the add activity.
     */
    private PushService mContext;

    /**
     * Touch position inside this view at the last ACTION_DOWN. onTouch adds downY into y before
     * its switch, so on a down event y still uses the previous press.
     */
    float downX = 0f;
    float downY = 0f;
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Candidate window y offset, recomputed at the start of every onTouch call and read by
     * updateViewPosition.
     */
    private float y;

    private LabelAddViewAdapter labelAddViewAdapter = null;
    private ArrayList<String> selectedTags = new ArrayList<>();
    private UserInfo userInfo = null;
    /**
     * Optional. closeView sends it an empty message with what = 0 after removing the window.
     */
    private Handler mCloseViewHandler = null;
    /**
     * Counts ACTION_MOVE events since the last down. The first five are swallowed, so a small
     * wobble during a tap does not drag the window.
     */
    private int mMoveTime = 0;

    public AddLableView(Context context) {
        super(context);
    }

    public AddLableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddLableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    WindowManager.LayoutParams wmParams;
    WindowManager windowManager;

    public void setCloseViewHandler(Handler closeHandler) {
        this.mCloseViewHandler = closeHandler;
    }

    @Override
    protected void onFinishInflate() {
        wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.OPAQUE
        );
        // The type, flags and format passed to the constructor are overwritten here and below, so
        // only its size and zero offsets take effect.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        // Final flags: the window never takes key focus, and with FLAG_NOT_TOUCH_MODAL, touches
        // outside it reach the windows behind.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With CENTER gravity, x and y are offsets from the screen centre, which is why onTouch
        // subtracts half the screen height.
        wmParams.gravity = Gravity.CENTER;

        // By onClick, im_close starts the add activity and im_label closes this panel.
        addLabelButton = findViewById(R.id.im_close);
        addLabelButton.setOnClickListener(this);
        labelView = findViewById(R.id.im_label);
        labelView.setOnClickListener(this);
        labelsView = (GridView) findViewById(R.id.grid_labels);
        pointOneView = (ImageView) findViewById(R.id.im_point_one);
        pointTwoView = (ImageView) findViewById(R.id.im_point_two);
        pointThreeView = (ImageView) findViewById(R.id.im_point_three);
        pointFourView = (ImageView) findViewById(R.id.im_point_four);
        pointFiveView = (ImageView) findViewById(R.id.im_point_five);
        redLineView = (ImageView) findViewById(R.id.im_line_red);

        pointOneView.setOnClickListener(this);
        pointTwoView.setOnClickListener(this);
        pointThreeView.setOnClickListener(this);
        pointFourView.setOnClickListener(this);
        pointFiveView.setOnClickListener(this);

        // Touches on the panel that a clickable child does not take go to onTouch, which does the
        // dragging.
        setOnTouchListener(this);

        //initialize point view width
        int remainPointWidth = Utils.dip2px(getContext(), 48);

        // The screen width less 48dp is shared out in quarters. For example, on a 1080px-wide screen
        // at 3x density, (1080 - 144) / 4 = 234.
        partPointWidth = (Utils.getScreenWidth(getContext()) - remainPointWidth) / 4;
    }

    /**
     * Only changes wmParams. It takes effect at the next addView or updateViewLayout, and setData
     * overwrites both values.
     */
    public void setXY(float x, float y) {
        wmParams.x = (int) x;
        wmParams.y = (int) y;
    }

    /**
     * Relies on the view already having layout params, which inflation from XML gives it.
     */
    private void setViewWidth(ImageView view, int width) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Called each time the panel is shown. x is forced to 0 and y is restored from the last drag,
     * so the panel reopens at the same height.
     */
    public void setData(PushService pushService) {
        mContext = pushService;
        wmParams.x = 0;
        wmParams.y = PreferenceUtils.getInt("key_label_view_y");

        // The window manager is fetched once from the service and kept for later drags and for
        // closeView.
        if (windowManager == null) {
            windowManager = (WindowManager) pushService.getSystemService(Context.WINDOW_SERVICE);
        }

        try {
            // If addView throws (for example, the view is already attached), the width setup below
            // is skipped too. updateViewLayout after the block then applies the params to an
            // attached view; a view that could not be added is not shown.
            windowManager.addView(this, wmParams);
            labelsView.setVisibility(View.VISIBLE);
            setViewWidth(pointOneView, partPointWidth);
            setViewWidth(pointTwoView, partPointWidth);
            setViewWidth(pointThreeView, partPointWidth);
            setViewWidth(pointFourView, partPointWidth);
            setViewWidth(pointFiveView, partPointWidth);
        } catch (Exception e) {
        }
        try {
            // If the view is not attached, updateViewLayout throws IllegalArgumentException and
            // setData returns before loading tags, leaving any adapter from an earlier call in
            // place.
            windowManager.updateViewLayout(this, wmParams);
        } catch (IllegalArgumentException e) {
            return;
        }

        String userInfoJson = PreferenceUtils.getString("key_user_info");
//判断本地缓存的用户信息是否为空
        if (!TextUtils.isEmpty(userInfoJson)) {
            // With nothing cached, an empty UserInfo is used instead, so the code below always has
            // an object to read tags from.
            userInfo = GsonUtils.getObjectFromJson(userInfoJson, UserInfo.class);
        } else {
            userInfo = new UserInfo();
        }
//获取用户信息中的个人标签
        ArrayList<String> aUerTags = userInfo.getUserTags();

        // The grid was made VISIBLE in the addView branch; an empty tag list hides it again.
        if (aUerTags.size() == 0) {
            labelsView.setVisibility(View.GONE);
        }
//标签少于12个时标签控件高度自适应
        if (userInfo.getUserTags().size() < 12) {
            android.view.ViewGroup.LayoutParams layoutParams = labelsView.getLayoutParams();
            layoutParams.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            labelsView.setLayoutParams(layoutParams);
        }

        // Cleared first because setData runs on every show; without this, the list would gather
        // duplicates.
        selectedTags.clear();
        String selectedTagsString = PreferenceUtils.getString("key_label_selected");
        if (!TextUtils.isEmpty(selectedTagsString)) {
            // Selected tags are stored as one '#'-joined string. For example, "a#b#c" gives [a, b,
            // c]. String.split drops trailing empty parts, so "a#b#" gives [a, b], while "a##b"
            // keeps an empty tag in the middle.
            String[] splitTags = selectedTagsString.split("#");
            for (String tag : splitTags) {
                selectedTags.add(tag);
            }
        }
//设置适配器
        labelAddViewAdapter = new LabelAddViewAdapter(getContext(), userInfo.getUserTags(), selectedTags);
        // A new adapter is built on every call, so the grid reflects the tags and selections
        // currently in preferences.
        labelsView.setAdapter(labelAddViewAdapter);
    }

    /*
     * 重载onTouch事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // y is the raw finger y as an offset from the screen centre, moved up 25 pixels, plus
        // downY. updateViewPosition then subtracts mTouchStartY, which equals downY during a drag,
        // so the two cancel. On a 1920px-high screen with the finger at raw y 1200, the window y
        // becomes 1200 - 960 - 25 = 215.
        y = event.getRawY() - dm.heightPixels / 2 + downY - 25;

        switch (event.getAction()) {
            // Resets the move counter and records where in the view the finger went down.
            case MotionEvent.ACTION_DOWN: {
                mMoveTime = 0;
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
//更新view的位置，相当于拖拽的效果，拖动完之后保存在sp中
                updateViewPosition();
                break;

            // Release only resets the start point. A tap here does not close the panel, and the
            // final position was already saved by the last move.
            case MotionEvent.ACTION_UP:
                mTouchStartY = 0;
                mTouchStartX = 0;
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so the later move and up
        // events keep arriving here.
        return true;
    }

    /**
     * x is pinned to 0, so the panel moves only up and down. Uses the windowManager that setData
     * fetched.
     */
    private void updateViewPosition() {
        wmParams.x = 0;
        wmParams.y = (int) (y - mTouchStartY);
        // Saved on every move, so setData reopens the panel where the drag ended.
        PreferenceUtils.putInt("key_label_view_y", wmParams.y);
        windowManager.updateViewLayout(this, wmParams);
    }

    /**
     * Shows ic_move on the point matching offset (1 to 5) and the white point on the other four;
     * any other value whitens all five.
     */
    private void setTimeOffset(int offset) {
        if (offset == 1) {
            pointOneView.setImageResource(R.drawable.ic_move);
        } else {
            pointOneView.setImageResource(R.drawable.point_white);
        }

        if (offset == 2) {
            pointTwoView.setImageResource(R.drawable.ic_move);
        } else {
            pointTwoView.setImageResource(R.drawable.point_white);
        }

        if (offset == 3) {
            pointThreeView.setImageResource(R.drawable.ic_move);
        } else {
            pointThreeView.setImageResource(R.drawable.point_white);
        }

        if (offset == 4) {
            pointFourView.setImageResource(R.drawable.ic_move);
        } else {
            pointFourView.setImageResource(R.drawable.point_white);
        }

        if (offset == 5) {
            pointFiveView.setImageResource(R.drawable.ic_move);
        } else {
            pointFiveView.setImageResource(R.drawable.point_white);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) { //关闭标签框
            case R.id.im_label:
                // Removes this window first, then asks the service to show the small floating
                // label instead.
                closeView();
                mContext.showLabelView();
                break;
            case R.id.im_close: //添加标签
                Intent addlabelIntent = new Intent(getContext(), AddLabelActivity.class);
                // NEW_TASK is needed because the activity is started from a service context,
                // outside any activity task; the panel itself stays open.
                addlabelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(addlabelIntent);
                break;
            // The red line grows by partPointWidth for each point past the first. With the 234px
            // width from onFinishInflate, point one gives 0, point three 2 × 234 = 468px and point
            // five 936px.
            case R.id.im_point_one:
                setTimeOffset(1);
                setViewWidth(redLineView, 0);
                break;
            case R.id.im_point_two:
                setTimeOffset(2);
                setViewWidth(redLineView, partPointWidth * 1);
                break;
            case R.id.im_point_three:
                setTimeOffset(3);
                setViewWidth(redLineView, partPointWidth * 2);
                break;
            case R.id.im_point_four:
                setTimeOffset(4);
                setViewWidth(redLineView, partPointWidth * 3);
                break;
            case R.id.im_point_five:
                setTimeOffset(5);
                setViewWidth(redLineView, partPointWidth * 4);
                break;
        }
    }

    /**
     * Removal errors, such as the view not being attached, are swallowed, so closeView can run
     * more than once; the handler, if set, is notified each time.
     */
    public void closeView() {
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
        }
        if (mCloseViewHandler != null) {
            mCloseViewHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Both getters return the offsets last written to wmParams, not a measured position.
     */
    public float getResultX() {
        return wmParams.x;
    }

    public float getResultY() {
        return wmParams.y;
    }
}

/*
 * Draws a 3×3 grid of dots and turns one touch gesture into an ordered list of cells. onTouchEvent
 * drives the gesture: a down resets any previous pattern, each move is sampled along its path by
 * moveTo, and detectAndAddHit adds a cell once the finger comes within HIT_FACTOR of its centre,
 * firing the start and cell-added callbacks. pattern and patternDrawLookup are kept in step, so a
 * cell joins at most once per gesture. onDraw reads both lists, plus lastX and lastY for the
 * trailing line while the finger is down. Patterns are saved as digit strings by patternToString
 * and read back by stringToPattern.
 */
package com.valnenia.imagehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.valnenia.imagehelper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的3×3九宫格：按下、滑过的点依次连成手势，手指抬起时交给监听者
 */
public class LockPatternView extends View {

    private static final float HIT_FACTOR = 0.35f;     // 触点离点中心不到格宽的这一比例时连上该点

    /**
     * 九宫格中的一个点；同一行列始终是同一个对象，手势可以直接用List.equals比较
     */
    public static class Cell {
        /**
         * Filled once in the static block; the constructor is private and of hands out only these
         * nine instances, so identity equality is enough for comparing cells.
         */
        private static final Cell[][] CELLS = new Cell[3][3];
        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }
        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * row and column must each be 0 to 2, otherwise the array access throws.
         */
        private static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * 显示方式：Wrong时手势换成错误的颜色
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        /** 手指抬起，手势完成 */
        void onPatternDetected(List<Cell> pattern);
    }

    private OnPatternListener onPatternListener;
    /**
     * Capacity 9, the most one gesture can hold, since each cell joins at most once.
     */
    private ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * true where that cell is in pattern; it blocks re-adding and selects the joined dot style in
     * onDraw.
     */
    private boolean[][] patternDrawLookup = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress = false;
    private float lastX;        // 上一个触点
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private int normalColor;
    private int correctColor;
    private int wrongColor;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = getResources().getColor(R.color.divider_gray_color);
        correctColor = getResources().getColor(R.color.bg_cloud_asyn);
        wrongColor = getResources().getColor(R.color.bg_title_red);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        // Changes only the colours; the pattern stays, so a finished gesture can be shown as
        // wrong.
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Does not notify the listener; onTouchEvent calls onPatternCleared itself after clears that
     * touches cause.
     */
    public void clearPattern() {
        pattern.clear();
        // The lookup is reset together with the list, so the two stay in step.
        patternDrawLookup = new boolean[3][3];
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        // Only blocks touch handling; the current drawing stays on screen.
        inputEnabled = false;
    }

    /**
     * 手势转为字符串保存：每个点记为一位数字 行*3+列
     */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            // Each cell becomes one digit 0 to 8: the top row left to right, then the centre,
            // gives cells (0,0),(0,1),(0,2),(1,1) and the string "0124".
            builder.append(cell.row * 3 + cell.column);
        }
        return builder.toString();
    }

    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();
        for (int i = 0; i < string.length(); i++) {
            // Reverses patternToString: digit 7 gives row 7/3 = 2 and column 7%3 = 1. Any
            // character other than 0 to 8 makes Cell.of throw, and an empty string gives an empty
            // list.
            int index = string.charAt(i) - '0';
            result.add(Cell.of(index / 3, index % 3));
        }
        return result;
    }

    // 每格边长取内容区较短的一边的三分之一，九宫格在控件中居中
    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Grid centre plus an offset of -1, 0 or +1 cells: in a 600×900 view with no padding the
        // cell is 200, so columns 0, 1 and 2 sit at x = 100, 300 and 500.
        return (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f + (column - 1) * cellSize();
    }

    private float centerY(int row) {
        // Same for rows, centred vertically: in that 600×900 view the centre is 450, so rows fall
        // at y = 250, 450 and 650.
        return (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f + (row - 1) * cellSize();
    }

    // 触点落在某个还没连上的点的圆内时，把它加入手势
    private void detectAndAddHit(float x, float y) {
        // With a cell of 200 the hit radius is 70 px; centres are 200 apart, which leaves a 60 px
        // gap where the finger can pass between dots.
        float radius = cellSize() * HIT_FACTOR;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                // Already-joined cells are skipped, so crossing one again changes nothing.
                if (!patternDrawLookup[row][column]
                        && Math.hypot(x - centerX(column), y - centerY(row)) < radius) {
                    patternDrawLookup[row][column] = true;
                    pattern.add(Cell.of(row, column));
                    if (tactileFeedbackEnabled) {
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    }
                    if (onPatternListener != null) {
                        // onPatternStart fires when the first cell is added, not on touch down, so
                        // a touch that hits no cell starts nothing.
                        if (pattern.size() == 1) {
                            onPatternListener.onPatternStart();
                        }
                        // The listener receives the live list, which later touches keep changing.
                        onPatternListener.onPatternCellAdded(pattern);
                    }
                    // At most one cell is added per sample point; hit discs do not overlap (0.7
                    // cells wide, centres 1 cell apart), so no second cell could match anyway.
                    return;
                }
            }
        }
    }

    // 沿上一个触点到当前触点的线段逐段检测，滑得快时也不漏掉经过的点
    private void moveTo(float x, float y) {
        // Samples every quarter cell or closer: a 450 px move with a cell of 200 gives 450/50 = 9,
        // plus 1 = 10 steps, the last one exactly at (x, y). That spacing is below the 0.7-cell
        // disc width, so a straight pass through a dot's centre cannot skip it.
        int steps = (int) (Math.hypot(x - lastX, y - lastY) / (cellSize() / 4)) + 1;
        for (int i = 1; i <= steps; i++) {
            // Starts at i = 1 because the previous point was already tested on the prior call or
            // on touch down.
            detectAndAddHit(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view receives no further events of that
        // gesture.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch wipes any pattern still shown; the listener hears onPatternCleared
                // only when there was something to clear.
                if (!pattern.isEmpty()) {
                    clearPattern();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCleared();
                    }
                }
                // Also covers an empty pattern left in Wrong mode, where clearPattern was skipped.
                displayMode = DisplayMode.Correct;
                patternInProgress = true;
                lastX = event.getX();
                lastY = event.getY();
                detectAndAddHit(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into one move event are replayed in order, so fast
                // swipes keep their real path.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                patternInProgress = false;
                // A gesture that touched no cell ends silently; a reported pattern stays on screen
                // until the next down or a clearPattern call.
                if (!pattern.isEmpty() && onPatternListener != null) {
                    onPatternListener.onPatternDetected(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel, such as a parent taking over the touch, discards the gesture instead
                // of reporting it.
                patternInProgress = false;
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                break;
            default:
                // Other actions, such as extra pointers, are ignored without a redraw.
                return false;
        }
        // Every handled action redraws, so the trailing line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        // One colour for the whole gesture: lines and joined dots use wrongColor in Wrong mode and
        // correctColor otherwise.
        int color = displayMode == DisplayMode.Wrong ? wrongColor : correctColor;
        // 连线：已连上的点依次相连，手势进行中再连到手指处
        if (!pattern.isEmpty()) {
            // rewind clears the reused path but keeps its internal storage, so no new Path is
            // needed each frame.
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell c = pattern.get(i);
                if (i == 0) {
                    path.moveTo(centerX(c.column), centerY(c.row));
                } else {
                    path.lineTo(centerX(c.column), centerY(c.row));
                }
            }
            if (patternInProgress) {
                // While the finger is down the line runs on from the last cell to the touch point;
                // after lifting it stops at the last cell.
                path.lineTo(lastX, lastY);
            }
            paint.setStyle(Paint.Style.STROKE);
            // Stroke widths scale with cell size: 5% for lines and 3% for rings, which is 10 px
            // and 6 px at a cell of 200.
            paint.setStrokeWidth(cell * 0.05f);
            paint.setColor(color);
            canvas.drawPath(path, paint);
        }
        // 九个点：外圈，连上的点加上实心圆心
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = patternDrawLookup[row][column];
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell * 0.03f);
                paint.setColor(selected ? color : normalColor);
                // The ring radius is 0.3 of a cell, just inside the 0.35 hit radius: 60 px against
                // 70 at a cell of 200.
                canvas.drawCircle(centerX(column), centerY(row), cell * 0.3f, paint);
                if (selected) {
                    paint.setStyle(Paint.Style.FILL);
                    // A filled centre of 0.1 cell marks a joined dot.
                    canvas.drawCircle(centerX(column), centerY(row), cell * 0.1f, paint);
                }
            }
        }
    }
}

/*
 * Draws one dot per slide, the current one opaque white and the rest half-transparent. setCount
 * triggers a re-measure, while setCurrent only redraws.
 */
package com.valnenia.imagehelper.view.imageslider.Indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 幻灯片的圆点指示器：一张一个点，当前张为白色实点
 */
public class PagerIndicator extends View {

    public enum IndicatorVisibility {
        Visible, Invisible
    }

    private int count = 0;
    private int current = 0;
    private float radius;       // 点的半径
    private float spacing;      // 每个点占的宽度
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerIndicator(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // A 3dp radius in 12dp cells leaves a 6dp gap between dots.
        radius = 3 * density;
        spacing = 12 * density;
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        // Invisible still keeps the indicator's space in the layout.
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs. At density 2, five slides give 120×24 px.
        setMeasuredDimension((int) (count * spacing), (int) spacing);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            // 0x80FFFFFF is white at about half alpha.
            paint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
            // Dot i is centered in its cell: i=1 is drawn at x=1.5*spacing.
            canvas.drawCircle(spacing * (i + 0.5f), spacing / 2, radius, paint);
        }
    }
}

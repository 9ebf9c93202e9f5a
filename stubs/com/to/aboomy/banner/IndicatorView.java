// Stand-in for the banner library's IndicatorView: a row of dots, the current page's in its own colour.
package com.to.aboomy.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class IndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.WHITE;
    private int count;
    private int selected;

    public IndicatorView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
    }

    /** Colour of the dots of the other pages. */
    public IndicatorView setIndicatorColor(int color) {
        normalColor = color;
        invalidate();
        return this;
    }

    /** Colour of the current page's dot. */
    public IndicatorView setIndicatorSelectorColor(int color) {
        selectedColor = color;
        invalidate();
        return this;
    }

    void setCount(int count) {
        this.count = count;
        if (selected >= count) {
            selected = 0;
        }
        requestLayout();
        invalidate();
    }

    void setCurrent(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectedColor : normalColor);
            canvas.drawCircle(getPaddingLeft() + radius + i * (2 * radius + spacing), cy, radius, paint);
        }
    }
}

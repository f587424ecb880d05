// Stands in for the auto-scroll ViewPager library's CirclePageIndicator.
package com.autoscrollview.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * One dot per page of a ViewPager; the current page's dot is filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private float radius = 6;
    private int orientation;
    private boolean snap;
    private int page;
    private float offset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setColor(Color.WHITE);
        fill.setColor(Color.RED);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        page = viewPager.getCurrentItem();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
    }

    /** LinearLayout.HORIZONTAL lays the dots out across, VERTICAL down. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setStrokeWidth(float width) {
        stroke.setStrokeWidth(width);
        invalidate();
    }

    /** With snap the filled dot jumps to a page once it is selected; without, it follows the swipe. */
    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    private int count() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int along = (int) (count() * 3 * radius + stroke.getStrokeWidth()) + 1;
        int across = (int) (2 * radius + stroke.getStrokeWidth()) + 1;
        int w = orientation == LinearLayout.HORIZONTAL ? along : across;
        int h = orientation == LinearLayout.HORIZONTAL ? across : along;
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        float step = 3 * radius;
        boolean across = orientation == LinearLayout.HORIZONTAL;
        float length = (count - 1) * step;
        float start = ((across ? getWidth() : getHeight()) - length) / 2;
        float middle = (across ? getHeight() : getWidth()) / 2f;
        for (int i = 0; i < count; i++) {
            float at = start + i * step;
            canvas.drawCircle(across ? at : middle, across ? middle : at, radius, stroke);
        }
        float at = start + (snap ? page : page + offset) * step;
        canvas.drawCircle(across ? at : middle, across ? middle : at, radius, fill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!snap) {
            page = position;
            offset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (snap) {
            page = position;
        }
        // the page count may have changed since the last measure
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

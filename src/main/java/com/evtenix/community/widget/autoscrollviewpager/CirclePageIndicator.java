/*
 * Row of page dots sized from a ViewPager adapter's count, with a filled dot marking the current
 * page. setViewPager makes this view the pager's page listener. Scroll callbacks then update
 * either the fractional position or the snapped page and trigger a redraw. Every callback is also
 * passed on to the optional listener. Measuring and drawing read the count live from the pager, so
 * nothing appears until a pager is set.
 */
package com.evtenix.community.widget.autoscrollviewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evtenix.community.R;

/**
 * 圆点页码指示器：每页一个圆点，当前页实心。setSnap(true) 时只在 onPageSelected 时移动。
 * 它把自己设为 ViewPager 的页面监听，并把回调转给 setOnPageChangeListener 设置的监听。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean snap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private int snapPage;
    private float pageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_ci_fillColor, 0xFFFFFFFF));
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_ci_pageColor, 0x88FFFFFF));
        // The radius defaults to 3dp. Dot centres sit three radii apart, leaving a gap of one
        // radius between neighbouring dots.
        radius = a.getDimension(R.styleable.CirclePageIndicator_ci_radius, 3 * getResources().getDisplayMetrics().density);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_ci_snap, false);
        a.recycle();
    }

    public void setViewPager(ViewPager view) {
        // The adapter must be set first; otherwise the count and current page read below would
        // mean nothing.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // This takes the pager's single setOnPageChangeListener slot; code that needs the same
        // events can attach through this view's setOnPageChangeListener.
        viewPager.setOnPageChangeListener(this);
        // Both positions start at the pager's current page, so the filled dot is correct before
        // any scroll.
        currentPage = snapPage = viewPager.getCurrentItem();
        pageOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Width fits count dots plus one-radius gaps: 4 dots with radius 6 give 48 + 18 + 1 = 67px
        // before padding, where the +1 guards against truncation.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) return;
        float step = 3 * radius;
        // Centres the row of dots horizontally in the content area; startX is the centre of the
        // first dot.
        float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, pagePaint);
        }
        // Without snap, the filled dot slides with the drag via the fractional offset, e.g. page 1
        // at offset 0.4 is drawn 1.4 steps in.
        float position = snap ? snapPage : currentPage + pageOffset;
        // Clamped so that an offset past the last page cannot push the dot beyond the final
        // position.
        canvas.drawCircle(startX + Math.min(position, count - 1) * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost of the visible pages, so adding the offset traces the drag
        // smoothly.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only the snapped position changes here; unsnapped drawing follows onPageScrolled.
        snapPage = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}

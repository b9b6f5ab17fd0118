/*
 * Toggle switch drawn as a rounded track with a white knob at the side that opened selects. A
 * finger-up becomes performClick, which flips opened, redraws and then runs the normal click
 * listener. setOpened changes the state without that path. onMeasure sets the size, and the height
 * follows the width through ratioAspect unless the height is exact.
 */
package com.evtenix.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtenix.community.R;

/**
 * iOS 风格开关。点击时先切换状态，再调用 OnClickListener，所以监听里 isOpened() 已是新状态。
 * setOpened 只改状态并重绘，不回调。
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int primaryColor;
    private int offColor;
    /**
     * Height-to-width ratio of the track; the default 0.68 makes a 56dp-wide switch about 38dp
     * tall.
     */
    private float ratioAspect;
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        primaryColor = a.getColor(R.styleable.SwitchView_sv_primaryColor, 0xFF4BD763);
        offColor = a.getColor(R.styleable.SwitchView_sv_offColor, 0xFFE3E3E3);
        ratioAspect = a.getFloat(R.styleable.SwitchView_sv_ratioAspect, 0.68f);
        opened = a.getBoolean(R.styleable.SwitchView_sv_isOpened, false);
        a.recycle();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defWidth = (int) (56 * getResources().getDisplayMetrics().density);
        // Width is 56dp when unconstrained, the parent's limit capped at 56dp under AT_MOST, and
        // the given size under EXACTLY; e.g. AT_MOST 300px at density 2 gives 112px.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defWidth : MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, defWidth);
        }
        // Only an exact height is honoured; otherwise height is width × ratioAspect, e.g. 112 ×
        // 0.68 truncates to 76px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (width * ratioAspect);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // The track never grows taller than the ratio allows, so an over-tall view gets a track
        // centred vertically rather than stretched.
        float h = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), w * ratioAspect);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - h) / 2f;
        float r = h / 2f;
        rect.set(left, top, left + w, top + h);
        paint.setColor(opened ? primaryColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        // The knob is inset by 6% of the track height: for h = 76 the track radius is 38 and the
        // knob radius is 38 − 4.56, about 33.4.
        float inset = h * 0.06f;
        // The knob centre sits one radius in from the right end when on and from the left end when
        // off; there is no animation between the two.
        float cx = opened ? left + w - r : left + r;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + r, r - inset, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled lets the parent have the event, and no click happens.
        if (!isEnabled()) {
            return false;
        }
        // Any finger-up counts as a click, even after dragging off the view; true is returned for
        // every action so the view keeps receiving the rest of the gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Flip first, then the click listener sees the new state.
        opened = !opened;
        invalidate();
        return super.performClick();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Only the knob position changes; the click listener is never called from here.
        this.opened = opened;
        invalidate();
    }
}

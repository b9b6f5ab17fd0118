/*
 * Image view that clips its drawable to a circle and can stroke a ring on top. The constructor
 * reads the border attributes and fixes the scale type to centre-crop. onDraw rebuilds the circle
 * from the current size and padding on every frame. It clips the canvas around the normal
 * ImageView drawing, then draws the border outside that clip.
 */
package com.evtenix.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.evtenix.community.R;

/**
 * 圆形头像：图片按 centerCrop 填充并裁成圆形，可带描边（civ_border_width / civ_border_color）。
 * 任何 Drawable（含 Glide 的过渡 Drawable）都经裁剪绘制。
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * Reused across frames and rebuilt in every onDraw, so changes to size or padding take effect
     * with no extra bookkeeping.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Calls super directly because this class's own setScaleType discards every value.
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * Because of this no-op, the constructor's super call is the only place the scale type is ever
     * set.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // Always centre-cropped; other scale types from XML or code are ignored.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The radius is half the smaller content side, so a 100×60 content area after padding
        // gives a circle of radius 30, centred in it.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore limit the clip to the image drawing; the border below is drawn without
        // the clip.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the radius is pulled in by half the width to
            // keep the ring inside the circle: width 4 on radius 30 is drawn at 28 and covers
            // 26–30.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}

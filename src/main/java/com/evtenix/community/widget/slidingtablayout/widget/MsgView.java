/*
 * Turns a TextView into a filled badge. Its background is replaced with one GradientDrawable whose
 * color comes from XML and whose corner radius is reset whenever the view changes size.
 */
package com.evtenix.community.widget.slidingtablayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evtenix.community.R;

/**
 * 消息数角标：圆角（默认半高，即胶囊形）纯色背景的 TextView。
 */
public class MsgView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();
    private final float cornerRadius;
    private final boolean radiusHalfHeight;

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MsgView);
        // A plain colour background from XML becomes the badge colour.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : 0xFFFD481F;
        // An explicit mv_backgroundColor overrides any plain XML background color.
        background.setColor(a.getColor(R.styleable.MsgView_mv_backgroundColor, color));
        // Used only when half-height rounding is turned off; the default of 0 gives square
        // corners.
        cornerRadius = a.getDimension(R.styleable.MsgView_mv_cornerRadius, 0);
        radiusHalfHeight = a.getBoolean(R.styleable.MsgView_mv_isRadiusHalfHeight, true);
        a.recycle();
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed on every size change because half height depends on the current height; e.g.
        // h 40 gives radius 20, which makes the ends full semicircles.
        background.setCornerRadius(radiusHalfHeight ? h / 2f : cornerRadius);
    }
}

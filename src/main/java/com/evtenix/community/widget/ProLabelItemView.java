/*
 * Settings row built entirely in code: a horizontal row with an optional icon, a label and an
 * arrow, stacked above a divider inside this vertical LinearLayout. The constructor reads the
 * styled attributes once, adds the children in that order, then recycles the TypedArray. Only the
 * divider's visibility can change afterwards.
 */
package com.evtenix.community.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;

/**
 * “我的”页的设置行：左图标、文字、右箭头，底部分割线。文字来自 android:text，图标来自 pl_labelIcon，
 * 分割线由 pl_underLineShow 或 setUnderLineShow 控制。整行可点击，子 View 不拦截点击。
 */
public class ProLabelItemView extends LinearLayout {
    /**
     * Kept as a field only so setUnderLineShow can toggle it later.
     */
    private View underLine;

    public ProLabelItemView(Context context) {
        this(context, null);
    }

    public ProLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        float dp = getResources().getDisplayMetrics().density;
        // Minimum height of 50dp; the row above the divider stretches to fill it.
        setMinimumHeight((int) (50 * dp));
        // Read with no default style or theme style, so only attributes set on the tag itself
        // apply.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProLabelItemView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
        ImageView icon = new ImageView(context);
        int iconRes = a.getResourceId(R.styleable.ProLabelItemView_pl_labelIcon, 0);
        // With no icon attribute the ImageView is never added, so the label starts right at the
        // 16dp row padding.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            LayoutParams iconLp = new LayoutParams((int) (22 * dp), (int) (22 * dp));
            iconLp.rightMargin = (int) (12 * dp);
            row.addView(icon, iconLp);
        }
        TextView label = new TextView(context);
        label.setText(a.getText(R.styleable.ProLabelItemView_android_text));
        label.setTextColor(ContextCompat.getColor(context, R.color.content_text_black));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 gives the label all space the icon and arrow leave, pushing the
        // arrow to the right edge.
        row.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText("›");
        arrow.setTextColor(ContextCompat.getColor(context, R.color.content_text_gray_9));
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        row.addView(arrow);
        // Zero height with weight 1 makes the row take whatever height the divider leaves, so the
        // text stays vertically centred in the 50dp minimum.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        underLine = new View(context);
        underLine.setBackgroundColor(0xFFE5E5E5);
        // Half a dp but at least 1px, inset 16dp from the left to line up with the row's text
        // padding.
        LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp)));
        lineLp.leftMargin = (int) (16 * dp);
        addView(underLine, lineLp);
        // Shown by default when the attribute is absent.
        setUnderLineShow(a.getBoolean(R.styleable.ProLabelItemView_pl_underLineShow, true));
        a.recycle();
    }

    public void setUnderLineShow(boolean show) {
        underLine.setVisibility(show ? VISIBLE : GONE);
    }
}

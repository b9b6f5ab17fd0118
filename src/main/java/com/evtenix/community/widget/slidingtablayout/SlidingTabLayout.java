/*
 * Draws a tab strip driven by a ViewPager. setViewPager builds one equal-width TextView per
 * adapter page inside a single LinearLayout, wires each tab's click to the pager and registers
 * this view as the page listener. Two fields carry the pager's position: currentTab, the page on
 * the left, and currentOffset, the fraction scrolled toward the next page. onPageScrolled updates
 * both and redraws, and onDraw places the indicator bar between the two tabs from them.
 * onPageSelected also recolors the labels, so colors switch only on selection, not while dragging.
 */
package com.evtenix.community.widget.slidingtablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenix.community.R;

/**
 * 与 ViewPager 联动的标签栏：每页一个等宽标签（文字取 adapter.getPageTitle），点击切页，
 * 底部指示条随滑动移动，选中与未选中文字颜色不同。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar thickness in pixels, 2dp by default (4 px at density 2).
     */
    private final float indicatorHeight;
    /**
     * Zero means the bar spans the whole tab; a positive value gives a fixed width centered under
     * the tab.
     */
    private final float indicatorWidth;
    private final int textSelectColor;
    private final int textUnselectColor;
    private final float textSize;
    private ViewPager viewPager;
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab container to this view's width, so the weight-1 tabs
        // split it evenly instead of collapsing.
        setFillViewport(true);
        // Scroll views skip onDraw unless this flag is cleared, and the indicator is drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float dp = getResources().getDisplayMetrics().density;
        int primary = ContextCompat.getColor(context, R.color.colorPrimary);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabLayout);
        indicatorPaint.setColor(a.getColor(R.styleable.SlidingTabLayout_tl_indicator_color, primary));
        indicatorHeight = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_height, 2 * dp);
        indicatorWidth = a.getDimension(R.styleable.SlidingTabLayout_tl_indicator_width, 0);
        textSelectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textSelectColor, primary);
        textUnselectColor = a.getColor(R.styleable.SlidingTabLayout_tl_textUnselectColor,
                ContextCompat.getColor(context, R.color.content_text_gray_6));
        // Kept in pixels because getDimension already converts, which is why tabs apply it with
        // COMPLEX_UNIT_PX; the default is 15sp.
        textSize = a.getDimension(R.styleable.SlidingTabLayout_tl_textsize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        a.recycle();
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        viewPager = vp;
        // Removing first means a repeat call with the same pager does not register this listener
        // twice.
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        // Tabs are rebuilt from scratch, so a changed adapter count is picked up on the next call.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title shows as an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts from the pager's current page with no partial scroll, so the bar sits fully under
        // that tab.
        currentTab = vp.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? textSelectColor : textUnselectColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is nothing to draw until setViewPager has added tabs.
        if (tabsContainer.getChildCount() == 0) return;
        View tab = tabsContainer.getChildAt(currentTab);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves toward the next tab. With tab 0 at 0..120 px, tab 1 at 120..240 px and an offset
        // of 0.5, left becomes 60 and right becomes 180. The last tab has no next tab, so its bar
        // stays put.
        if (currentOffset > 0 && currentTab < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // Drawn along this view's bottom edge, indicatorHeight tall.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page on the left of the visible pair, so the bar slides from it toward
        // position+1 as positionOffset grows from 0 to 1.
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
